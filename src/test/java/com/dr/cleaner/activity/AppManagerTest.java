/*
 * Drives the app-manager and system-info screens as a user reaches them from home, under
 * Robolectric. install writes a file of a chosen length into a temporary folder and registers a
 * package whose sourceDir points at it, so the size shown in a row should come from that file.
 * names reads titles straight from the list's adapter, so the checks do not depend on which rows
 * happen to be laid out.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.SoftwareAdapter;
import com.dr.cleaner.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsUserAppsAndHandsUninstallToTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 3000-byte user app and a FLAG_SYSTEM app; only the first is expected in the list.
        install("com.example.notes", "Notes", 0, 3000);
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 10);
        ActivityController<UninstallActivity> controller = Robolectric.buildActivity(UninstallActivity.class,
                FromHome.click(R.id.app_manager, UninstallActivity.class)).setup();
        RecyclerView rvApp = controller.get().findViewById(R.id.rvApp);
        assertTrue(names(rvApp).contains("Notes"));
        assertFalse(names(rvApp).contains("Phone"));

        View row = FromHome.row(rvApp, "Notes");
        // The expected text goes through the same StorageUtil.convertStorage call, so this checks
        // that the 3000-byte size reached the row, not any particular format.
        assertEquals(StorageUtil.convertStorage(3000),
                ((TextView) row.findViewById(R.id.tvAppSize)).getText().toString());
        row.findViewById(R.id.btnUninstall).performClick();
        // Uninstalling is not done in the app: the row is expected to start the system's delete
        // screen with a package: URI naming the app.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());

        // the system's screen removed it; back on this screen the list is read again
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        // Returning to the screen runs onRestart, onStart and onResume; the list has to be read
        // again there for the removed package to drop out.
        controller.pause().stop().restart().start().resume();
        assertFalse(names((RecyclerView) controller.get().findViewById(R.id.rvApp)).contains("Notes"));
    }

    @Test
    public void systemInfoShowsTheDevice() {
        Intent intent = FromHome.click(R.id.action_system_info, SystemInfoActivity.class);
        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class, intent).setup().get();

        assertEquals("Manufacture: " + Build.MANUFACTURER, text(activity, R.id.tvManufacture));
        assertEquals("Model: " + Build.MODEL, text(activity, R.id.tvModel));
        assertTrue(text(activity, R.id.tvOSVersion).startsWith("OS version: " + Build.VERSION.RELEASE));
        // The pixel width and height come from Robolectric's default display; only their shape is
        // checked.
        assertTrue(text(activity, R.id.tvResolution).matches("Resolution: \\d+x\\d+ \\(px\\)"));
        // Only the prefixes are fixed by these checks; the values after them are not compared.
        assertTrue(text(activity, R.id.tvIMEI).startsWith("IMEI: "));
        assertTrue(text(activity, R.id.tvDensity).startsWith("Density: "));
    }

    private static String text(SystemInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void install(String pkg, String label, int flags, int size) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // setLength makes the file exactly size bytes long without writing any content.
            f.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<String> names(RecyclerView rvApp) {
        SoftwareAdapter adapter = (SoftwareAdapter) rvApp.getAdapter();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Goes over every adapter item, including those whose rows are not laid out.
            list.add(adapter.getItem(i).getAppName());
        }
        return list;
    }
}
