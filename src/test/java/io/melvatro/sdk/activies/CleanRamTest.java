/*
 * Runs CleanRamActivity against a shadowed device with twelve installed packages and two running
 * processes: the app's own and com.example.app3. CoreService is bound through the shadow
 * application. Opening the activity must cancel the RAM warning posted beforehand and fill the
 * banner. The test then idles until the done button reads "Done" and a package has been killed. A
 * second opening of the activity must first show the name of an installed package.
 */
package io.melvatro.sdk.activies;

import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.cleaner.service.CoreService;

import io.melvatro.sdk.R;
import io.melvatro.sdk.utils.NotificationUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanRamTest {

    @Test
    public void cleansEveryOtherProcessAndShowsTheFreedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The warning is posted first, so the later null check proves that creating the activity
        // cancelled it.
        NotificationUtil.ramWarning(app);
        for (int i = 0; i < 12; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Besides the app's own process, only app3 runs, so app3 is the only package that may be
        // killed; the app's own process must be skipped.
        shadowOf(am).setProcesses(Arrays.asList(
                new RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()}),
                new RunningAppProcessInfo("com.example.app3", 42, new String[]{"com.example.app3"})));
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        // Registering the binder makes the activity's bindService call reach this CoreService
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), core.onBind(null));

        CleanRamActivity activity = Robolectric.buildActivity(CleanRamActivity.class).create().get();
        // 113 is the RAM warning's id; null means it was cancelled.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(113));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.medium_banner)).getChildCount());
        assertNotNull(activity.findViewById(R.id.blackholde).getAnimation());
        assertNotNull(activity.findViewById(R.id.blackholde1).getAnimation());

        TextView status = activity.findViewById(R.id.tvPackagename);
        final Button done = activity.findViewById(R.id.btndone);
        // The wait ends only once both the button text and a killed package are seen, each checked
        // on every pass of idleUntil.
        idleUntil(() -> done.getText().toString().equals("Done") && shadowOf(am).getBackgroundPackage() != null);
        // The shadow records the package passed to killBackgroundProcesses, so this shows that
        // app3 was the one killed.
        assertEquals("com.example.app3", shadowOf(am).getBackgroundPackage());
        // More than ten installed packages: the name ticker ran, and no size came back.
        String freed = activity.getString(R.string.cleansuccess).replace("%s", "(2[0-9]|30) MB");
        assertTrue(status.getText().toString(), status.getText().toString().matches(freed));

        // A second opening runs the name ticker again instead of showing the result at once.
        TextView again = Robolectric.buildActivity(CleanRamActivity.class).create().get().findViewById(R.id.tvPackagename);
        // Runs one main-looper task at a time, at most 1000, and stops as soon as the status shows
        // any text. This catches the first name shown before a later result replaces it.
        for (int k = 0; k < 1000 && again.getText().length() == 0; k++) shadowOf(Looper.getMainLooper()).runOneTask();
        // getApplicationInfo throws NameNotFoundException for a package that is not installed, so
        // this passes only if the text is an installed package name.
        assertNotNull(app.getPackageManager().getApplicationInfo(again.getText().toString(), 0));
    }
}
