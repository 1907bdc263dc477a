/*
 * Shows the user's own saved tag sets, read from SharedPreferences as a count plus numbered name
 * and tag entries, with the newest first. Each row can copy its tags to the clipboard, hand them
 * to the owning MyTagsFragment for editing, or be removed, which rewrites the stored entries.
 * names and tags are parallel lists aligned by index. Removing the last row hides the list and
 * shows an empty-state view found in the view passed to the constructor. addTag changes only the
 * in-memory lists.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MyTagsAdapter extends RecyclerView.Adapter{

    Context context;
    List<String> names = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    /**
     * Screen view that holds both the list and the empty-state view, toggled when the last row is
     * removed.
     */
    View view;
    SharedPreferences prefs;
    InterstitialAd interstitialAd;

    /**
     * Receives edit requests from each row's modify button.
     */
    MyTagsFragment listener;

    public class MyTagsHolder extends RecyclerView.ViewHolder {

        public View view;

        private Button copyButton;
        private Button modifyButton;
        private Button removeButton;
        private TextView nameView;
        private TextView tagsView;
        private TextView tagsCountView;

        public MyTagsHolder(View itemView) {

            super(itemView);

            this.view = itemView;

            this.copyButton = (Button) this.view.findViewById(R.id.copy);
            this.modifyButton = (Button) this.view.findViewById(R.id.modify);
            this.removeButton = (Button) this.view.findViewById(R.id.remove);
            this.nameView = (TextView) this.view.findViewById(R.id.textview_name);
            this.tagsView = (TextView) this.view.findViewById(R.id.textview_tags);
            this.tagsCountView = (TextView) this.view.findViewById(R.id.textview_tagsnumber);
        }
    }

    private String countWords(String s){
        String[] words = s.split(" ");
        return Integer.toString(words.length);
    }

    public MyTagsAdapter(final Context context, MyTagsFragment listener, View view, InterstitialAd interstitialAd) {

        this.view = view;
        this.context = context;
        // The same preferences file that the remove handler later writes back to.
        this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // The count of stored entries; when the key is absent it is 0 and the list starts empty.
        int size = prefs.getInt("size_my", 0);

        // Saved entries are numbered from 1; the newest (highest number) is shown first.
        for (int i = 1 ; i < size + 1 ; i++) {

            // Inserting each entry at the front reverses the stored order. For example, a size of
            // 3 gives [entry 3, entry 2, entry 1].
            names.add(0, prefs.getString("my_name_" + i, ""));
            tags.add(0, prefs.getString("my_tags_" + i, ""));
        }

        this.interstitialAd = interstitialAd;

        this.listener = listener;

    }

    public MyTagsHolder createHolder(ViewGroup parent, int viewType) {
        return new MyTagsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.relativelayout_subcategory_my, parent, false));
    }

    public void bindHolder(final MyTagsHolder holder, final int position) {

        holder.nameView.setText(names.get(position));

        holder.tagsView.setText(tags.get(position));

        holder.tagsCountView.setText(countWords(tags.get(position)) + " " + context.getString(R.string.number));

        holder.copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Requests an ad only when none is loading or loaded; a load started here is not
                // ready for this click.
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the tags exactly as shown in this row.
                ClipData clip = ClipData.newPlainText("Quick Tag", holder.tagsView.getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                int sizemy = prefs.getInt("size_my", 0);

                // The stored count drops by one; numbers above the new count are never read on
                // load.
                editor.putInt("size_my", sizemy - 1);

                names.remove(position);
                tags.remove(position);

                // List index i is stored under number size - i, so the first row, which is the
                // newest, gets the highest number and the load order is kept. For example, with
                // two rows left, index 0 goes to number 2 and index 1 to number 1.
                for (int i = 0; i < names.size(); i++) {

                    editor.putString("my_name_" + (names.size() - i), names.get(i));
                    editor.putString("my_tags_" + (names.size() - i), tags.get(i));
                }

                // commit writes synchronously, so the stored entries are updated before the list
                // refreshes.
                editor.commit();

                // With no rows left, the list is hidden and the empty-state view is shown.
                if (names.isEmpty()) {
                    MyTagsAdapter.this.view.findViewById(R.id.recyclerview_my).setVisibility(View.GONE);
                    MyTagsAdapter.this.view.findViewById(R.id.nestedscrollviewmy).setVisibility(View.VISIBLE);
                }

                // Rebinds every row, so each row's listeners are attached again with its new
                // position.
                notifyDataSetChanged();
            }
        });

        holder.modifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the displayed count text, which includes its label, together with the
                // name and the tags.
                listener.showEditTagDialog (holder.tagsCountView.getText().toString(), holder.nameView.getText().toString(), holder.tagsView.getText().toString());
            }
        });
    }

    /**
     * Inserting at the front matches the newest-first order used when loading.
     */
    public void addTag(String name, String tag) {

        names.add(0, name);
        tags.add(0, tag);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyTagsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
