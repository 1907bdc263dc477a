/*
 * Checks the mix tab over the twelve subcategories loaded on the main screen. It covers adding a
 * row's tags to a selection capped at thirty, the counter and the combined text, copying to the
 * clipboard, and a search that narrows the rows while each row keeps its added state. setUp waits
 * for the main screen's load and selects tab 3 before each test.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MistiFragmentTest {
    MainActivity main;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        main = Screens.main();
        Screens.selectTab(main, 3);
        list = (RecyclerView) main.findViewById(R.id.recyclerview_misti);
    }

    /**
     * Idles first, so the rebinding after a click has reached the row views. Positions are indexes
     * of the rows currently laid out.
     */
    private TextView row(int position, int viewId) {
        Screens.idle();
        return (TextView) list.getChildAt(position).findViewById(viewId);
    }

    private String text(int viewId) {
        return ((TextView) main.findViewById(viewId)).getText().toString();
    }

    @Test
    public void theSelectionHoldsAtMostThirtyTagsAndIsCopied() {
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("0 Tags", text(R.id.textview_limit));
        // Beach gives its first ten tags of twelve; City trip and Mountains ten each.
        for (int i = 0; i < 3; i++) row(i, R.id.toggle).performClick();
        assertEquals("30 Tags", text(R.id.textview_limit));
        assertEquals("Remove", row(0, R.id.toggle).getText().toString());

        // A fourth row would take the selection past thirty, so it is refused: the toast appears,
        // its label stays Add and the count stays 30.
        row(3, R.id.toggle).performClick();
        assertEquals(main.getString(R.string.reachedlimit), ShadowToast.getTextOfLatestToast());
        assertEquals("Add", row(3, R.id.toggle).getText().toString());
        assertEquals("30 Tags", text(R.id.textview_limit));

        // Removing City trip drops its ten tags (30 to 20), while the tags of Beach and Mountains
        // stay in the text.
        row(1, R.id.toggle).performClick();
        assertEquals("20 Tags", text(R.id.textview_limit));
        assertTrue(text(R.id.textview_mixedtags).startsWith("#beach #sea"));
        assertTrue(text(R.id.textview_mixedtags).contains("#mountains"));
        assertTrue(!text(R.id.textview_mixedtags).contains("#citytrip"));

        main.findViewById(R.id.copyall).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(R.id.textview_mixedtags), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNarrowsTheRowsAndEachRowKeepsItsOwnState() {
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();

        // The filter leaves only Yoga, at child 0. Adding it there must mark the Yoga row, which
        // is back at position 8 once the search is cleared.
        search.setQuery("yoga", false);
        Screens.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Yoga", row(0, R.id.textview_name).getText().toString());
        row(0, R.id.toggle).performClick();
        assertTrue(text(R.id.textview_mixedtags).startsWith("#yoga #meditation"));

        search.setQuery("", false);
        Screens.idle();
        assertEquals(12, list.getChildCount());
        assertEquals("Add", row(0, R.id.toggle).getText().toString());
        assertEquals("Remove", row(8, R.id.toggle).getText().toString());
        // Toggling the same row again removes Yoga's tags, which brings the count back to zero and
        // shows that the state followed the row and not the position.
        row(8, R.id.toggle).performClick();
        assertEquals("0 Tags", text(R.id.textview_limit));
    }

    @Test
    public void aRequestReachesTheBackend() throws Exception {
        Screens.requestsReachTheBackend(main);
    }
}
