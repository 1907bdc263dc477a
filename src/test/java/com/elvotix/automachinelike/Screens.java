package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** Sends a request from the screen's menu, waits for its task to end and gives the last toast. */
    static String request(Activity screen, String text) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.request);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen's request reaches the backend form-encoded; offline, it is not said to be sent. */
    static void requestsReachTheBackend(Activity screen) throws Exception {
        Backend.requests.clear();
        assertEquals(screen.getString(R.string.sentsegn), request(screen, "fish & chips"));
        assertEquals(Arrays.asList("request=fish+%26+chips&lang=en"), Backend.requests);

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.connection_failed), request(screen, "more tags"));
        assertEquals(1, Backend.requests.size());
    }
}
