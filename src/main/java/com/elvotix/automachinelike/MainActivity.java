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
    ArrayList<String> mainItems = new ArrayList<>();
    ArrayList<String> otherItems = new ArrayList<>();
    // Subcategory names, ids and tags, and the category id of each subcategory.
    ArrayList<String> myItems = new ArrayList<>();
    ArrayList<String> categoryItems = new ArrayList<>();
    ArrayList<String> mixedItems = new ArrayList<>();
    ArrayList<String> preferenceItems = new ArrayList<>();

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
        final TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), 4);
        viewPager.setAdapter(adapter);
        // The add button belongs to the my-tags tab only.
        adapter.hideFab();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab.getPosition() == 2) adapter.showFab();
                else adapter.hideFab();
            }
        });
        //Init Ads
        CacheCleaner.initBanner(this, getWindow().getDecorView().getRootView());
        CacheCleaner.initInterstitial(this);
    }

    public ArrayList<String> getMainItems() {
        return mainItems;
    }

    public void setMainItems(ArrayList<String> mainItems) {
        this.mainItems = mainItems;
    }

    public ArrayList<String> getOtherItems() {
        return otherItems;
    }

    public void setOtherItems(ArrayList<String> otherItems) {
        this.otherItems = otherItems;
    }

    public ArrayList<String> getMyItems() {
        return myItems;
    }

    public void setMyItems(ArrayList<String> myItems) {
        this.myItems = myItems;
    }

    public ArrayList<String> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(ArrayList<String> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public ArrayList<String> getMixedItems() {
        return mixedItems;
    }

    public void setMixedItems(ArrayList<String> mixedItems) {
        this.mixedItems = mixedItems;
    }

    public ArrayList<String> getPreferenceItems() {
        return preferenceItems;
    }

    public void setPreferenceItems(ArrayList<String> preferenceItems) {
        this.preferenceItems = preferenceItems;
    }

    // CategoryAdapter reads the same list under this name.
    public ArrayList<String> getPreferenceList() {
        return preferenceItems;
    }
}
