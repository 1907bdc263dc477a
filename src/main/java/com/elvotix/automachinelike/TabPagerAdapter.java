/*
 * Supplies the fragments for MainActivity's four tabs and controls its add-tag floating button.
 * The constructor needs a MainActivity context to find the button, which it shows at once; showFab
 * and hideFab let callers switch it per tab.
 */
package com.elvotix.automachinelike;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    Context context;
    FloatingActionButton fab;
    public TabPagerAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        // The cast throws ClassCastException if the context is not a MainActivity.
        fab = (FloatingActionButton) ((MainActivity) context).findViewById(R.id.FAB_addTag);
        fab.show();
    }
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to categories, prefs, my tags and the Misti tab.
        switch (position) {
            case 0:
                return new CategoriesFragment();
            case 1:
                return new PrefsFragment();
            case 2:
                return new MyTagsFragment();
            case 3:
                return new MistiFragment();
            default:
                // Positions past 3 get no fragment, so tabCount must not be more than 4.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
    public void showFab(){
        fab.show();
    }

    public void hideFab(){
        fab.hide();
    }
}
