/*
 * Shows the category list, filters it from the toolbar search, and sends free-text requests to a
 * server. onCreateView starts LoadCategoriesTask, which posts the device language to two
 * endpoints, fills parallel name and id lists off the main thread, hands them to MainActivity and
 * builds the CategoryAdapter; if the category fetch fails it offers a retry button instead. Each
 * search keystroke rereads those lists from MainActivity, runs the two search methods and pushes
 * the results into the adapter, so search has data only after a load has stored it. The request
 * menu item opens a dialog whose text SendRequestTask posts while a progress dialog is shown.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Must be attached to a MainActivity: context is cast to it for the shared category lists, the
 * search data and the dialog's inflater.
 */
public class CategoriesFragment extends Fragment {

    EditText requestEditText;
    AlertDialog dialog;
    /**
     * Set from getActivity() in onCreateView and used by every task and listener afterwards, so
     * none of them may run before the view has been created.
     */
    Context context;
    RecyclerView categoriesList;
    ProgressBar progressBar;
    /**
     * Created once per view and shared by every SendRequestTask, which shows it before posting and
     * dismisses it when done.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null until a LoadCategoriesTask succeeds; search results are pushed into it on each
     * query change.
     */
    CategoryAdapter adapter;
    /**
     * Request text read from the dialog on send; SendRequestTask reads this field rather than an
     * execute argument.
     */
    String requestText;
    /**
     * Latest search results, rebuilt on each query change and passed to the adapter together.
     */
    List<String> filteredNames, filteredIds;
    SearchView searchView;
    View rootView;
    /**
     * Found and wired only when a category load fails; each tap hides it and starts a new load.
     */
    Button retryButton;

    /**
     * Returns category names whose name contains the query, or which own a subcategory whose name
     * contains it. subcategoryCategoryIds[i] is the category id of subcategoryNames[i], and ids
     * lines up with names. A repeated subcategory name resolves through its first index. The inner
     * loop reruns for every name, and the contains checks keep each result only once.
     */
    public List<String> searchCategories(ArrayList<String> names, ArrayList<String> ids, ArrayList<String> subcategoryNames, ArrayList<String> subcategoryCategoryIds, String query){
        // Lowercasing both the query and each name makes the match case-insensitive; an empty
        // query is contained in every name, so it returns all names.
        query = query.toLowerCase();
        List<String> filteredNames = new ArrayList <>();
        for (String name : names){
            if (name.toLowerCase().contains(query)){
                if (!filteredNames.contains(name)){
                    filteredNames.add(name);
                }
            }
            for (String subcategoryName : subcategoryNames){
                if (subcategoryName.toLowerCase().contains(query)){
                    // Maps the subcategory to its owner: its first index gives its category id,
                    // and that id's index in ids gives the category name. An id absent from ids
                    // gives index -1, so names.get throws.
                    if (!filteredNames.contains(names.get(ids.indexOf(subcategoryCategoryIds.get(subcategoryNames.indexOf(subcategoryName)))))){
                        filteredNames.add(names.get(ids.indexOf(subcategoryCategoryIds.get(subcategoryNames.indexOf(subcategoryName)))));
                    }
                }
            }
        }
        return filteredNames;
    }

