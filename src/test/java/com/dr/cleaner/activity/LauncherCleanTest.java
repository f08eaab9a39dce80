/*
 * Robolectric tests for the launcher-shortcut clean screen. RunningApps, with its Memory shadow,
 * builds a fake process list. Each `add` takes a package, a flag the comments tie to system apps,
 * a number, and a memory size in KB. The screen places its animation at the shortcut bounds
 * carried by the intent, kills the eligible apps, reports the freed amount, and finishes shortly
 * after.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dr.cleaner.R;
import com.dr.cleaner.service.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.Memory.class)
public class LauncherCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shortcutCleansAllButSystemAndThisAppThenCloses() {
        // Only the 100 MB of mail is freed: the system app and this app are spared.
        new RunningApps().add(app.getPackageName(), false, 100, 20 * 1024)
                .add("com.example.mail", false, 101, 100 * 1024)
                .add("com.example.phone", true, 102, 30 * 1024);
        Intent intent = new Intent(app, LauncherCleanActivity.class);
        // The shortcut's bounds run from x=100 to x=180, so their horizontal centre is 140.
        intent.setSourceBounds(new Rect(100, 200, 180, 280));
        LauncherCleanActivity activity = Robolectric.buildActivity(LauncherCleanActivity.class, intent).setup().get();

        View anim = activity.findViewById(R.id.layout_anim);
        // The animation view's left margin is the bounds' centre minus half its measured width:
        // 140 − width/2.
        assertEquals(140 - anim.getMeasuredWidth() / 2, ((RelativeLayout.LayoutParams) anim.getLayoutParams()).leftMargin);
        shadowOf(Looper.getMainLooper()).idle();
        // Only mail's 100 × 1024 KB counts, which is 102400 / 1024 = 100.0 MB.
        assertEquals("Successfully cleared 100.0 MB " + app.getString(R.string.sms_ram),
                ((TextView) activity.findViewById(R.id.txtCleanStatus)).getText().toString());
        // The shadow ActivityManager records the last package passed to killBackgroundProcesses;
        // mail is the only one the screen should kill.
        assertEquals("com.example.mail", shadowOf((android.app.ActivityManager)
                app.getSystemService(Application.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The screen stays open while the result is shown and has finished within the next second
        // of looper time.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutSourceBoundsItClosesAtOnce() {
        new RunningApps();
        // With no source bounds there is nothing to animate from, and the screen finishes during
        // setup.
        LauncherCleanActivity activity = Robolectric.buildActivity(LauncherCleanActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
