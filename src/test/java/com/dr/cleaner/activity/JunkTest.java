/*
 * Robolectric tests for the junk scan and clean screens against real files on the emulated
 * external storage. setUp installs two packages and writes 4000 bytes of cache for one of them. It
 * also makes binding to CleanerService hand back the test's own service instance, and sends every
 * AsyncTask job into `background` instead of running it. Tests then start an activity and call
 * runBackground to let scan or clean happen at a chosen point. After each job runs, the main
 * looper is idled so that results posted back to the UI arrive before the assertions.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.service.CleanerService;
import com.dr.cleaner.utils.NotificationUltil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkTest {

    private Application app;
    private CleanerService service;
    /**
     * Jobs queued by the overridden AsyncTask executor, kept in submit order until runBackground
     * takes them from the front.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
        // 3000 bytes at the top of the cache folder plus 1000 in a subfolder give the 4000-byte
        // total the tests expect, so a scan that skipped nested folders would fail.
        writeFile(cacheDir("com.example.maps"), "tiles.bin", 3000);
        writeFile(new File(cacheDir("com.example.maps"), "thumbs"), "a.bin", 1000);
        // Notes has a cache folder with nothing in it.
        assertTrue(cacheDir("com.example.notes").mkdirs());
        // The binder is registered after the service is created and before any activity is built,
        // so every activity binds to this same instance and the test can read its state.
        service = Robolectric.setupService(CleanerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanerService.class), service.onBind(null));
        // AsyncTask work waits in a list until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @Test
    public void scanListsAppsHoldingCacheWithTheirTotal() {
        CleanJunkActivity activity = scannedActivity();

        // 3000 + 1000 bytes, counted only for Maps.
        assertEquals(4000L, service.getCacheSize());
        RecyclerView rvApp = activity.findViewById(R.id.rvApp);
        assertEquals(1, rvApp.getAdapter().getItemCount()); // Notes, with an empty cache, is left out
        // A RecyclerView makes no child views until it has been measured and laid out, so the row
        // is only available after layoutFirstRow.
        View row = layoutFirstRow(rvApp);
        assertEquals("Maps", ((TextView) row.findViewById(R.id.tvAppTitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.ivApp)).getDrawable());
        // The counter counts up to 4000 bytes in KB, the unit beside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 4000 / 1024 ≈ 3.906 KB, shown to one decimal as "3.9"; the two idle seconds let the
        // count-up animation reach its end value.
        assertEquals("3.9", ((TextView) activity.findViewById(R.id.tvCounter)).getText().toString());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.tvSufix)).getText().toString());
    }

    @Test
    public void cleanDeletesWhatTheScanCountedAndReportsIt() {
        CleanJunkActivity activity = scannedActivity();

        activity.findViewById(R.id.btnClean).performClick();
        // Cleaning is reported while the delete job is still queued, before runBackground runs it.
        assertTrue(service.isCleaning());
        runBackground();

        // The files inside are deleted but the cache folder itself stays, as the next assertion
        // checks.
        assertEquals(0, NotificationUltil.getDirSize(cacheDir("com.example.maps")));
        assertTrue(cacheDir("com.example.maps").isDirectory());
        // The toast text is built from the scanned total of 4000 bytes, so it matches only if
        // clean reports what the scan counted.
        assertEquals(app.getString(R.string.cleaned, Formatter.formatShortFileSize(app, 4000L)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvApp)).getAdapter().getItemCount());
        assertEquals(0L, service.getCacheSize());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickActionCleansWhatTheScanFoundAndCloses() {
        // With the "quick" extra no button is pressed: one runBackground call runs the scan and
        // then the clean job that the scan's result queues.
        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class,
                new Intent(app, CleanJunkActivity.class).putExtra("action", "quick")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        runBackground();

        assertEquals(0, NotificationUltil.getDirSize(cacheDir("com.example.maps")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowOpensThatAppsDetailsScreen() {
        CleanJunkActivity activity = scannedActivity();

        layoutFirstRow((RecyclerView) activity.findViewById(R.id.rvApp))
                .findViewById(R.id.btnInfor).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The row's info button opens the system app-details screen, with the row's package as a
        // "package:" URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:com.example.maps", started.getDataString());
    }

    @Test
    public void screenJoiningARunningScanDoesNotScanAgain() {
        // The scan is started on the service before any screen exists, so the activity finds one
        // already running.
        service.scanCache();
        assertTrue(service.isScanning());

        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the service's own scan is queued: the joining activity adds no second job, and its
        // list still fills once that scan ends.
        assertEquals(1, background.size());

        runBackground();
        assertFalse(service.isScanning());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvApp)).getAdapter().getItemCount());
    }

    @Test
    public void transparentActivityAddsContentHolderWindow() {
        // TransparentActivity adds an extra window through the WindowManager; the shadow records
        // every added view, and the overlay is the one holding the clean-junk button.
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();

        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(WindowManager.class));
        View overlay = null;
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.btnCleanJunk) != null) {
                overlay = view;
            }
        }
        assertNotNull(overlay);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
    }

    /**
     * Builds the screen, idles so the bind completes and the scan starts, then drains the queue so
     * the scan result is delivered to the list.
     */
    private CleanJunkActivity scannedActivity() {
        CleanJunkActivity activity = Robolectric.buildActivity(CleanJunkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isScanning());
        runBackground();
        assertFalse(service.isScanning());
        return activity;
    }

    /**
     * The emptiness check is repeated after each job, because a job or the idle that follows it
     * can queue further work, such as a clean started when a scan ends.
     */
    private void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Exact 480×800 specs give the list a real size, so at least the first row gets created and
     * bound.
     */
    private static View layoutFirstRow(RecyclerView rvApp) {
        rvApp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rvApp.layout(0, 0, 480, 800);
        return rvApp.getChildAt(0);
    }

    private static File cacheDir(String packageName) {
        // The per-app cache path below external storage that the scan reads.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /**
     * Registers a package with the shadow package manager; nonLocalizedLabel gives it the label
     * the rows display.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Writes the given number of zero bytes. The result of mkdirs is ignored, because the folder
     * may already exist from an earlier call.
     */
    static void writeFile(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }
}
