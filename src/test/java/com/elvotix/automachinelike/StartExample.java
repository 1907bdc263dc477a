/*
 * Runs the app's launch path once and prints the text of the first screen it reaches.
 * StartActivity is driven until it finishes, and the screen named in its started intent is built
 * with that intent. The run then waits until the tree holds no visible ProgressBar. Both helpers
 * walk the view tree recursively from the window's decor view.
 */
package com.elvotix.automachinelike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does, with the backend replacement up, follows StartActivity to
 * the screen it opens and prints what that screen shows. Run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Backend.start();
        final StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Screens.until(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class comes from the intent's component name, so MainActivity and FirstActivity are
        // handled alike. asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        Screens.until(() -> !loading(screen.getWindow().getDecorView()));

        System.out.println("StartActivity opened " + screenClass.getSimpleName() + ", which shows:");
        print(screen.getWindow().getDecorView());
    }

    private static boolean loading(View view) {
        // A hidden view ends the walk for its whole subtree, so a ProgressBar under a GONE parent
        // does not count as loading.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof ProgressBar) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so hidden branches are
        // skipped.
        if (!view.isShown()) return;
        // Only non-empty text with some area on screen is printed; getGlobalVisibleRect returns
        // false for a view that is clipped away entirely.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
