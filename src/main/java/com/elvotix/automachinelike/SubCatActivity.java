/*
 * Lists one category's subcategories, which arrive as Intent extras in three parallel lists of
 * names, ids and tags, in a RecyclerView under a header image loaded from the backend. The search
 * box refilters all three lists together by name on each keystroke and passes them to the adapter.
 * The menu opens Instagram, a request dialog whose text is posted to the backend by
 * SendRequestTask, or the store's publisher page. Ads come from ViewHelper's Facebook banner and
 * interstitial, and an AdMob interstitial is handed to the adapter.
 */
package com.elvotix.automachinelike;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubCatActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the network check and the task's toasts depend on it.
     */
    Context context;
    ProgressDialog progressDialog;
    /**
     * Filled by the dialog's send button just before SendRequestTask starts, which reads it off
     * the UI thread.
     */
    String requestText;
    RecyclerView recyclerView;
    QuickTagAdapter adapter;
    AlertDialog requestDialog;
    EditText requestInput;
    SearchView searchView;
    /**
     * The three filtered lists stay parallel, so index i in each one describes the same
     * subcategory.
     */
    List<String> filteredNames;
    List<String> filteredIds;
    List<String> filteredTags;
    public View rootView;
    InterstitialAd interstitialAd;
    private void setupToolbar(){
        // Translucent status bars are requested only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no network; the NullPointerException that
     * follows is caught and reported as offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Case-insensitive substring match that keeps the original order, e.g. query "Cat" keeps
     * "Wildcats"; an empty query matches every name.
     */
    public List<String> filterNames(ArrayList<String> originalNames, String query){
        List<String> filteredNames = new ArrayList<>();
        String inputText = query.toLowerCase();

        for (String name : originalNames){
            if(name.toLowerCase().contains(inputText)){
                filteredNames.add(name);
            }
        }
        return filteredNames;
    }
    public List<String> filterIds(ArrayList<String> originalNames, ArrayList<String> originalIds, String query){
        List<String> filteredIds = new ArrayList<>();
        String inputText = query.toLowerCase();

        for (String name : originalNames){
            if(name.toLowerCase().contains(inputText)){
                // Each id is found through indexOf(name), so if a name appears twice both matches
                // take the id of its first occurrence.
                filteredIds.add(originalIds.get(originalNames.indexOf(name)));
            }
        }
        return filteredIds;
    }
    public List<String> filterTags(ArrayList<String> originalNames, ArrayList<String> originalTags, String query){
        List<String> filteredTags = new ArrayList<>();
        String inputText = query.toLowerCase();

        for (String name : originalNames){
            if(name.toLowerCase().contains(inputText)){
                // Uses the same name match and first-occurrence lookup as filterIds, so the tags
                // stay aligned with the names.
                filteredTags.add(originalTags.get(originalNames.indexOf(name)));
            }
        }
        return filteredTags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat);
        context = this;
        setupToolbar();
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
        // Slidr lets the user swipe the screen away from the left edge, tinted with primary_dark.
        Slidr.attach(this, new SlidrConfig.Builder().primaryColor(getResources().getColor(R.color.primary_dark)).
                secondaryColor(getResources().getColor(R.color.primary_dark)).position(SlidrPosition.LEFT).build());
        // The root view is passed to ViewHelper so it can find fbadViewContainer in this layout.
        rootView = getWindow().getDecorView().getRootView();
        //Init Ads
        ViewHelper.initFbBanner(getApplicationContext(), rootView);
        // The Facebook interstitial shows itself once loaded and falls back to StartApp on error.
        ViewHelper.initFbInterstitial(getApplicationContext());
        interstitialAd = new InterstitialAd(this);
        // Its unit id comes from the banner_ad_unit_id_big resource, not from AppConfig; it is not
        // loaded here but handed to the adapter.
        interstitialAd.setAdUnitId(context.getString(R.string.banner_ad_unit_id_big));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.sending));
        //Load image from web
        Picasso.with(this).load("http://www.backend.example/admin/staff-only-here/collection/iqt/images/" +
                getIntent().getStringExtra("category_id") + ".png").into((SquareImageView) findViewById(R.id.image));
        ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with the full, unfiltered lists from the extras.
        adapter = new QuickTagAdapter(this,
                getIntent().getStringArrayListExtra("subcategoriesNames"),
                getIntent().getStringArrayListExtra("subcategoriesIds"),
                getIntent().getStringArrayListExtra("subcategoriesTags"), interstitialAd);
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_sub_cat, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String arg0) {
                        // Returning false leaves submit to default handling; filtering happens in
                        // onQueryTextChange.
                        return false;
                    }
                    @Override
                    public boolean onQueryTextChange(String query) {
                        try{
                            // Each change filters the original extras again, not the last result,
                            // so deleting characters widens the list back out.
                            filteredNames = filterNames(
                                    getIntent().getStringArrayListExtra("subcategoriesNames"), query);
                            filteredIds = filterIds(
                                    getIntent().getStringArrayListExtra("subcategoriesNames"),
                                    getIntent().getStringArrayListExtra("subcategoriesIds"), query);
                            filteredTags = filterTags(
                                    getIntent().getStringArrayListExtra("subcategoriesNames"),
                                    getIntent().getStringArrayListExtra("subcategoriesTags"), query);
                            adapter.updateItems(filteredNames, filteredIds, filteredTags);
                            recyclerView.scrollToPosition(0);
                            return true;
                        }catch (Exception e){
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
        );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        else if (id == R.id.open_insta) {
            try{
                PackageManager manager = this.getPackageManager();
                // getLaunchIntentForPackage returns null when Instagram is not installed;
                // startActivity then throws and the catch shows not_installed.
                Intent i = manager.getLaunchIntentForPackage("com.instagram.android");
                startActivity(i);
            }
            catch (Exception e){
                Toast.makeText(this, R.string.not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        else if(id == R.id.request){
            requestDialog = new AlertDialog.Builder(this, R.style.DialogAnimationAdd)
                    .setTitle(R.string.request)
                    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Apostrophes are replaced with "BLACK" before the length check, so
                            // "ab" is rejected while "a'" becomes "aBLACK", 6 characters, and is
                            // sent.
                            requestText = requestInput.getText().toString().replace("'", "BLACK");
                            if (requestText.length() > 2) {
                                dialog.dismiss();
                                new SendRequestTask().execute();
                            }
                            else {
                                Toast.makeText(getBaseContext()
                                        , R.string.errTextInsert
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(getLayoutInflater().inflate(R.layout.alertdialog_send_req, null))
                    .show();

            // The dialog's views exist only once show() has run, so the input field is looked up
            // afterwards.
            requestInput = (EditText) requestDialog.findViewById(R.id.editText);
        }
        else if(id == R.id.open_info){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Without an app that handles market: links this throws, and the nomarket toast is
                // shown.
                intent.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context, R.string.nomarket, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts requestText and the device language to the backend, with a progress dialog shown while
     * it runs and a toast with the result afterwards.
     */
    public class SendRequestTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Stays false unless the server answered with status 200.
         */
        boolean success = false;
        String url;
        @Override
        protected Integer doInBackground(String... params) {
            url = "http://www.backend.example/admin/staff-only-here/collection/iqt/send_request.php";
            // The check runs on the background thread, so its toast is posted to the UI thread.
            if (!isNetworkAvailable()) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {
                try {
                    success = new HttpPostRequest(url)
                            .post()
                            .writeBody("request=" + URLEncoder.encode(requestText, "UTF-8") + "&lang=" + Locale.getDefault().getLanguage().toString())
                            .isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(isCancelled()){
                return 1;
            }
            return 0;
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only a request that reached the server is confirmed.
            Toast.makeText(context, success ? R.string.sentsegn : R.string.connection_failed, Toast.LENGTH_LONG).show();
        }
    }
}
