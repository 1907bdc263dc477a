/*
 * Shows categories as cards, each with a name in a font loaded from the app's assets and an image
 * that Picasso loads by category id. Clicking a card filters MainActivity's subcategory lists down
 * to that category and starts SubCatActivity with the filtered lists and the category's name and
 * id as extras. names and ids are parallel lists aligned by index. Every remove, move or insert
 * changes both lists at the same position and then sends the matching notify call, so RecyclerView
 * animates the change. updateItems brings the lists to a target order in three passes, and the
 * click path needs the context to be a MainActivity.
 */
package com.elvotix.automachinelike;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Copies of the constructor arguments, so the caller's lists are never changed by the remove,
     * move and insert methods.
     */
    List<String> names = new ArrayList<>();
    List<String> ids = new ArrayList<>();

    /**
     * Scratch lists reused on every card click; loadSubcategories refills them just before they
     * are put into the intent.
     */
    ArrayList<String> subcategoryIds = new ArrayList<>();
    ArrayList<String> subcategoryNames = new ArrayList<>();
    ArrayList<String> subcategoryTags = new ArrayList<>();

    /**
     * Created once in the constructor and reused on every bind, so the font file is not read again
     * for each card.
     */
    Typeface typeface;

    public class CategoryHolder extends RecyclerView.ViewHolder {

        public View view;

        public ImageView imageView;
        private TextView nameView;

        public CategoryHolder(View itemView) {

            super(itemView);

            this.view = itemView;

            this.imageView = (ImageView) this.view.findViewById(R.id.imageview_category);
            this.nameView = (TextView) this.view.findViewById(R.id.textview_category);
        }
    }

    public CategoryAdapter(Context context, List<String> names, List<String> ids) {

        this.names = new ArrayList<>(names);
        this.context = context;
        this.ids = new ArrayList<>(ids);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Billabong.ttf");

    }

    // Collects the subcategories whose parent category matches the given id.
    private void loadSubcategories(String id) {

        // The lists are reused between clicks, so without clearing them one category's
        // subcategories would pile onto the previous one's.
        subcategoryIds.clear();
        subcategoryNames.clear();
        subcategoryTags.clear();

        int index;

        // The cast requires the adapter's context to be a MainActivity; any other context throws
        // ClassCastException here.
        ArrayList<String> categoryIds = ((MainActivity) context).getSubcategoryCategoryIds();
        ArrayList<Integer> indexes = new ArrayList<>();

        // A matching index into the category ids is also used to read the other three
        // MainActivity lists. Those lists must be at least as long and aligned by index, or get
        // throws.
        for (int p = 0; p < categoryIds.size(); p++) {

            if (categoryIds.get(p).equals(id)) {

                indexes.add(p);
            }
        }

        ArrayList<String> ids = ((MainActivity) context).getSubcategoryIds();
        ArrayList<String> names = ((MainActivity) context).getSubcategoryNames();
        ArrayList<String> tags = ((MainActivity) context).getSubcategoryTags();

        // For example, with category ids ["a","b","a"] and id "a", indexes is [0,2], so entries 0
        // and 2 of each list are copied in that order.
        for (int i = 0; i < indexes.size(); i++) {

            index = indexes.get(i);

            subcategoryIds.add(ids.get(index));
            subcategoryNames.add(names.get(index));
            subcategoryTags.add(tags.get(index));
        }
    }

    /**
     * Walks from the end so that removing index i never shifts an index that is still to be
     * visited. For example, with names [A,B,C] and target [A,C], i=2 keeps C, i=1 removes B and
     * i=0 keeps A.
     */
    private void removeMissing(List<String> orderedNames) {
        for (int i = names.size() - 1; i >= 0; i--) {
            final String name = names.get(i);
            if (!orderedNames.contains(name)) {
                removeItem(i);
            }
        }
    }

    /**
     * Removes the same index from both lists to keep them aligned, and returns the removed name.
     */
    public String removeItem(int position) {
        final String name = names.remove(position);
        ids.remove(position);
        notifyItemRemoved(position);
        return name;
    }

    /**
     * Walks the target from last to first and moves each name found to its target index; names not
     * present give -1 and are skipped. For example, [A,B,C] with target [C,A,B]: B moves 1→2
     * giving [A,C,B], A moves 0→1 giving [C,A,B], and C is already at 0.
     */
    private void reorderItems(List<String> orderedNames) {
        for (int toPosition = orderedNames.size() - 1; toPosition >= 0; toPosition--) {
            final String name = orderedNames.get(toPosition);
            final int fromPosition = names.indexOf(name);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * The item is removed first and then inserted at toPosition in the shortened list, which
     * matches the move that notifyItemMoved reports. For example, move(0,2) on [A,B,C] gives
     * [B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final String id = ids.remove(fromPosition);
        final String name = names.remove(fromPosition);
        names.add(toPosition, name);
        ids.add(toPosition, id);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Inserts each absent name at its index in the target, walking forward. When the target names
     * are distinct, every earlier target name is already present, so index i is never past the
     * end. orderedIds must be at least as long as orderedNames.
     */
    private void insertMissing(List<String> orderedNames, List<String> orderedIds ) {
        final int count = orderedNames.size();
        for (int i = 0; i < count; i++) {
            final String name = orderedNames.get(i);
            final String id = orderedIds.get(i);
            if (!names.contains(name)) {
                insertItem(i, name, id);
            }
        }
    }

    public void insertItem(int position, String name, String id) {
        names.add(position, name);
        ids.add(position, id);
        notifyItemInserted(position);
    }

    /**
     * Holders are recycled, so text, font, image and click listener are all set again on each
     * bind.
     */
    public void bindHolder(final CategoryHolder holder, final int position) {

        holder.nameView.setText(names.get(position));

        holder.nameView.setTypeface(typeface);

        // The image file name is the category id followed by .png.
        Picasso.with(context).load("http://www.tags.example/admin/staff-only-here/collection/iqt/images/" + ids.get(position) + ".png").into(holder.imageView);

        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The card's current position: updateItems moves cards without binding them again.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                Intent intent = new Intent(context, SubCatActivity.class);

                // Refills the scratch lists for this card's id before they are attached to the
                // intent.
                loadSubcategories(ids.get(position));

                intent.putStringArrayListExtra("subcategoriesIds", subcategoryIds);
                intent.putStringArrayListExtra("subcategoriesNames", subcategoryNames);
                intent.putStringArrayListExtra("subcategoriesTags", subcategoryTags);

                intent.putExtra("category_name", names.get(position));
                intent.putExtra("category_id", ids.get(position));

                context.startActivity(intent);
            }
        });
    }

    // Brings the list in line with the given one: drops missing items, inserts new ones, then reorders.
    public void updateItems(List<String> orderedNames, List<String> orderedIds) {
        // Removing first leaves only target names, which lets insertMissing place new ones by
        // target index.
        removeMissing(orderedNames);
        insertMissing(orderedNames, orderedIds);
        // Reordering comes last because it expects the list to hold exactly the target names.
        reorderItems(orderedNames);
    }

    @Override
    public int getItemCount() {
        // ids always has the same length as names, so either list could give the count.
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the view itself while parent
        // still supplies the layout params.
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_category, parent, false));
    }
}