    /**
     * Same walk and checks as searchCategories, but collects category ids, so with distinct names
     * and ids both results line up by index for the adapter. Example: names [Cars, Food], ids [1,
     * 2], subcategory Sports cars under 1, query car: Cars adds 1, Sports cars maps to 1 again and
     * is skipped, Food adds nothing, giving [1].
     */
    public List<String> searchCategoryIds(ArrayList<String> names, ArrayList<String> ids, ArrayList<String> subcategoryNames, ArrayList<String> subcategoryCategoryIds, String query){
        query = query.toLowerCase();
        List<String> filteredIds = new ArrayList <>();
        for (String name : names){
            if (name.toLowerCase().contains(query)){
                // indexOf resolves a repeated name to its first id, so a duplicate name
                // contributes only one id.
                if (!filteredIds.contains(ids.get(names.indexOf(name)))){
                    filteredIds.add(ids.get(names.indexOf(name)));
                }
            }
            for (String subcategoryName : subcategoryNames){
                if (subcategoryName.toLowerCase().contains(query)){
                    // Looking an id up in ids and reading it back returns the same id, but throws
                    // when the id is not in ids.
                    if (!filteredIds.contains(ids.get(ids.indexOf(subcategoryCategoryIds.get(subcategoryNames.indexOf(subcategoryName)))))){
                        filteredIds.add(ids.get(ids.indexOf(subcategoryCategoryIds.get(subcategoryNames.indexOf(subcategoryName)))));
                    }
                }
            }
        }
        return filteredIds;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.activity_sub_cat, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Ties the SearchView to the activity's searchable configuration, which its default submit
        // handling uses.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String newText){
                // Returning false lets the SearchView handle submit itself; filtering already
                // happens on every text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText){
                try {
                    // Both searches read the lists MainActivity received from the last successful
                    // load.
                    filteredNames=searchCategories(((MainActivity)context).getCategoryNames(), ((MainActivity)context).getCategoryIds(), ((MainActivity)context).getSubcategoryNames(),
                            ((MainActivity)context).getSubcategoryCategoryIds(), newText );
                    filteredIds=searchCategoryIds(((MainActivity)context).getCategoryNames(), ((MainActivity)context).getCategoryIds(), ((MainActivity)context).getSubcategoryNames(),
                            ((MainActivity)context).getSubcategoryCategoryIds(), newText );
                    // The adapter gets names and ids in matching order, then redraws and scrolls
                    // to the top so the first match is visible.
                    adapter.updateItems( filteredNames, filteredIds);
                    adapter.notifyDataSetChanged();
                    categoriesList.scrollToPosition(0);
                } catch (Exception e) {
                    // A failure in the searches or the update is only printed, and the list keeps
                    // its previous items.
                    e.printStackTrace();
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        context = getActivity();
        // Without this the fragment's onCreateOptionsMenu is not called, so the search view would
        // never be set up.
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(context);
        categoriesList = (RecyclerView) rootView.findViewById(R.id.recyclerview_categories);
        categoriesList.setHasFixedSize(true);
        categoriesList.setLayoutManager(new LinearLayoutManager(context));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // A new load starts each time the view is created, including when the fragment's view is
        // rebuilt.
        new LoadCategoriesTask().execute();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.open_info:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens a store search URI; with no app to handle it startActivity throws, and
                    // the catch turns that into a toast.
                    intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                    startActivity(intent);
                }catch(Exception e){
                    Toast.makeText(context, R.string.nomarket, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.open_insta:
                try{
                    // getLaunchIntentForPackage returns null when the package is not installed,
                    // and startActivity then throws, landing in the catch.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    startActivity(intent);
                }catch(Exception e){
                    Toast.makeText(context, R.string.not_installed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.request:
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogAnimationAdd);
                dialog = builder
                        .setTitle(R.string.request)
                        .setPositiveButton(R.string.send, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                // Apostrophes are replaced with the literal BLACK before the
                                // length check, so a lone apostrophe becomes 5 characters and
                                // passes; text of 0 to 2 characters only shows an error toast.
                                requestText = requestEditText.getText().toString().replace("'", "BLACK");
                                if (requestText.length() > 2){
                                    dialog.dismiss();
                                    // The task reads requestText from the field, so it has to be
                                    // set before execute.
                                    new SendRequestTask().execute();
                                }else Toast.makeText(context, R.string.errTextInsert, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                            }
                        })
                        .setView(((MainActivity)context).getLayoutInflater().inflate(R.layout.alertdialog_send_req, null))
                        .show();
                // The dialog's content view exists only after show(), so the field is found here
                // and read later by the send click.
                requestEditText = (EditText) dialog.findViewById(R.id.editText);
                break;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    /**
     * Posts the request text and language once; the succeeded flag, not the returned Integer,
     * decides the final toast.
     */
    public class SendRequestTask extends AsyncTask<String, Void, Integer>{

        String url;
        /**
         * Stays false when offline or when the post throws, so onPostExecute then reports
         * connection_failed.
         */
        boolean succeeded = false;

        @Override
        protected void onPreExecute(){
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0){
            url = "http://tags.example/admin/staff-only-here/collection/iqt/send_request.php";
            if (isNetworkAvailable()){
                try {
                    // Form body with the URL-encoded request text and the device language code.
                    String body = "request=" + URLEncoder.encode(requestText, "UTF-8") + "&lang=" + Locale.getDefault().getLanguage().toString();
                    succeeded = new HttpPostRequest(url).post().writeBody(body).isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // toasts can only be shown from the main thread
                final String message = getString(R.string.connection_failed);
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run(){
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // 1 when cancelled, 0 otherwise; onPostExecute ignores it, and AsyncTask calls
            // onCancelled instead of onPostExecute for a cancelled task.
            if (isCancelled()) return 1;
            else return 0;
        }

        @Override
        protected void onPostExecute(Integer v){
            super.onPostExecute(v);
            progressDialog.dismiss();
            Toast.makeText(context, succeeded ? R.string.sentsegn : R.string.connection_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports true for a network that is still connecting as well as a connected one. With no
     * active network getActiveNetworkInfo returns null, and the resulting exception is caught,
     * giving false.
     */
    private boolean isNetworkAvailable(){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Fetches categories and subcategories one after the other, each in its own try, so a
     * subcategory failure leaves the categories usable.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, Void, Void>{

        /**
         * Parallel lists filled by index: subcategoryCategoryIds[i] is the category id of
         * subcategory i. Each task has its own lists, so a load started while another runs does not
         * mix into its lists.
         */
        JSONArray categories = null, subcategories = null;
        ArrayList<String> categoryNames = new ArrayList <>();
        ArrayList<String> categoryIds = new ArrayList <>();
        ArrayList<String> subcategoryCategoryIds = new ArrayList <>();
        ArrayList<String> subcategoryIds = new ArrayList <>();
        ArrayList<String> subcategoryNames = new ArrayList <>();
        ArrayList<String> subcategoryTags = new ArrayList <>();

        String urlCategories = "http://tags.example/admin/staff-only-here/collection/iqt/get_categories.php";
        String urlSubcategories = "http://tags.example/admin/staff-only-here/collection/iqt/get_subcategories.php";

        @Override
        protected void onPreExecute(){
            // Runs on the main thread before the fetch, so the spinner is visible for the whole
            // load.
            progressBar.setVisibility(View.VISIBLE);
            categoryNames.clear();
            subcategoryIds.clear();
            subcategoryNames.clear();
            subcategoryTags.clear();
            categoryIds.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0){
            if (isNetworkAvailable()){
                try {
                    // The body carries only the device language code.
                    String body = "&lang="+Locale.getDefault().getLanguage().toString();
                    // categories becomes non-null as soon as the array is read, so an error on a
                    // later item still counts as success, keeping the items parsed so far.
                    categories = new HttpPostRequest(urlCategories).post().writeBody(body).readJsonArray();
                    if (categories != null){
                        for (int i = 0; i < categories.length(); i++){
                            // After cancellation the loop keeps going but adds nothing.
                            if (!isCancelled()){
                                categoryNames.add(categories.getJSONObject(i).getString("categories_name").toString());
                                categoryIds.add(categories.getJSONObject(i).getString("categories_id").toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String body = "&lang="+Locale.getDefault().getLanguage().toString();
                    subcategories = new HttpPostRequest(urlSubcategories).post().writeBody(body).readJsonArray();
                    if (subcategories != null){
                        for (int i = 0; i < subcategories.length(); i++){
                            if (!isCancelled()){
                                subcategoryNames.add(subcategories.getJSONObject(i).getString("subcategory_name").toString());
                                subcategoryIds.add(subcategories.getJSONObject(i).getString("subcategory_id").toString());
                                subcategoryTags.add(subcategories.getJSONObject(i).getString("subcategory_tags").toString());
                                // category_id links each subcategory to a category; the search
                                // maps it back through categoryIds.
                                subcategoryCategoryIds.add(subcategories.getJSONObject(i).getString("category_id").toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            // A null categories array, whether offline or from a failed request, shows the retry
            // button instead of the list.
            if (categories == null){
                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                retryButton = (Button) rootView.findViewById(R.id.buttonRitenta);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        retryButton.setVisibility(View.GONE);
                        // A fresh task is needed because an AsyncTask instance can be executed
                        // only once.
                        new LoadCategoriesTask().execute();
                    }
                });
            }else{
                ((MainActivity)context).setCategoryNames(categoryNames);
                ((MainActivity)context).setCategoryIds(categoryIds);
                ((MainActivity)context).setSubcategoryNames(subcategoryNames);
                ((MainActivity)context).setSubcategoryIds(subcategoryIds);
                ((MainActivity)context).setSubcategoryTags(subcategoryTags);
                ((MainActivity)context).setSubcategoryCategoryIds(subcategoryCategoryIds);

                // On success the loaded lists have just been stored in MainActivity for the search
                // listener; the list is then shown with a new adapter.
                categoriesList.setVisibility(View.VISIBLE);
                adapter = new CategoryAdapter(context, categoryNames, categoryIds);
                categoriesList.setAdapter(adapter);

                progressBar.setVisibility(View.GONE);
            }
            // A missing subcategory array only warns; categories still show, but search then
            // matches category names alone.
            if (subcategories == null){
                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
