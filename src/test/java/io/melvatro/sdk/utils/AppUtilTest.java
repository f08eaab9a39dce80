/*
 * Tests three AppUtil prompts on a plain activity. checkUpdate compares the version stored under
 * "version" with the app's own and shows a dialog only when the stored version is newer.
 * showRateDialog first shows its dialog on the fourth call and stops once the app is rated.
 * checkMyApp sets "multi_app" when another package from "list_app" is installed.
 */
package io.melvatro.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    /**
     * The app's own store page, which both the update dialog and the rate dialog open.
     */
    private static final String STORE = "market://details?id=com.dr.cleaner";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Ten seconds of looper time lets a delayed dialog appear. getLatestDialog is null when no
     * dialog was shown.
     */
    private Dialog updateDialogFor(String storedVersion) {
        Prefs.with(activity).write("version", storedVersion);
        AppUtil.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersTheStore() {
        AlertDialog dialog = (AlertDialog) updateDialogFor("1.1.0");
        // Idling after the click lets the store intent be sent before it is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionAsksNothing() {
        // The app is 1.0.9.
        assertNull(updateDialogFor("1.0.9"));
    }

    @Test
    public void majorBumpWithFewerPartsIsNewer() {
        // "2.0" has fewer parts than the app's version, but 2 is greater than 1 in the first part,
        // so it counts as newer.
        assertNotNull(updateDialogFor("2.0"));
    }

    @Test
    public void rateDialogComesOnTheFourthCallUntilRated() {
        // The first three calls must not show anything.
        for (int i = 0; i < 3; i++) {
            AppUtil.showRateDialog(activity);
            assertNull(ShadowDialog.getLatestDialog());
        }
        AppUtil.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnRate).performClick();
        assertTrue(Prefs.with(activity).readBoolean("rate"));
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating dismisses the dialog.
        assertFalse(dialog.isShowing());
        AppUtil.showRateDialog(activity);
        // After rating, a further call shows no new dialog; the latest is still the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkMyAppFlagsAnotherListedApp() {
        // The list includes the app's own package, which must not count. Only com.example.notes
        // does, and only once it is installed.
        Prefs.with(activity).write("list_app", "com.dr.cleaner,com.example.notes");
        AppUtil.checkMyApp(activity);
        assertFalse(Prefs.with(activity).readBoolean("multi_app"));
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(activity.getPackageManager()).installPackage(notes);
        AppUtil.checkMyApp(activity);
        assertTrue(Prefs.with(activity).readBoolean("multi_app"));
    }
}
