/*
 * Exercises the home screen under Robolectric on a fixed device set up before each test. That
 * device has two running apps, 4000 MB of memory with 1000 MB free, a data partition of 100 blocks
 * with 20 free, and a sticky battery broadcast reading 315. home() builds MainActivity, drains the
 * main looper and keeps the controller, so tearDown can close the activity. waitFor mixes short
 * real sleeps with simulated looper time, so work finishing on other threads can be awaited.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import at.grabner.circleprogress.CircleProgressView;

import com.dr.cleaner.R;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.fragment.AdsFragment;
import com.dr.cleaner.service.RunningApps;

import io.melvatro.sdk.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The RunningApps.Memory shadow is active in every test here, alongside the apps that setUp
 * registers through RunningApps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.Memory.class)
public class HomeTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The boolean is false for Mail and true for Phone, and boost is expected to clear only
        // Mail. Mail's 100 * 1024 is reported as 100.0 MB, so this figure is in kilobytes.
        new RunningApps().add("com.example.mail", false, 101, 100 * 1024).add("com.example.phone", true, 102, 50 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The RAM gauge should read (4000 - 1000) / 4000 = 75% used.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 100 blocks with 20 free gives 80% used on the storage gauge.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 20);
        // Sticky, so a receiver registered later still gets it at once. The reading 315 is in
        // tenths of a degree: 31.5 °C in the notification, and within 0.5 of 31 on the gauge.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("present", true).putExtra("temperature", 315));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pauses, stops and destroys in the order the system would, so the activity does not
            // outlive its test.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity home() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs whatever setup left queued on the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms real sleep plus 20 ms of simulated time, about 3 s of wall
        // time; if the condition never holds, the assertTrue after the loop fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void homeShowsGaugesBannerPageAndNotification() throws Exception {
        MainActivity activity = home();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true).putExtra("temperature", 315));
        CircleProgressView ram = activity.findViewById(R.id.cvRam);
        CircleProgressView storage = activity.findViewById(R.id.cvStorage);
        CircleProgressView battery = activity.findViewById(R.id.cvCPU);
        waitFor(() -> ram.getCurrentValue() > 74.5f && storage.getCurrentValue() > 79.5f
                && battery.getCurrentValue() > 30.5f);
        assertEquals(75f, ram.getCurrentValue(), 0.5f);
        assertEquals(80f, storage.getCurrentValue(), 0.5f);
        assertEquals(31f, battery.getCurrentValue(), 0.5f);
        // each gauge is set once: nothing goes on posting to the main thread
        ServerRule.idleAWhile();
        Thread.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 1 of the pager is the ads page; its medium banner holds one child once the server's
        // answer has arrived.
        AdsFragment ads = (AdsFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        LinearLayout banner = ads.getView().findViewById(R.id.medium_banner);
        assertEquals(1, banner.getChildCount());

        // The notification with id 1 is read, and its RemoteViews are inflated into a real view to
        // get the CPU text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("31.5°C", ((TextView) content.findViewById(R.id.txtCpu)).getText().toString());
    }

    @Test
    public void notificationStaysOffWhenSwitchedOff() {
        // The preference is false before the activity starts, so no notification should ever be
        // posted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showNotification", false).commit();
        home();
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void oneTapBoostReportsTheCheckedAppsMemory() {
        MainActivity activity = home();
        activity.findViewById(R.id.btnClean).performClick();
        // Only Mail's memory is counted and only Mail is killed; a second tap finds nothing left
        // and shows the other message.
        assertEquals("100.0 MB memory cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.mail", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        activity.findViewById(R.id.btnClean).performClick();
        assertEquals(app.getString(R.string.sms_you_remove_all_excess_capacity_of_memory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensMoreAppsStoreAndSystemInfo() throws Exception {
        MainActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.action_store);
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_system_info);
        assertEquals(SystemInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        // More apps loads from the server on another thread, so the list is polled until its
        // adapter has items.
        ServerRule.idleUntil(() -> {
            RecyclerView moreApps = activity.findViewById(R.id.rvMoreApp);
            return moreApps != null && moreApps.getAdapter() != null && moreApps.getAdapter().getItemCount() > 0;
        });
        // While the more-apps page shows, the fragment tagged main is hidden; back must show it
        // again.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main").isHidden());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("main").isHidden());
    }

    @Test
    public void launcherIsAskedOnceForTheCleanShortcut() {
        home();
        // The activity is launched twice and the broadcasts are counted across both launches, so
        // the shortcut must be requested only on the first.
        controller.pause().stop().destroy();
        controller = null;
        home();
        int asked = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Constant.INSTALL_SHORTCUT.equals(intent.getAction())) {
                asked++;
                Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(LauncherCleanActivity.class.getName(), shortcut.getComponent().getClassName());
            }
        }
        assertEquals(1, asked);
    }

    @Test
    public void flashlightButtonTogglesTheTorch() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Only the back camera, id 0, has a flash, so the torch is expected there and not on the
        // front camera with id 1.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", front);
        shadowOf(cameras).addCamera("0", back);
        // The broadcast goes straight to the buttonListener receiver class; the first send turns
        // the torch on and the second turns it off.
        app.sendBroadcast(new Intent(app, MainActivity.buttonListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        app.sendBroadcast(new Intent(app, MainActivity.buttonListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void settingSwitchesTheNotification() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat swNotification = settings.findViewById(R.id.swNotification);
        // The switch starts on because the preference defaults to showing; each click both writes
        // showNotification and posts or removes notification 1.
        assertTrue(swNotification.isChecked());
        swNotification.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showNotification", true));
        assertNull(shadowOf(nm).getNotification(1));
        swNotification.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showNotification", false));
        assertNotNull(shadowOf(nm).getNotification(1));
    }
}
