/*
 * Checks both outcomes of FirstActivity's download button. The first click starts a view intent
 * for AppConfig.updateUrl, which is set here before the screen is built.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FirstActivityTest {

    @Test
    public void downloadOpensTheUpdateUrl() {
        AppConfig.updateUrl = "https://appconfig.example/download/app.apk";
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        activity.findViewById(R.id.download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConfig.updateUrl, intent.getDataString());

        // checkActivities(true) makes the shadow application throw when no activity resolves the
        // intent, so the second click reaches the catch and its nomarket toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.download).performClick();
        assertEquals(activity.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
    }
}
