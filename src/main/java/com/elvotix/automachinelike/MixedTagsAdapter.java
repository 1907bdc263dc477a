/*
 * Lists every subcategory from MainActivity as a row with a name, a tag count and a toggle button,
 * and builds a combined tag selection shown in a TextView outside the list, along with a counter
 * and a copy-all button. ids, names, tags and enabled are parallel lists aligned by index; enabled
 * true means the row's tags can still be added. Toggling a row either adds up to 10 of its tags,
 * capped at 30 selected in total, or removes its tags. Each toggle then rebuilds the combined text
 * from selectedTags. The context must be a MainActivity, and the constructor's view must contain
 * the summary widgets.
 */
package com.elvotix.automachinelike;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import java.util.Arrays;
import java.util.List;

public class MixedTagsAdapter extends RecyclerView.Adapter{

    Context context;

    public class MixedTagsHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView tagsCountView;
        private Button toggleButton;

        public MixedTagsHolder(View itemView) {

            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.textview_name);
            this.tagsCountView = (TextView) itemView.findViewById(R.id.textview_tagsnumber);

            this.toggleButton = (Button) itemView.findViewById(R.id.toggle);

        }
    }

    /**
     * enabled holds one flag per row; selectedTags holds distinct tags in the order they were
     * added, because addTags skips any tag already present.
     */
    List<Boolean> enabled = new ArrayList<>();
    List<String> selectedTags = new ArrayList<>();

    List<String> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> tags = new ArrayList<>();

    /**
     * Shared summary views found once in bindViews and updated by every row's toggle.
     */
    TextView mixedTagsView;
    TextView limitView;

    InterstitialAd interstitialAd;

    /**
     * Splits on single spaces; trailing empty tokens are dropped but leading or doubled spaces
     * count. For example, "a b" gives 2, and an empty string gives 1.
     */
    private String countWords(String s){
        String[] words = s.split(" ");
        return Integer.toString(words.length);
    }

    /**
     * Copies MainActivity's lists, so this adapter's insertions and removals do not change them.
     */
    private void loadSourceLists() {

        ids = new ArrayList<>(((MainActivity) context).getSubcategoryIds());
        names = new ArrayList<>(((MainActivity)context).getSubcategoryNames());
        tags = new ArrayList<>(((MainActivity)context).getSubcategoryTags());
    }

    /**
     * Puts the row back in its addable state, keeping enabled and the button's text and colour in
     * step.
     */
    private void markAdded(int position, MixedTagsHolder holder) {

        enabled.set(position, true);
        holder.toggleButton.setText(context.getString(R.string.add));
        holder.toggleButton.setTextColor(context.getResources().getColor(R.color.DarkSlateGray));
    }

    private void bindViews(final View view) {

        mixedTagsView = (TextView) view.findViewById(R.id.textview_mixedtags);
        limitView = (TextView) view.findViewById(R.id.textview_limit);

        limitView.setText("0 " + context.getString(R.string.number));

        Button copyallButton = (Button) view.findViewById(R.id.copyall);

        copyallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts an ad load only when none is loading or loaded; an ad requested on this
                // click is not ready yet, so it can only be shown on a later click.
                if ( !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the combined text view currently shows, including the trailing
                // space after the last tag.
                ClipData clip = ClipData.newPlainText("Quick Tag", ((TextView) view.findViewById(R.id.textview_mixedtags)).getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();

            }
        });
    }

    public MixedTagsAdapter(Context context, View v, InterstitialAd interstitialAd) {

        this.context = context;

        // Must run before the loop below, which sizes enabled from ids.
        loadSourceLists();

        bindViews(v);

        selectedTags = new ArrayList<>();

        // Every row starts addable, with no tags selected.
        for (int i = 0; i < this.ids.size(); i++) {
            enabled.add(true);
        }

        this.interstitialAd = interstitialAd;
    }

    private void removeMissing(List<String> orderedNames) {
        // Walks backwards so removals do not shift indexes still to be visited.
        for (int i = names.size() - 1; i >= 0; i--) {
            final String name = names.get(i);
            if (!orderedNames.contains(name)) {
                removeItem(i);
            }
        }
    }

    public String removeItem(int position) {
        final String name = names.remove(position);
        ids.remove(position);
        // names, ids, tags and enabled drop the same index to stay aligned.
        tags.remove(position);
        enabled.remove(position);
        notifyItemRemoved(position);
        return name;
    }

    /**
     * Marks the row as selected, so the next click on it removes its tags.
     */
    private void markRemoved(int position, MixedTagsHolder holder) {

        enabled.set(position, false);
        holder.toggleButton.setText(context.getString(R.string.remove));
        holder.toggleButton.setTextColor(context.getResources().getColor(R.color.Red));
    }

    // Adds up to the first 10 tags of the item, keeping the selection at no more than 30 tags.
    private void addTags(String t) {

        // Only the first 10 tokens are examined, and a token is added only if it is new, longer
        // than one character, and the selection is below 30. For example, "a bb cc bb" adds bb and
        // cc; a is too short and the second bb is a duplicate.
        String[] tagsArray = t.split(" ");

        ArrayList<String> tags = new ArrayList<>(Arrays.asList(tagsArray));

        for (int k=0; k < 10 && k < tags.size(); k++) {

            if ( !selectedTags.contains(tags.get(k)) && selectedTags.size() < 30 && tags.get(k).length() > 1 ) {

                selectedTags.add(tags.get(k));
            }
        }

        // Appends each selected tag plus a space to the current text, so the caller must clear the
        // view first or tags would show twice.
        for (int p = 0; p < selectedTags.size(); p++) {

            mixedTagsView.setText( mixedTagsView.getText() + selectedTags.get(p) + " ");
        }
    }

    private void reorderItems(List<String> orderedNames) {
        // Walks the target from last to first, moving each present name to its target index.
        for (int toPosition = orderedNames.size() - 1; toPosition >= 0; toPosition--) {
            final String name = orderedNames.get(toPosition);
            final int fromPosition = names.indexOf(name);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        final String id = ids.remove(fromPosition);
        final String tag = tags.remove(fromPosition);
        final String name = names.remove(fromPosition);
        names.add(toPosition, name);
        ids.add(toPosition, id);
        tags.add(toPosition, tag);
        // enabled moves along with the other lists, so each row keeps its selection state.
        enabled.add(toPosition, enabled.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * orderedIds and orderedTags must each be at least as long as orderedNames, since they are
     * read at the same index.
     */
    private void insertMissing(List<String> orderedNames, List<String> orderedIds, List<String> orderedTags) {
        final int count = orderedNames.size();
        for (int i = 0; i < count; i++) {
            final String name = orderedNames.get(i);
            final String id = orderedIds.get(i);
            final String tag = orderedTags.get(i);
            if (!names.contains(name)) {
                insertItem(i, name, id, tag);
            }
        }
    }

    public void insertItem(int position, String name, String id, String tag) {
        names.add(position, name);
        ids.add(position, id);
        tags.add(position, tag);
        // Newly inserted rows start addable.
        enabled.add(position, true);
        notifyItemInserted(position);
    }

    private void removeTags(String t) {

        // Every token is checked, not just the first 10. Because selectedTags has no duplicates,
        // one removal drops a tag entirely, even if another selected row also contributed it.
        String[] tagsArray = t.split(" ");

        ArrayList<String> tags = new ArrayList<>(Arrays.asList(tagsArray));

        for (int k=0; k < tags.size(); k++) {

            if ( selectedTags.contains(tags.get(k)) ) {

                selectedTags.remove(selectedTags.indexOf(tags.get(k)));
            }
        }

        for (int p = 0; p < selectedTags.size(); p++) {

            mixedTagsView.setText( mixedTagsView.getText() + selectedTags.get(p) + " ");
        }
    }

    /**
     * The button's look is set again from enabled on every bind, because holders are recycled
     * across rows.
     */
    public void bindHolder(final MixedTagsHolder holder, final int position) {

        holder.nameView.setText(names.get(position));

        holder.tagsCountView.setText(countWords(tags.get(position)) + " " + context.getString(R.string.number));

        if (enabled.get(position)) {

            holder.toggleButton.setText(context.getString(R.string.add));
            holder.toggleButton.setTextColor(context.getResources().getColor(R.color.DarkSlateGray));

        } else {

            holder.toggleButton.setText(context.getString(R.string.remove));
            holder.toggleButton.setTextColor(context.getResources().getColor(R.color.Red));
        }

        holder.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The row's current position: updateItems moves rows without binding them again.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                // The row is currently selected, so this click removes its tags.
                if (!enabled.get(position)) {

                    markAdded(position, holder);

                    // Cleared so that removeTags can rebuild the text from the remaining
                    // selection.
                    mixedTagsView.setText("");

                    removeTags(tags.get(position));

                    limitView.setText(selectedTags.size() + " " + context.getString(R.string.number));

                } else {

                    // At 30 selected tags, nothing is added; the row stays addable and a toast is
                    // shown. Below 30, addTags may still add only part of the row's tags once the
                    // cap is reached.
                    if (!(selectedTags.size() >= 30)) {

                        markRemoved(position, holder);

                        mixedTagsView.setText("");

                        addTags(tags.get(position));

                        // The counter shows the number of tags actually selected, which can be
                        // fewer than the row's tag count.
                        limitView.setText(selectedTags.size() + " " + context.getString(R.string.number));

                    } else {

                        markAdded(position, holder);

                        Toast.makeText(context, R.string.reachedlimit, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    // Brings the list in line with the given one: drops missing items, inserts new ones, then reorders.
    public void updateItems(List<String> orderedNames, List<String> orderedIds, List<String> orderedTags) {
        removeMissing(orderedNames);
        insertMissing(orderedNames, orderedIds, orderedTags);
        reorderItems(orderedNames);
    }

    @Override
    public int getItemCount() {
        // The four parallel lists always have the same length, so ids gives the row count.
        return ids.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MixedTagsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MixedTagsHolder createHolder(ViewGroup parent, int viewType) {
        return new MixedTagsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.relativelayout_subcategory_misti, parent, false));
    }
}
