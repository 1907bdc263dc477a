/*
 * Shows saved preference entries in a RecyclerView backed by PrefsAdapter, with a nested scroll
 * view as the empty state until the count stored under "size" is nonzero. The list visibility is
 * checked and a new adapter attached both at view creation and on every resume. One menu entry
 * opens a dialog whose text PrefsSendRequestTask posts together with the default language code.
 * Two other entries open an installed app or a market search.
 */
package com.elvotix.automachinelike;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Locale;

public class PrefsFragment extends android.support.v4.app.Fragment {

    View rootView;
    Context context;
    PrefsAdapter adapter;
    RecyclerView recyclerView;

    EditText requestInput;
    android.support.v7.app.AlertDialog dialog;
    ProgressDialog progressDialog;
    String requestText;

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

    /**
     * Only ever switches to the list, when the stored count is nonzero. With a count of 0 the
     * visibility is left as it is.
     */
    public void refreshList() {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        if (prefs.getInt("size", 0) != 0) {
            showRecyclerView();
        }
    }

    public void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_prefs);
    }

    /**
     * Hides the nested scroll view that serves as the empty state, then shows the list.
     */
    public void showRecyclerView() {
        rootView.findViewById(R.id.nestedscrollview).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_sub_cat, menu);
        // The shared menu resource also holds the search item, which this screen hides.
        menu.findItem(R.id.search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prefs, container, false);
        // Set before any method below reads it; refreshList and the adapter both need it.
        context = getActivity();
        setHasOptionsMenu(true);

        progressDialog = new ProgressDialog(context);

        // Must come before refreshList, which may make recyclerView visible.
        initRecyclerView();
        refreshList(); // passo importante xke aggiorna la lista se ho qualcosa nelle Preferenze

        adapter = new PrefsAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.request) {
            // The request dialog's text is posted by PrefsSendRequestTask once the send button
            // accepts it.
            dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogAnimationAdd)
                    .setTitle(R.string.request)
                    .setPositiveButton(R.string.send,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Apostrophes become the literal text BLACK, and the result
                                    // must be longer than 2 characters. So "ok" is rejected with a
                                    // toast and "it's" is sent as "itBLACKs".
                                    requestText = requestInput.getText().toString().replace("'", "BLACK");
                                    if (requestText.length() > 2) {
                                        dialog.dismiss();
                                        new PrefsSendRequestTask().execute();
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
            // The input can only be found after show() has built the dialog's content.
            requestInput = (EditText) dialog.findViewById(R.id.editText);

        } else if (id == R.id.open_insta) {
            try {
                // If the package is not installed, the launch intent is null and startActivity
                // throws, so the catch shows the not_installed toast.
                Intent insta_Intent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.instagram.android");
                startActivity(insta_Intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.not_installed, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.open_info) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://search?q=pub:ExamplePublisher"));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(context, R.string.nomarket, Toast.LENGTH_LONG).show();
            }

        }

        return true;
    }

    /**
     * Shows a progress dialog on the main thread, posts requestText from the worker thread, then
     * reports the result.
     */
    public class PrefsSendRequestTask extends AsyncTask<String, Void, Integer> {

        String url;
        boolean sent = false;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            // The body is the URL-encoded request text plus the default language code, for
            // example "request=hello+there&lang=en".
            url = "http://www.requests.example/admin/staff-only-here/collection/iqt/send_request.php";

            // checking internet connection
            if (isNetworkAvailable()) {

                // Any exception from encoding or from the request leaves sent false.
                try {
                    sent = new HttpPostRequest(url)
                            .post().writeBody("request=" + URLEncoder.encode(requestText, "UTF-8") + "&lang=" + Locale.getDefault().getLanguage().toString()).isSuccessful();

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
            // Runs for every non-cancelled outcome, so the progress dialog closes even when
            // offline. The toast depends on sent alone.
            progressDialog.dismiss();
            Toast.makeText(context, sent ? R.string.sentsegn : R.string.connection_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rechecks the stored count and attaches a fresh adapter each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();

        adapter = new PrefsAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
