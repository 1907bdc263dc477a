/*
 * Checks the main screen's four tabs and its chain of ad banners, with the backend started before
 * each test. The tab test walks tabs 2, 3 and 1 through Screens.selectTab, which idles the looper
 * long enough for the add button's show and hide to settle.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import backend.Backend;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void fourTabsAndTheAddButtonOnTheMyTagsTabOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        View fab = activity.findViewById(R.id.FAB_addTag);

        assertEquals(4, tabs.getTabCount());
        assertEquals("Categories", tabs.getTabAt(0).getText());
        assertEquals("Mix", tabs.getTabAt(3).getText());
        // Hidden at start, because onCreate hides the button before any tab is selected.
        assertEquals(View.GONE, fab.getVisibility());
        Screens.selectTab(activity, 2);
        assertEquals(View.VISIBLE, fab.getVisibility());
        Screens.selectTab(activity, 3);
        // Only "not VISIBLE" is asserted, so either GONE or INVISIBLE passes after hiding.
        assertTrue(fab.getVisibility() != View.VISIBLE);
        Screens.selectTab(activity, 1);
        assertTrue(fab.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theAdsFallBackToStartApp() {
        // The log is cleared before launch, so the "showAd" check below counts only this launch's
        // entries.
        ShadowLog.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the ad callbacks posted to the main looper before the container is read.
        Screens.idle();

        // AdMob's banner, then Facebook's, then StartApp's, which shows.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.admobViewContainer);
        assertEquals(3, container.getChildCount());
        assertTrue(container.getChildAt(2) instanceof Banner);
        assertTrue(ShadowLog.getLogs().toString().contains("showAd"));
    }
}
