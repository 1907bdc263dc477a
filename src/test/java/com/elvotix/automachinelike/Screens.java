package com.elvotix.automachinelike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Opens the screens as the app does, with the backend replacement answering. */
class Screens {
    /**
     * AsyncTasks run their background part on a real thread and post the rest to the paused main
     * looper: idle it until the condition holds.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, once its categories have loaded. */
    static MainActivity main() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_categories);
        until(() -> list.getAdapter() != null);
        idle();
        return activity;
    }

    /** Selects the main screen's tab and lets its page and the add button settle. */
    static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The category card at this position, opened from the main screen. */
    static SubCatActivity category(int position) throws Exception {
        MainActivity main = main();
        ((RecyclerView) main.findViewById(R.id.recyclerview_categories)).getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SubCatActivity activity = Robolectric.buildActivity(SubCatActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
