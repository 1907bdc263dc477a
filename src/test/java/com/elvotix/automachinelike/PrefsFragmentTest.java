/*
 * Checks that favourites marked on a category screen appear on the main screen's favourites tab,
 * and that removing the last one swaps the list for the empty view. It also checks the favourites
 * tab's request dialog.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PrefsFragmentTest {

    private static void tapFavourite(RecyclerView rows, int position) {
        // Tapping the row's image toggles its favourite mark.
        rows.getChildAt(position).findViewById(R.id.imageView).performClick();
    }

    @Test
    public void favouritesMarkedInACategoryAreListedAndRemoved() throws Exception {
        SubCatActivity category = Screens.category(0);
        RecyclerView rows = (RecyclerView) category.findViewById(R.id.recyclerview);
        // City trip goes to the first slot, Beach to the second; then City trip is unmarked.
        tapFavourite(rows, 1);
        tapFavourite(rows, 0);
        tapFavourite(rows, 1);

        // A new main screen is opened, so the favourites tab reads the marks made on the category
        // screen.
        MainActivity main = Screens.main();
        Screens.selectTab(main, 1);
        RecyclerView favourites = (RecyclerView) main.findViewById(R.id.recyclerview_prefs);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(1, favourites.getChildCount());
        assertEquals("Beach", ((TextView) favourites.getChildAt(0).findViewById(R.id.textview_name)).getText());

        // Removing the only favourite hides the list and shows nestedscrollview in its place.
        favourites.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(View.GONE, favourites.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nestedscrollview).getVisibility());
    }

    @Test
    public void aRequestReachesTheBackend() throws Exception {
        MainActivity main = Screens.main();
        Screens.selectTab(main, 1);
        Screens.requestsReachTheBackend(main);
    }
}
