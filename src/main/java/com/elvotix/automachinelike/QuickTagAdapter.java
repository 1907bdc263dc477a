/*
 * Lists named tag groups with their tags and tag count, lets each row be starred as a favorite and
 * copies its tags to the clipboard. names, ids and tags are parallel lists kept in step by every
 * insert, remove and move, each followed by its matching RecyclerView notification. Favorites live
 * both in favoriteIds and in preferences slots 1..size holding id, name and tags, and the toggle
 * methods update the two together. updateItems brings the rows to a new list by removing, then
 * inserting, then reordering. A shared interstitial ad is requested when idle and shown after a
 * copy once it is loaded.
 */
package com.elvotix.automachinelike;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class QuickTagAdapter extends RecyclerView.Adapter{

    /**
     * Parallel by index with names and tags; row i shows names[i], ids[i] and tags[i].
     */
    List<String> ids = new ArrayList<>();
    /**
     * Ids of starred rows in preferences slot order: index k is slot k+1.
     */
    List<String> favoriteIds = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    SharedPreferences prefs;
    InterstitialAd interstitialAd;
    Context context;


    /**
     * Copies the given lists, so later changes to the caller's lists do not reach the adapter,
     * then loads favorite ids from slots 1..size; with size 3 it reads pref_id_1 to pref_id_3.
     */
    public QuickTagAdapter(Context context, List<String> names, List<String> ids, List<String> tags, InterstitialAd interstitialAd){
        this.names = new ArrayList <>(names);
        this.context=context;
        this.ids = new ArrayList <>(ids);
        this.tags = new ArrayList <>(tags);
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        for (int i=1; i<prefs.getInt("size", 0)+1; i++){
            favoriteIds.add(prefs.getString("pref_id_"+i, ""));
        }
        this.interstitialAd = interstitialAd;
        // Requests an ad only when none is loading or loaded, so a shared ad object is not
        // reloaded by each new adapter.
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, tagsView, tagsNumberView;
        private ImageView imageView;
        private Button copyButton;

        public CategoryViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textview_name);
            tagsView = (TextView) view.findViewById(R.id.textview_tags);
            tagsNumberView = (TextView) view.findViewById(R.id.textview_tagsnumber);
            copyButton = (Button) view.findViewById(R.id.copy);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }

    }

    /**
     * Counts pieces split on single spaces: #a #b gives 2, while a double space adds an empty
     * piece, so #a plus two spaces plus #b gives 3.
     */
    private String countWords(String s){

        String[] words = s.split(" ");

        return Integer.toString(words.length);
    }

    public CategoryViewHolder createItemView(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.relativelayout_subcategory, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Walks from the end so removing a row does not shift the rows still to be checked.
     */
    private void removeMissing(List<String> newNames){
        for (int i = names.size()-1; i >= 0; i--){
            if (!newNames.contains(names.get(i))){
                removeItem(i);
            }
        }
    }

    /**
     * remove an item from the adapter
     */
    public String removeItem(int position){
        final String name = names.remove(position);
        ids.remove(position);
        tags.remove(position);
        notifyItemRemoved(position);
        return name;
    }

    /**
     * Appends the row as the next slot: with size 2 it writes slot 3 and sets size to 3; commit
     * writes synchronously.
     */
    private void addToFavorites(CategoryViewHolder holder, int position){
        holder.imageView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.btn_star_big_on));
        favoriteIds.add(ids.get(position));
        SharedPreferences.Editor editor = prefs.edit();
        int num = favoriteIds.size();
        editor.putInt("size", num);
        editor.putString("pref_id_"+(num), ids.get(position));
        editor.putString("pref_name_"+(num), names.get(position));
        editor.putString("pref_tags_"+(num), tags.get(position));
        editor.commit();
    }

    private void removeFromFavorites(CategoryViewHolder holder, int position){
        holder.imageView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.btn_star_big_off));
        // Removes the first entry equal to this id by value, not by index; favoriteIds holds the
        // stored slots in order, so its index + 1 is the removed entry's slot.
        int slot = favoriteIds.indexOf(ids.get(position)) + 1;
        favoriteIds.remove(ids.get(position));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("size", favoriteIds.size());
        // The stored entries after that slot move down by one, so they stay in slots 1..n.
        for (int i=slot; i<=favoriteIds.size(); i++){
            // Reads come from the stored values, and slot i+1 has not been rewritten yet in this
            // ascending pass. Example: slots [a, b, c], removing b gives slot 2 and loops for i=2
            // only, copying c into slot 2; slot 3 keeps its keys but lies beyond size 2, so
            // loading ignores it.
            editor.putString("pref_id_"+i, prefs.getString("pref_id_"+(i+1), ""));
            editor.putString("pref_name_"+i, prefs.getString("pref_name_"+(i+1), ""));
            editor.putString("pref_tags_"+i, prefs.getString("pref_tags_"+(i+1), ""));
        }
        editor.commit();
    }

    /**
     * Copies the text as plain text under the label Quick Tag and confirms with a toast.
     */
    private void copyToClipboard(String text){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Quick Tag", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * run through and move and reorder current items to match new order
     */
    private void reorderItems(List<String> newNames){
        // Runs after removeMissing and insertMissing, when both lists hold the same names; walking
        // back from the end moves each name to its new index, and names already in place are
        // skipped.
        for (int i = newNames.size()-1; i >= 0; i--){
            int pos = names.indexOf(newNames.get(i));
            if (pos >= 0 && pos != i){
                moveItem(pos, i);
            }
        }
    }

    /**
     * run through and insert into current list items that have been added to the new list
     */
    private void insertMissing(List<String> newNames, List<String> newIds, List<String> newTags){
        // With distinct names, every earlier new name is present by step i, so position i never
        // exceeds the current size.
        int count = newNames.size();
        for (int i = 0; i < count; i++){
            String name = newNames.get(i);
            String id = newIds.get(i);
            String tag = newTags.get(i);
            if (!names.contains(name)){
                insertItem(i, name, id, tag);
            }
        }
    }

    /**
     * insert an item into the adapter at the given position
     */
    public void insertItem(int position, String name, String id, String tag){
        names.add(position, name);
        ids.add(position, id);
        tags.add(position, tag);
        notifyItemInserted(position);
    }

    /**
     * move an item in the adapter from one position to another
     */
    public void moveItem(int fromPosition, int toPosition){
        // All three lists are taken out before any is put back, so their indices match during the
        // move.
        final String idData = ids.remove(fromPosition);
        final String tagData = tags.remove(fromPosition);
        final String nameData = names.remove(fromPosition);
        names.add(toPosition, nameData);
        ids.add(toPosition, idData);
        tags.add(toPosition, tagData);
        notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * populate the data into the render layout used for a specific position
     */
    public void bindItem(final QuickTagAdapter.CategoryViewHolder holder, final int position){
        holder.nameView.setText(names.get(position));
        holder.tagsView.setText(tags.get(position));
        holder.tagsNumberView.setText(countWords(tags.get(position))+" "+this.context.getString(R.string.number));
        // The star icon follows whether this row's id is in favoriteIds.
        if (favoriteIds.contains(ids.get(position)))holder.imageView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.btn_star_big_on));
            else holder.imageView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.btn_star_big_off));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current position: updateItems moves rows without binding them again.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // A click toggles: a starred id is removed from favorites, otherwise the row is
                // added.
                if (favoriteIds.contains(ids.get(position)))removeFromFavorites(holder, position);
                    else addToFavorites(holder, position);
            }
        });
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text shown in the row, which is the bound tags string.
                copyToClipboard(holder.tagsView.getText().toString());
                // loadAd completes asynchronously, so the check below only sees an ad that
                // finished loading earlier.
                if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Order matters: removing first leaves only kept names, inserting then adds new ones at their
     * target positions, and reordering fixes the rest, each step sending its own notification.
     * Rows are matched by name, so a changed id or tags under an existing name is not applied.
     */
    public void updateItems(List<String> newNames, List<String> newIds, List<String> newTags){
        removeMissing(newNames);
        insertMissing(newNames, newIds, newTags);
        reorderItems(newNames);
    }

    @Override
    public int getItemCount(){
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // createItemView builds only CategoryViewHolder instances, so this cast holds for every
        // holder.
        bindItem((QuickTagAdapter.CategoryViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createItemView(parent, viewType);
    }
}
