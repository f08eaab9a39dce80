/*
 * Delivers pushes as the C2DM receive broadcast, idles the main looper and reads the notification
 * posted under the message's id. The tests cover title and text, and a tap built from the content
 * intent's saved intent that opens OverlayActivity. They also cover the big-image layout, a type
 * that posts nothing and the "disable_notification" preference. Finally they check that each
 * notification keeps its own intent extras and that iconType picks the small icon.
 */
package io.melvatro.sdk.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.activies.OverlayActivity;
import io.melvatro.sdk.models.PushModel;
import io.melvatro.sdk.utils.NotificationUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The overlay's buttons must open this link unchanged.
     */
    private static final String LINK = "https://example.com/details?id=com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Every extra is a string, and id "7" becomes notification id 7. The method returns null when
     * nothing was posted, which the tests read as "not shown".
     */
    private Notification push(String type, String bigImage) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("id", "7").putExtra("title", "Notes")
                .putExtra("description", "Write it down").putExtra("download", "5,000")
                .putExtra("link", LINK).putExtra("icon", "file:///none/icon.png").putExtra("big_image", bigImage).putExtra("button", "Get");
        app.sendOrderedBroadcast(message, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(7);
    }

    private OverlayActivity tap(Notification notification) {
        // getSavedIntent gives the intent inside the PendingIntent, so the activity starts with
        // the same extras a real tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(OverlayActivity.class, tap).setup().get();
    }

    @Test
    public void pushShowsTheAdWhoseTapOpensItsLink() {
        Notification notification = push("normal", null);
        assertEquals("Notes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Write it down", notification.extras.getString(Notification.EXTRA_TEXT));

        OverlayActivity overlay = tap(notification);
        // Opening the overlay must cancel the notification it came from.
        assertNull(shadowOf(notifications).getNotification(7));
        assertEquals("Notes", ((TextView) overlay.findViewById(R.id.txtTitle)).getText().toString());
        // The download count is shown as given, followed by " downloads".
        assertEquals("5,000 downloads", ((TextView) overlay.findViewById(R.id.txtDown)).getText().toString());
        overlay.findViewById(R.id.btnDownload).performClick();
        assertEquals(LINK, shadowOf(overlay).getNextStartedActivity().getDataString());
    }

    @Test
    public void bigImageShowsTheBannerLayout() {
        // The big image path points at no file, so no image loads. The banner layout with
        // clickbaner must still be used and still open the link.
        OverlayActivity overlay = tap(push("big", "file:///nonexistent/big.png"));
        overlay.findViewById(R.id.clickbaner).performClick();
        assertEquals(LINK, shadowOf(overlay).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushWithoutTypeOrActiveStillArrives() {
        // A "fullscreen" type posts nothing under id 7, while a push with no type at all still
        // posts a normal notification.
        assertNull(push("fullscreen", null));
        assertEquals("Notes", push(null, null).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void overlayWithNoAdStoredFinishes() {
        // With no extras, the activity has no ad to show and must already be finishing after
        // setup.
        assertTrue(Robolectric.buildActivity(OverlayActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aLaterAdsTapCarriesItsOwnData() {
        push("normal", null);
        PushModel item = new PushModel();
        item.setTitle("Torch");
        item.setType("normal");
        item.setId("9");
        // Id 9 differs from the first push's id 7. A PendingIntent that matched the earlier one
        // could keep the earlier extras, so the title "Torch" shows that this one carries its own.
        NotificationUtil.displayNotification(app, item);
        assertEquals("Torch", shadowOf(shadowOf(notifications).getNotification(9).contentIntent).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void disabledNotificationsShowNothing() {
        // The flag is stored as the string "true", and a push then posts nothing.
        Prefs.with(app).write("disable_notification", "true");
        assertNull(push("normal", null));
    }

    /**
     * iconType is set by reflection. Every call uses id 9, so each one replaces the last
     * notification and the icon read back is always the latest.
     */
    private int smallIcon(String iconType) throws Exception {
        PushModel item = new PushModel();
        item.setTitle("Notes");
        item.setType("normal");
        item.setId("9");
        Field field = PushModel.class.getDeclaredField("iconType");
        field.setAccessible(true);
        field.set(item, iconType);
        NotificationUtil.displayNotification(app, item);
        return shadowOf(notifications).getNotification(9).icon;
    }

    @Test
    public void iconTypePicksTheSmallIcon() throws Exception {
        // Null, empty and unknown types all fall back to ic_gift; only "info", "danger" and
        // "warning" pick their own icons.
        assertEquals(R.drawable.ic_gift, smallIcon(null));
        assertEquals(R.drawable.ic_gift, smallIcon(""));
        assertEquals(R.drawable.ic_info, smallIcon("info"));
        assertEquals(R.drawable.ic_danger, smallIcon("danger"));
        assertEquals(R.drawable.ic_warning, smallIcon("warning"));
        assertEquals(R.drawable.ic_gift, smallIcon("other"));
    }
}
