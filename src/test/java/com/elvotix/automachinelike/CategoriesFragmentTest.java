/*
 * Checks the categories tab against the local backend. It covers the cards listed and the
 * index-aligned lists handed to MainActivity, and a retry after a load from an empty data
 * directory fails. It also covers search by a category's or a subcategory's name, a card opening
 * SubCatActivity with its subcategories, and the request dialog. setUp starts the backend before
 * each test, and tearDown points it back at its default data so that a swapped directory never
 * reaches the next test.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CategoriesFragmentTest {
    MainActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.dataDir = Backend.DATA;
    }

    private void open() throws Exception {
        activity = Screens.main();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview_categories);
    }

    /**
     * Idles the main looper first, so posted adapter updates, such as a search filter, reach the
     * RecyclerView before its children are read. Only the laid-out children are counted.
     */
    private List<String> shownNames() {
        Screens.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_category)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheCategoriesTheBackendServesAndHandsOnTheLists() throws Exception {
        open();

        assertEquals(Arrays.asList("Travel", "Food", "Fitness", "Nature"), shownNames());
        assertEquals(Arrays.asList("1", "2", "3", "4"), activity.getCategoryIds());
        // Index 8 of the names, the category ids and the tags all describe Yoga in category 3,
        // which shows the lists stay aligned by index.
        assertEquals(12, activity.getSubcategoryNames().size());
        assertEquals("Yoga", activity.getSubcategoryNames().get(8));
        assertEquals("3", activity.getSubcategoryCategoryIds().get(8));
        assertTrue(activity.getSubcategoryTags().get(8).startsWith("#yoga #meditation"));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsAgain() throws Exception {
        // An empty temporary directory gives the backend nothing to serve, so the load fails and
        // the retry button appears with the connection_failed toast.
        Backend.dataDir = Files.createTempDirectory("empty");
        // The activity is built directly, because Screens.main waits for an adapter that a failed
        // load never sets.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View retry = activity.findViewById(R.id.buttonRitenta);
        Screens.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());

        // The data is restored before the click, so the retry's load succeeds.
        Backend.dataDir = Backend.DATA;
        retry.performClick();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview_categories);
        Screens.until(() -> list.getAdapter() != null);
        assertEquals(4, shownNames().size());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void searchFindsACategoryByItsOwnOrASubcategoryName() throws Exception {
        open();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();

        search.setQuery("yoga", false);
        // "yoga" matches no category name but matches Yoga under Fitness, so only Fitness shows.
        // "foo" matches the category name Food as a substring. An empty query brings back all
        // four.
        assertEquals(Arrays.asList("Fitness"), shownNames());
        search.setQuery("foo", false);
        assertEquals(Arrays.asList("Food"), shownNames());
        search.setQuery("", false);
        assertEquals(Arrays.asList("Travel", "Food", "Fitness", "Nature"), shownNames());
    }

    @Test
    public void aCardOpensItsCategory() throws Exception {
        open();
        // Called for its idle, so the cards are laid out before one is clicked.
        shownNames();
        list.getChildAt(2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fitness", intent.getStringExtra("category_name"));
        assertEquals(Arrays.asList("31", "32", "33"), intent.getStringArrayListExtra("subcategoriesIds"));
        assertEquals(Arrays.asList("Gym", "Running", "Yoga"), intent.getStringArrayListExtra("subcategoriesNames"));
    }

    @Test
    public void aRequestReachesTheBackend() throws Exception {
        open();

        // The text "ab" is answered with the errTextInsert toast instead of the sent message.
        assertEquals(activity.getString(R.string.errTextInsert), Screens.request(activity, "ab"));
        Screens.requestsReachTheBackend(activity);
    }
}
