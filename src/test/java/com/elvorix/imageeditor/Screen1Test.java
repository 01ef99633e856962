/*
 * Checks the home screen. The launcher intent from the package manager must name Screen1, its four
 * tiles must be visible with the main and ad containers present, and the More Apps tile must open
 * a store search for the publisher's apps.
 */
package com.elvorix.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pixleditor.sumitpatel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Screen1Test {

    @Test
    public void launcherOpensScreen1WithItsTiles() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest; a null here fails on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Screen1.class.getName(), launch.getComponent().getClassName());

        Screen1 screen = Robolectric.buildActivity(Screen1.class, launch).setup().get();
        // All four tiles must be visible right after setup.
        for (int id : new int[]{R.id.ColorSplash, R.id.PhotoEditor, R.id.MyWork, R.id.MoreApp}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        assertNotNull(screen.findViewById(R.id.MainContainer));
        assertNotNull(screen.findViewById(R.id.adViewContainer));
    }

    @Test
    public void moreAppsOpensThePublishersAppsInTheStore() {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        screen.findViewById(R.id.MoreApp).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // This must be the exact uri string that Commonutils.moreApps parses.
        assertEquals("market://search?q=pub:PixlEditor", store.getDataString());
    }
}
