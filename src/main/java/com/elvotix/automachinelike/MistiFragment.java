/*
 * Shows a searchable list of subcategories and lets the user send a free-text request to a server.
 * On view creation a RecyclerView is wired to a MixedTagsAdapter, which receives the context, the
 * root view and an interstitial ad created here. Each change of the search text filters the host
 * activity's subcategory names, ids and tags into three lists that line up by position, and hands
 * them to the adapter. The request menu item opens a dialog, stores its text in requestText, and
 * starts MistiSendRequestTask, which shows a progress dialog, posts the text and ends with a
 * result toast.
 */
package com.elvotix.automachinelike;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MistiFragment extends android.support.v4.app.Fragment {

    View rootView;
    Context context;
    MixedTagsAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Filled together on every search change. Index i in each list refers to the same subcategory,
     * because all three come from the same pass over the same names.
     */
    List<String> nameMatches, idMatches, tagMatches;
    List<String> items = new ArrayList<>();
    /**
     * Valid only after the request dialog has been shown. It is looked up again each time the menu
     * item opens the dialog.
     */
    EditText requestInput;
    InterstitialAd interstitialAd;
    android.support.v7.app.AlertDialog dialog;
    ProgressDialog progressDialog;
    /**
     * Written by the send button before the task starts, then read by doInBackground on the worker
     * thread.
     */
    String requestText;
    SearchView searchView;

    /**
     * Any failure counts as offline. With no active network, getActiveNetworkInfo returns null,
     * the call on it throws, and the catch returns false.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            return activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_misti);
    }

    /**
     * Case-insensitive substring match that keeps the order of names. For example, the query "Car"
     * matches "vintage cars". An empty query matches every name, since every string contains the
     * empty string. A null query throws.
     */
    public List<String> filterByName(final ArrayList<String> names, final String query) {
        final String lowerQuery = query.toLowerCase();
        final List<String> matches = new ArrayList<String>();
        for(String name : names){
            if(name.toLowerCase().contains(lowerQuery)) matches.add(name);
        }
        return matches;
    }

    /**
     * Returns the entry of values at the same position as each matching item, so values must be at
     * least as long as names. indexOf finds the first equal item, so duplicate names all map to
     * the first one's value.
     */
    public List<String> filterToValues(final ArrayList<String> names, final ArrayList<String> values, final String query) {
        final String lowerQuery = query.toLowerCase();
        final List<String> matches = new ArrayList<String>();
        for(String name : names){
            if(name.toLowerCase().contains(lowerQuery)){
                int index = names.indexOf(name);
                matches.add(values.get(index));
            }
        }
        return matches;
    }

    /**
     * Uses the same match test as filterByName over the same names, so the result lines up with it
     * by position. As in filterToValues, tags must be at least as long as names, and duplicate
     * names all take the first one's tag.
     */
    public List<String> filterToTags(final ArrayList<String> names, final ArrayList<String> tags, final String query) {

        final String lowerQuery = query.toLowerCase();
        final List<String> matches = new ArrayList<String>();
        for(String name : names){
            if(name.toLowerCase().contains(lowerQuery)){
                int index = names.indexOf(name);
                matches.add(tags.get(index));
            }
        }
        return matches;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_misti, container, false);

        // The ad must exist before the adapter is built, because the adapter takes it in its
        // constructor.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.banner_ad_unit_id_big));

        progressDialog = new ProgressDialog(context);

        initRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts here without search results; the first items arrive through
        // updateItems once the search text changes.
        adapter = new MixedTagsAdapter(context, rootView, interstitialAd);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_sub_cat, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        // The search view lives in the menu item's action view, so it exists only once the menu is
        // inflated. The search listener is therefore attached here and not in onCreateView.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit handling. Filtering
                // has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any exception is printed and the adapter keeps its previous items. Examples are
                // a ClassCastException if the host activity is not a MainActivity, or an index
                // error if the ids or tags are shorter than the names.
                try {
                    nameMatches = filterByName(((MainActivity) context).getSubcategoryNames(), newText);
                    idMatches = filterToValues(((MainActivity) context).getSubcategoryNames(), ((MainActivity) context).getSubcategoryIds(), newText);
                    tagMatches = filterToTags(((MainActivity) context).getSubcategoryNames(), ((MainActivity) context).getSubcategoryTags(), newText);

                    adapter.updateItems(nameMatches, idMatches, tagMatches);
                    // Jumps back to the top so the first match is visible after the list shrinks
                    // or grows.
                    recyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.request) {
            dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogAnimationAdd)
                    .setTitle(R.string.request)
                    .setPositiveButton(R.string.send,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Apostrophes become the literal text BLACK before the length
                                    // test. So "a'" turns into "aBLACK" (6 chars) and is sent,
                                    // while "ok" (2 chars) only gets the errTextInsert toast.
                                    requestText = requestInput.getText().toString().replace("'", "BLACK");
                                    if (requestText.length() > 2) {
                                        dialog.dismiss();
                                        new MistiSendRequestTask().execute();
                                    } else {
                                        Toast toast = Toast.makeText(context, R.string.errTextInsert,
                                                Toast.LENGTH_SHORT);
                                        toast.show();
                                    }

                                }

                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }

                            })
                    .setView(((MainActivity) context).getLayoutInflater().inflate(
                            R.layout.alertdialog_send_req, null)).show();
            // The custom view can only be found after show() has built the dialog's content, so
            // this lookup must come after show().
            requestInput = (EditText) dialog.findViewById(R.id.editText);

        } else if (id == R.id.open_insta) {
            try {
                // If the package is not installed, the launch intent is null and startActivity
                // throws, so the catch shows the not_installed toast.
                Intent insta_Intent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.instagram.android");
                startActivity(insta_Intent);
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.not_installed,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (id == R.id.open_info) {
            try {
                // Opens a market: search URI. With no app to handle it, startActivity throws
                // ActivityNotFoundException and the nomarket toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://search?q=pub:ExamplePublisher"));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.nomarket,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Every branch, including ids not matched above, reports the item as handled.
        return true;
    }

    /**
     * Posts the request off the main thread. requestText must be set before execute(), because the
     * task reads the outer field and not its params.
     */
    public class MistiSendRequestTask extends AsyncTask<String, Void, Integer> {

        String url;
        /**
         * Written on the worker thread and read in onPostExecute. AsyncTask makes the background
         * result visible to the main thread.
         */
        boolean sent = false;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is up before
            // any network work begins.
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            url = "http://www.requests.example/admin/staff-only-here/collection/iqt/send_request.php";

            // checking internet connection
            if (isNetworkAvailable()) {

                // Any exception from encoding or from the request leaves sent false, which
                // onPostExecute reports as a failed connection.
                try {
                    // lang is the default locale's language code, for example "en", so the body
                    // looks like "request=hello+there&lang=en".
                    sent = new HttpPostRequest(url)
                            .post()
                            .writeBody(
                                    "request=" + URLEncoder.encode(requestText, "UTF-8") + "&lang="
                                            + Locale.getDefault().getLanguage()
                                            .toString()).isSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // toasts can only be shown from the main thread
                final String message = getString(R.string.connection_failed);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }

            return isCancelled() ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs for every non-cancelled outcome, including offline and failed posts, so the
            // progress dialog is always closed; only a sent request is confirmed.
            progressDialog.dismiss();
            Toast toast = Toast.makeText(context, sent ? R.string.sentsegn : R.string.connection_failed,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
