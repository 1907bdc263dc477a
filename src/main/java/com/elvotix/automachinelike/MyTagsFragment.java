/*
 * Manages a user-built list of named tag sets kept in shared preferences and shown in a
 * RecyclerView through MyTagsAdapter. A floating button in the host activity opens a dialog for a
 * name and a tag line; a watcher turns each typed trailing space into a '#' and counts the tags.
 * Saving appends a numbered entry to preferences, adds it to the adapter and switches from the
 * empty view to the list. onResume resets to the empty view, reapplies the stored count and
 * attaches a fresh adapter. The request menu item posts free text to a server through
 * MyTagsSendRequestTask.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.Locale;

public class MyTagsFragment extends android.support.v4.app.Fragment {

    View rootView;
    NestedScrollView scrollView;
    FloatingActionButton addButton;
    Context context;
    MyTagsAdapter adapter;

    EditText requestInput;
    EditText tagsInput;
    EditText tagNameInput;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    String requestText;
    /**
     * tagDialog is replaced each time a tag dialog opens. initDialogViews and the text watchers
     * read whichever dialog is current.
     */
    android.support.v7.app.AlertDialog requestDialog, tagDialog;
    InterstitialAd interstitialAd;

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
     * addButton comes from the activity's view tree, not from rootView. The activity layout must
     * therefore already contain FAB_addTag when onCreateView runs.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_my);
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.FAB_addTag);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nestedscrollviewmy);
    }

    /**
     * Must run after tagDialog.show(), because both EditTexts belong to the dialog's custom view,
     * which exists only once the dialog is shown.
     */
    private void initDialogViews() {
        tagNameInput = (EditText) tagDialog.findViewById(R.id.edittext_tagname);
        tagsInput = (EditText) tagDialog.findViewById(R.id.edittext_tags);
    }

    private void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * The nested scroll view is the empty state. This method and showTagList each leave exactly
     * one of the scroll view and the list visible.
     */
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    public void showTagList() {
        scrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends and never replaces. The count under size_my goes up by one and the entry is stored
     * under that new number, so entries are numbered from 1. For example, with nothing saved the
     * count goes from 0 to 1 and the texts land in my_name_1 and my_tags_1. commit writes
     * synchronously, so a refreshTagList call right after sees the new count.
     */
    private void saveTag() {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int size = prefs.getInt("size_my", 0) + 1;
        editor.putInt("size_my", size);
        editor.putString("my_name_" + size, tagNameInput.getText().toString());
        editor.putString("my_tags_" + size, tagsInput.getText().toString());
        editor.commit();

    }

    /**
     * Only ever switches to the list. Going back to the empty view is left to callers such as
     * onResume, which calls showEmptyView first.
     */
    public void refreshTagList() {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        if (prefs.getInt("size_my", 0) != 0) {
            showTagList();
        }
    }

    private void showAddTagDialog() {

        // Built and shown in one chain. Because show() happens inside it, initDialogViews below
        // can find the inputs.
        tagDialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.DialogAnimationAdd)
                .setTitle(R.string.addcat).setView(
                        getActivity().getLayoutInflater().inflate(
                                R.layout.dialog_addmytags, null))
                .setMessage("0 Tags").setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving needs a non-empty name and a tag text of at least 3 characters.
                        if (tagNameInput.getText().toString().length() > 0 && tagsInput.getText().toString().length() > 2) {

                            // Removes the '#' that the watcher added after the last space. For
                            // example, "#a #b #" becomes "#a #b". tagsInput.length() is the length
                            // of its text.
                            if (tagsInput.getText().toString().endsWith(" #")) {
                                tagsInput.setText(tagsInput.getText().toString().substring(0, tagsInput.length() - 2));
                            }

                            // Order matters. Preferences are written first so that refreshTagList
                            // sees the new count, then the adapter gets the entry, then the view
                            // switches to the list.
                            saveTag();
                            adapter.addTag(tagNameInput.getText().toString(), tagsInput.getText().toString());
                            refreshTagList();
                            dismissDialog(dialog);

                        } else {
                            Toast.makeText(context, R.string.insert_values, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(dialog);
                            }
                        }).show();

        initDialogViews();

        tagsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                int sizeLimit = 31;

                // Acts only when the last character is a space. The tag count is the number of
                // '#'-split parts minus one, and Java's split drops trailing empty parts. So "#a
                // #b " splits into "", "a ", "b " and counts 2. Below 31 a '#' is appended and the
                // cursor moved past it; at 31 a toast is shown instead.
                if (s.length() > 0
                        && s.toString().substring(s.length() - 1).equals(" ")) {

                    if (tagsInput.getText().toString().split("#").length - 1 < sizeLimit) {
                        // setText runs this watcher again, but the new text ends in '#', not a
                        // space, so nothing more is appended.
                        tagsInput.setText(s + "#");
                        tagsInput.setSelection(s.length() + 1);
                        // The count is recomputed from the new text. "#a #" still counts 1 because
                        // its trailing empty part is dropped.
                        tagDialog.setMessage(""
                                + (tagsInput.getText().toString().split("#").length - 1) + " " + getString(R.string.number));
                    } else {
                        Toast.makeText(context, getString(R.string.reachedlimit), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds the same dialog as showAddTagDialog, but with the fields prefilled and the id shown
     * as the message. Saving takes the same path as adding: saveTag stores a new numbered entry
     * and the adapter receives addTag.
     */
    public void showEditTagDialog(String id, String tagName, String tags) {

        tagDialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.DialogAnimationAdd)
                .setTitle(R.string.addcat).setView(
                        getActivity().getLayoutInflater().inflate(
                                R.layout.dialog_addmytags, null))
                .setMessage(id + " ").setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tagNameInput.getText().toString().length() > 0 && tagsInput.getText().toString().length() > 2) {

                            if (tagsInput.getText().toString().endsWith(" #")) {
                                tagsInput.setText(tagsInput.getText().toString().substring(0, tagsInput.length() - 2));
                            }

                            saveTag();
                            adapter.addTag(tagNameInput.getText().toString(), tagsInput.getText().toString());
                            refreshTagList();
                            dismissDialog(dialog);

                        } else {
                            Toast.makeText(context, R.string.insert_values, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(dialog);
                            }
                        }).show();

        initDialogViews();
        // Prefilled before the watcher is attached, so loading text that ends in a space does not
        // get a '#' appended.
        tagsInput.setText(tags);
        tagNameInput.setText(tagName);
        tagsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Same limit as in the add dialog: once 31 tags are counted, a typed space no
                // longer adds a '#'.
                int sizeLimit =31;

                if (s.length() > 0
                        && s.toString().substring(s.length() - 1).equals(" ")) {

                    if (tagsInput.getText().toString().split("#").length - 1 < sizeLimit) {
                        tagsInput.setText(s + "#");
                        tagsInput.setSelection(s.length() + 1);
                        tagDialog.setMessage(""
                                + (tagsInput.getText().toString().split("#").length - 1) + " " + getString(R.string.number));
                    } else {
                        Toast.makeText(context, getString(R.string.reachedlimit), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_sub_cat, menu);
        // The shared menu resource also holds the search item, which this screen hides.
        menu.findItem(R.id.search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Resets to the empty view and then lets refreshTagList switch back if any tag is stored, so
     * the visible state matches the stored count. A new adapter replaces the old one on every
     * resume. rootView and recyclerView already exist here because onCreateView runs before
     * onResume.
     */
    @Override
    public void onResume() {

        super.onResume();

        showEmptyView();
        refreshTagList();

        adapter = new MyTagsAdapter(context, this, rootView, interstitialAd);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_my, container, false);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.banner_ad_unit_id_big));

        // Must come before recyclerView is configured and before the button's listener is set,
        // since both fields are assigned here.
        initViews();

        progressDialog = new ProgressDialog(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Shows the list right away when tags are already stored, before the first onResume.
        refreshTagList();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTagDialog();
            }
        });

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.request) {
            // The request dialog's text is posted by MyTagsSendRequestTask once the send button
            // accepts it.
            requestDialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogAnimationAdd)
                    .setTitle(R.string.request)
                    .setPositiveButton(R.string.send,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Apostrophes become the literal text BLACK before the length
                                    // test. So "a'" becomes "aBLACK" and is sent, while any text
                                    // of 2 characters or fewer only gets the errTextInsert toast.
                                    requestText = requestInput.getText().toString().replace("'", "BLACK");
                                    if (requestText.length() > 2) {
                                        dialog.dismiss();
                                        new MyTagsSendRequestTask().execute();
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
            requestInput = (EditText) requestDialog.findViewById(R.id.editText);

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

        // Every branch, including ids not matched above, reports the item as handled.
        return true;
    }

    /**
     * Posts the request off the main thread, reading requestText from the fragment. That field
     * must be set before execute().
     */
    public class MyTagsSendRequestTask extends AsyncTask<String, Void, Integer> {

        String url;
        boolean sent = false;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            url = "http://www.requests.example/admin/staff-only-here/collection/iqt/send_request.php";

            // checking internet connection
            if (isNetworkAvailable()) {

                try {
                    // The body carries the URL-encoded request text and the default language code.
                    // Any exception leaves sent false.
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
            // Closes the progress dialog on every non-cancelled run. The toast depends on sent,
            // which stays false when offline or when the post throws.
            progressDialog.dismiss();
            Toast.makeText(context, sent ? R.string.sentsegn : R.string.connection_failed, Toast.LENGTH_LONG).show();
        }
    }

}
