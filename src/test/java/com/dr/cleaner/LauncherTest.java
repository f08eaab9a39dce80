/*
 * Checks under Robolectric that the manifest's launch intent resolves to MainActivity. It also
 * checks that the screen this opens carries the three circular gauges and shows the four action
 * buttons.
 */
package com.dr.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dr.cleaner.activity.MainActivity;
import com.dr.cleaner.service.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.grabner.circleprogress.CircleProgressView;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIntentShowsTheGaugesAndTheFourButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // Constructed and dropped before the activity is built, as FromHome.click also does, so
        // any setup done by its constructor is in place when MainActivity starts.
        new RunningApps();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the package had no launcher activity, getLaunchIntentForPackage would return null and
        // this would fail with a NullPointerException, not an assertion message.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        for (int id : new int[]{R.id.cvRam, R.id.cvStorage, R.id.cvCPU}) {
            assertTrue(home.findViewById(id) instanceof CircleProgressView);
        }
        for (int id : new int[]{R.id.btnClean, R.id.junk_clean, R.id.app_manager, R.id.background_app}) {
            // isShown needs the view and every one of its ancestors to be visible, so a button
            // inside a hidden container fails here even though findViewById finds it.
            assertTrue(home.findViewById(id).isShown());
        }
    }
}
