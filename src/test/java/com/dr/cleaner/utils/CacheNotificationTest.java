/*
 * Checks that NotificationUltil.notificationInstall posts notification 3, whose custom view states
 * the app's cache size. When the cache is empty, the view shows a separate message instead. Its
 * clean button must start CleanJunkActivity with action "quick". The RemoteViews is applied into a
 * throwaway FrameLayout so that its text and clicks can be tested as ordinary views.
 */
package com.dr.cleaner.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.activity.CleanJunkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CacheNotificationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void postsOwnCacheSizeWithQuickCleanButton() throws IOException {
        // The file sits in a subdirectory of the cache, so the expected size holds only if nested
        // files are counted.
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            // 1500 bytes must read as "1.5 kB", so the size is shown in units of 1000 bytes, not
            // 1024.
            out.write(new byte[1500]);
        }

        NotificationUltil.notificationInstall(app);

        View view = posted().contentView.apply(app, new FrameLayout(app));
        assertEquals(String.format(app.getString(R.string.remove_app_message), "1.5 kB"),
                ((TextView) view.findViewById(R.id.txtDescription)).getText().toString());
        // The click fires the button's PendingIntent, and the shadow application records the
        // activity it starts.
        view.findViewById(R.id.btnCleanJunk).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("quick", started.getStringExtra("action"));
    }

    @Test
    public void emptyCacheGetsTheEmptyMessage() {
        // No file is written here, so the description must use the empty-cache string instead of a
        // formatted size.
        NotificationUltil.notificationInstall(app);

        View view = posted().contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.remove_app_message_null),
                ((TextView) view.findViewById(R.id.txtDescription)).getText().toString());
    }

    /**
     * Returns null if nothing was posted under id 3, which would make the callers fail on
     * contentView.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(3);
    }
}
