/*
 * Lists saved entries from SharedPreferences, each stored as an id, a name and tags under numbers
 * from 1 up to a stored count, as rows with copy and remove buttons. ids, names and tags are
 * parallel lists kept aligned by index. Removing a row rewrites every remaining entry numbered
 * from 1 and updates the count. When the list becomes empty, the remove handler swaps
 * MainActivity's RecyclerView for an empty-state view. The adapter owns an interstitial ad that it
 * creates in the constructor and requests during binding.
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

public class PrefsAdapter extends RecyclerView.Adapter{

    Context context;

    public class PrefsHolder extends RecyclerView.ViewHolder {

        public View view;

        private Button copyButton;
        private Button removeButton;
        private TextView nameView;
        private TextView tagsView;
        private TextView tagsCountView;

        public PrefsHolder(View itemView) {

            super(itemView);

            this.view = itemView;

            this.copyButton = (Button) this.view.findViewById(R.id.copy);
            this.removeButton = (Button) this.view.findViewById(R.id.remove);

            // The row layout is shared with MyTagsAdapter, so the remove button's label is
            // replaced here. This reads the outer context, which the adapter's constructor sets
            // before any holder exists.
            this.removeButton.setText(context.getString(R.string.removepref));

            this.nameView = (TextView) this.view.findViewById(R.id.textview_name);
            this.tagsView = (TextView) this.view.findViewById(R.id.textview_tags);
            this.tagsCountView = (TextView) this.view.findViewById(R.id.textview_tagsnumber);
        }
    }

    List<String> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> tags = new ArrayList<>();

    SharedPreferences prefs;
    InterstitialAd interstitialAd;

    private String countWords(String s){
        String[] words = s.split(" ");
        return Integer.toString(words.length);
    }

    public PrefsAdapter(final Context context) {

        this.context = context;
        // The same preferences file that the remove handler rewrites.
        this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        names.clear();
        ids.clear();
        tags.clear();
        // Saved entries are numbered from 1.
        for (int i = 1 ; i <= prefs.getInt("size", 0) ; i++) {
            // A missing key reads as an empty string, so rows keep aligned even if an entry is
            // absent.
            ids.add(prefs.getString("pref_id_" + i, ""));
            names.add(prefs.getString("pref_name_" + i, ""));
            tags.add(prefs.getString("pref_tags_" + i, ""));
        }

        // Each adapter creates its own ad, with its unit id taken from a string resource.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.banner_ad_unit_id_big));
    }

    public PrefsHolder createHolder(ViewGroup parent, int viewType) {
        return new PrefsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.relativelayout_subcategory_my, parent, false));
    }

    public void bindHolder(final PrefsHolder holder, final int position) {

        holder.nameView.setText(names.get(position));

        holder.tagsView.setText(tags.get(position));

        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The same index is removed from all three lists to keep them aligned.
                ids.remove(position);
                tags.remove(position);
                names.remove(position);

                SharedPreferences.Editor editor = prefs.edit();
                // The count and entries 1 to count are rewritten in list order, so the numbering
                // stays continuous. For example, removing the second of 3 entries stores count 2,
                // with numbers 1 and 2 holding the former first and third entries.
                editor.putInt("size", ids.size());
                for (int i = 0; i < ids.size(); i++) {
                    editor.putString("pref_id_" + (i + 1), ids.get(i));
                    editor.putString("pref_name_" + (i + 1), names.get(i));
                    editor.putString("pref_tags_" + (i + 1), tags.get(i));
                }
                editor.commit();

                // The cast requires the context to be a MainActivity that contains both views.
                if (names.isEmpty()) {
                    ((MainActivity) context).findViewById(R.id.recyclerview_prefs).setVisibility(View.GONE);
                    ((MainActivity) context).findViewById(R.id.nestedscrollview).setVisibility(View.VISIBLE);
                }

                // Rebinds all rows, so every row's listeners are attached again with its new
                // position.
                notifyDataSetChanged();
            }
        });

        // Uses the same space-splitting count as the other tag adapters.
        holder.tagsCountView.setText(countWords(tags.get(position)) + " " + context.getString(R.string.number));

        // Binding requests an ad whenever none is loading or loaded, so one may be ready by the
        // time a copy button is clicked.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        holder.copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows the ad only if a load has finished; the copy goes ahead either way.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Quick Tag", holder.tagsView.getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // ids, names and tags always have the same length, so ids gives the row count.
        return ids.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PrefsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
