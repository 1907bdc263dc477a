/*
 * Robolectric tests of SubCatActivity, each opening a category screen through
 * Screens.category(index) and checking it by reading the views attached to its RecyclerView. The
 * shown and favouriteImage helpers call Screens.idle() before touching the list, and the tests
 * then check row text, search filtering, favourite stars that survive reopening the screen,
 * copying to the clipboard, ad fallbacks and menu links.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SubCatActivityTest {

    /**
     * Collects the text of the view with the given id from each row view the RecyclerView
     * currently has attached, in child order, so a row that is not attached is not listed.
     */
    private static List<String> shown(SubCatActivity activity, int viewId) {
        Screens.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheSubcategoriesOfTheOpenedCategory() throws Exception {
        SubCatActivity activity = Screens.category(0);

        assertEquals("Travel", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Beach", "City trip", "Mountains"), shown(activity, R.id.textview_name));
        assertEquals(Arrays.asList("12 Tags", "10 Tags", "10 Tags"), shown(activity, R.id.textview_tagsnumber));
        // Facebook's banner failed and StartApp's took its place.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fbadViewContainer);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof Banner);

        // The home (up) item has to finish the screen rather than start another one.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchNarrowsTheRowsByName() throws Exception {
        SubCatActivity activity = Screens.category(0);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();

        // "MOUNT" matching "Mountains" shows the filter ignores case; clearing the query must
        // bring back all three rows in their first order.
        search.setQuery("MOUNT", false);
        assertEquals(Arrays.asList("Mountains"), shown(activity, R.id.textview_name));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Beach", "City trip", "Mountains"), shown(activity, R.id.textview_name));
    }

    private static ImageView favouriteImage(SubCatActivity activity, int position) {
        Screens.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        return (ImageView) list.getChildAt(position).findViewById(R.id.imageView);
    }

    /**
     * Returns the resource id the row's star drawable was created from, so it can be compared with
     * btn_star_big_on or btn_star_big_off.
     */
    private static int star(SubCatActivity activity, int position) {
        return shadowOf(favouriteImage(activity, position).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowFoundBySearchIsStarredAsAFavourite() throws Exception {
        SubCatActivity activity = Screens.category(0);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("MOUNT", false);
        // With the filter on, position 0 is the only row left, Mountains, so this click stars
        // Mountains and not the first row of the full list.
        favouriteImage(activity, 0).performClick();
        assertEquals(android.R.drawable.btn_star_big_on, star(activity, 0));

        // A fresh screen shows the full list, where Mountains is at position 2 and Beach at 0; the
        // star set under search must still be on, and a second click must turn it off.
        activity = Screens.category(0);
        assertEquals(android.R.drawable.btn_star_big_off, star(activity, 0));
        assertEquals(android.R.drawable.btn_star_big_on, star(activity, 2));
        favouriteImage(activity, 2).performClick();
        assertEquals(android.R.drawable.btn_star_big_off, star(activity, 2));
    }

    @Test
    public void aRequestReachesTheBackend() throws Exception {
        Screens.requestsReachTheBackend(Screens.category(0));
    }

    @Test
    public void copyPutsTheRowsTagsOnTheClipboard() throws Exception {
        SubCatActivity activity = Screens.category(1);
        // The interstitial is idle before the copy, so the isLoading check at the end proves the
        // copy click itself started a load.
        assertFalse(activity.interstitialAd.isLoading());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Row 2 of category 1 is the row whose tags begin with "#dessert #cake".
        list.getChildAt(2).findViewById(R.id.copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("#dessert #cake"));
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.interstitialAd.isLoading());
    }

    @Test
    public void theMenuLinksSayWhenNoAppOpensThem() throws Exception {
        SubCatActivity activity = Screens.category(0);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // screen's toast fallbacks are what these clicks reach.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        shadowOf(activity).clickMenuItem(R.id.open_insta);
        assertEquals(activity.getString(R.string.not_installed), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.open_info);
        assertEquals(activity.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
    }
}
