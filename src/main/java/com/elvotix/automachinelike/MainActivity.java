/*
 * Builds the main screen: four titled tabs, a ViewPager fed by TabPagerAdapter, and two listeners
 * that keep tab and page in step. A tab selection also shows or hides the adapter's add button.
 * The ads are then started through CacheCleaner. The activity also holds six lists that the
 * fragments fill through the setters and read through the getters. Entries at the same index
 * belong together.
 */
package com.elvotix.automachinelike;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Main screen: four tabs over TabPagerAdapter, the ads, and the lists that CategoriesFragment
 * loads and the other screens read. The lists are parallel by index, as the fragments fill them.
 */
public class MainActivity extends AppCompatActivity {
    // Category names and their ids.
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> categoryIds = new ArrayList<>();
    // Subcategory names, ids and tags, and the category id of each subcategory.
    ArrayList<String> subcategoryNames = new ArrayList<>();
    ArrayList<String> subcategoryIds = new ArrayList<>();
    ArrayList<String> subcategoryTags = new ArrayList<>();
    /**
     * Entry i is the category id of subcategory i. In the tests, for example, index 8 holds Yoga,
     * and its entry here is "3".
     */
    ArrayList<String> subcategoryCategoryIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_categories));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_prefs));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_my));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_misti));
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The count 4 must match the four tabs added above: the tabs carry the titles and the
        // adapter carries the pages, so a change to one needs the same change to the other.
        final TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), 4);
        viewPager.setAdapter(adapter);
        // The add button belongs to the my-tags tab only.
        adapter.hideFab();
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is selected, so either control drives the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Position 2 is the third tab (tab_my); every other position hides the button, so
                // tabs 0, 1 and 3 never show it.
                if (tab.getPosition() == 2) adapter.showFab();
                else adapter.hideFab();
            }
        });
        //Init Ads
        CacheCleaner.initBanner(this, getWindow().getDecorView().getRootView());
        CacheCleaner.initInterstitial(this);
    }

    /**
     * Each getter returns the held list itself, not a copy, so a caller's changes are seen by
     * every other reader.
     */
    public ArrayList<String> getCategoryNames() {
        return categoryNames;
    }

    /**
     * Each setter replaces the reference, so a list fetched before the call no longer reflects
     * what the activity holds.
     */
    public void setCategoryNames(ArrayList<String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    public ArrayList<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(ArrayList<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public ArrayList<String> getSubcategoryNames() {
        return subcategoryNames;
    }

    public void setSubcategoryNames(ArrayList<String> subcategoryNames) {
        this.subcategoryNames = subcategoryNames;
    }

    public ArrayList<String> getSubcategoryIds() {
        return subcategoryIds;
    }

    public void setSubcategoryIds(ArrayList<String> subcategoryIds) {
        this.subcategoryIds = subcategoryIds;
    }

    public ArrayList<String> getSubcategoryTags() {
        return subcategoryTags;
    }

    public void setSubcategoryTags(ArrayList<String> subcategoryTags) {
        this.subcategoryTags = subcategoryTags;
    }

    public ArrayList<String> getSubcategoryCategoryIds() {
        return subcategoryCategoryIds;
    }

    public void setSubcategoryCategoryIds(ArrayList<String> subcategoryCategoryIds) {
        this.subcategoryCategoryIds = subcategoryCategoryIds;
    }
}
