/*
 * Drives RunService with shadowed memory figures. The boot broadcast must start RunService. A
 * created service checks memory on the main looper within one second and posts notification 113,
 * which opens CleanRamActivity, when free memory is low for the device's size band. Destroying the
 * service must stop that check.
 */
package io.melvatro.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.melvatro.sdk.activies.CleanRamActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RamWarningTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Takes megabytes and stores bytes; 1048576 is 1024 × 1024.
     */
    private void memory(long totalMegs, long freeMegs) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMegs * 1048576L;
        info.availMem = freeMegs * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void bootStartsTheWatchAndLowMemoryPostsTheWarning() {
        // 400 of 2048 MB is about 19.5% free, low enough for a warning.
        memory(2048, 400);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RunService.class.getName(), started.getComponent().getClassName());

        // The service is built with the exact intent the boot receiver sent.
        Robolectric.buildService(RunService.class, started).create();
        // One second of looper time is enough for the first memory check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification warning = shadowOf(notifications).getNotification(113);
        Intent tap = shadowOf(warning.contentIntent).getSavedIntent();
        assertEquals(CleanRamActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void thresholdsGoByMegabytes() {
        // 28% free of 2 GB is above the 25% of the 1700-2500 MB band.
        memory(2048, 580);
        // The same one-second wait as the warning case, so the missing notification is due to the
        // threshold and not to time.
        Robolectric.buildService(RunService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(notifications).getNotification(113));
    }

    @Test
    public void destroyedServiceStopsWatching() {
        memory(2048, 400);
        // Destroy comes before the looper runs, so a check posted during create must have been
        // removed, or it would fire within the second.
        Robolectric.buildService(RunService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(notifications).getNotification(113));
    }
}
