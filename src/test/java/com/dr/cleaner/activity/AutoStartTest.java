/*
 * Tests the boot-autostart screen and BootStartUtils against Robolectric's package manager, into
 * which apps with BOOT_COMPLETED receivers are installed. It also runs against the pm and su
 * programs, whose per-package state files record what was run. setUp installs a user app and a
 * system app, and tearDown deletes the state files by package name. Disabling finishes off the
 * main thread, so tests click, poll with idleUntil and then read the state file.
 */
package com.dr.cleaner.activity;

import static io.melvatro.sdk.ServerRule.idleAWhile;
import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.BackGroundAdapter;
import com.dr.cleaner.fragment.BackGroundSystemAppFragment;
import com.dr.cleaner.fragment.PopularAppFragment;
import com.dr.cleaner.object.AutoStartInfo;
import com.dr.cleaner.utils.BootStartUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The autostart manager against the `pm` and `su` stand-ins of stubs/bin, which come first on
 * PATH. pm keeps a file of component states per package under its state directory.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    // unique names, as pm's state directory outlives a run
    private final String user = "com.test.weather" + System.nanoTime();
    private final String system = "com.test.clock" + System.nanoTime();
    private final String zoom = "com.test.zoom" + System.nanoTime();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Weather has two receivers, one with a $ in its class name, so the state file shows
        // whether such a name reaches pm intact; Clock carries FLAG_SYSTEM.
        install(user, "Weather", 0, "com.w.BootReceiver", "com.w.Sync$OnBoot");
        install(system, "Clock", ApplicationInfo.FLAG_SYSTEM, "com.c.Boot");
    }

    @After
    public void tearDown() {
        // delete() on a missing file only returns false, so a package a test never touched costs
        // nothing here.
        for (String pkg : new String[]{user, system, zoom, app.getPackageName()}) {
            File f = pmState(pkg);
            f.delete();
        }
    }

    @Test
    public void pagesSplitUserAndSystemApps() {
        BackGroundActivity activity = Robolectric.buildActivity(BackGroundActivity.class,
                FromHome.click(R.id.background_app, BackGroundActivity.class)).setup().get();

        // Pages are looked up among the activity's fragments by class, not by position.
        List<String> userPage = labels(page(activity, PopularAppFragment.class));
        List<String> systemPage = labels(page(activity, BackGroundSystemAppFragment.class));
        assertTrue(userPage.contains("Weather"));
        assertFalse(userPage.contains("Clock"));
        assertTrue(systemPage.contains("Clock"));
        assertFalse(systemPage.contains("Weather"));
    }

    @Test
    public void appsGroupTheirReceiversAndStayListedWhileDisabled() {
        // Radio has two receivers; disabling them one at a time shows that an app counts as
        // enabled while any of its receivers still is.
        String radio = "com.test.radio" + System.nanoTime();
        install(radio, "Radio", 0, "com.r.Boot", "com.r.Late");
        PackageManager pm = app.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(radio, "com.r.Boot"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        AutoStartInfo weather = find(BootStartUtils.fetchAutoApps(app), "Weather");
        // getPackageReceiver holds every boot receiver of the app in one string: package/class
        // pairs joined by ';' in the order they were registered.
        assertEquals(user + "/com.w.BootReceiver;" + user + "/com.w.Sync$OnBoot", weather.getPackageReceiver());
        assertFalse(weather.isSystem());
        assertNotNull(weather.getIcon());
        assertTrue(find(BootStartUtils.fetchAutoApps(app), "Clock").isSystem());
        // one receiver still starts Radio at boot
        assertTrue(find(BootStartUtils.fetchAutoApps(app), "Radio").isEnable());

        pm.setComponentEnabledSetting(new ComponentName(radio, "com.r.Late"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // With both receivers disabled the app reads as disabled, yet find still returns it, so it
        // remains in the list.
        assertFalse(find(BootStartUtils.fetchAutoApps(app), "Radio").isEnable());
    }

    @Test
    public void disableAllRunsPmOnEveryReceiverWithDollarQuotedThenNothing() throws Exception {
        // Built directly rather than through FromHome, as the route from home is not under test
        // here.
        BackGroundActivity activity = Robolectric.buildActivity(BackGroundActivity.class).setup().get();
        Fragment userPage = page(activity, PopularAppFragment.class);

        userPage.getView().findViewById(R.id.btnDisable).performClick();
        // the root shell answers off the main thread
        AutoStartInfo weather = find(items(userPage), "Weather");
        // Still enabled right after the click: the item changes only once the shell's answer comes
        // back to the main thread.
        assertTrue(weather.isEnable());
        idleUntil(() -> !weather.isEnable());

        List<String> state = Files.readAllLines(pmState(user).toPath());
        // pm writes one "class state" line per component; both receivers must appear, the $ one
        // included, for the name to have passed through the shell whole.
        assertTrue(state.contains("com.w.BootReceiver disabled"));
        assertTrue(state.contains("com.w.Sync$OnBoot disabled"));
        // Disable all on the user page leaves the system page's Clock enabled.
        assertTrue(find(items(page(activity, BackGroundSystemAppFragment.class)), "Clock").isEnable());

        // nothing left to disable: no command runs, which is no root failure
        userPage.getView().findViewById(R.id.btnDisable).performClick();
        idleAWhile();
        // idleAWhile gives a late toast time to appear before the null check.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingPmLeavesEveryEntryAsItWas() throws Exception {
        // pm cannot keep Weather's state, so it fails; Zoom's pm, run after, succeeds
        assertTrue(pmState(user).mkdirs());
        install(zoom, "Zoom", 0, "com.z.Boot");
        BackGroundActivity activity = Robolectric.buildActivity(BackGroundActivity.class).setup().get();
        Fragment userPage = page(activity, PopularAppFragment.class);

        userPage.getView().findViewById(R.id.btnDisable).performClick();
        // The toast marks the end of the background work.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        for (AutoStartInfo info : items(userPage)) {
            // Zoom is checked too, although its own pm call succeeded: a failure anywhere must
            // leave every item enabled. The label is the assertion message, naming the entry that
            // changed.
            assertTrue(info.getLabel(), info.isEnable());
        }
        assertEquals(app.getString(R.string.sms_allow_to_obtain_root_privileges), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowSwitchDisablesThenEnablesItsApp() throws Exception {
        BackGroundActivity activity = Robolectric.buildActivity(BackGroundActivity.class).setup().get();
        Fragment userPage = page(activity, PopularAppFragment.class);
        RecyclerView rvApp = userPage.getView().findViewById(R.id.rvApp);
        AutoStartInfo weather = find(items(userPage), "Weather");

        // The row's switch acts on Weather alone, and the item flips only after the shell returns.
        FromHome.row(rvApp, "Weather").findViewById(R.id.disable_switch).performClick();
        assertTrue(weather.isEnable());
        idleUntil(() -> !weather.isEnable());
        assertTrue(Files.readAllLines(pmState(user).toPath()).contains("com.w.Sync$OnBoot disabled"));
        // getCreatedFromResId names the drawable the switch's background was made from, which must
        // now be the off image.
        assertEquals(R.drawable.icon_action_common_off, shadowOf(
                FromHome.row(rvApp, "Weather").findViewById(R.id.disable_switch).getBackground()).getCreatedFromResId());

        FromHome.row(rvApp, "Weather").findViewById(R.id.disable_switch).performClick();
        idleUntil(weather::isEnable);
        // The second click enables again, and pm records the new state for the same component.
        assertTrue(Files.readAllLines(pmState(user).toPath()).contains("com.w.Sync$OnBoot enabled"));
    }

    private static File pmState(String pkg) {
        // Looks in PM_STATE, else $TMPDIR/pm-state, else /tmp/pm-state, with an empty TMPDIR
        // counted as unset; this has to match where the pm program keeps its files.
        String dir = System.getenv("PM_STATE");
        if (dir == null) {
            String tmp = System.getenv("TMPDIR");
            dir = (tmp == null || tmp.isEmpty() ? "/tmp" : tmp) + "/pm-state";
        }
        return new File(dir, pkg);
    }

    private void install(String pkg, String label, int flags, String... receivers) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        for (String name : receivers) {
            ActivityInfo receiver = new ActivityInfo();
            receiver.packageName = pkg;
            receiver.name = name;
            receiver.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
            // Each receiver gets a BOOT_COMPLETED filter, which is what
            // BootStartUtils.fetchAutoApps is expected to look for.
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(
                    new ComponentName(pkg, name), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    private static Fragment page(BackGroundActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A missing page fails the test with its class name instead of returning null.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static List<AutoStartInfo> items(Fragment page) {
        RecyclerView rvApp = page.getView().findViewById(R.id.rvApp);
        BackGroundAdapter adapter = (BackGroundAdapter) rvApp.getAdapter();
        List<AutoStartInfo> list = new ArrayList<>();
        // idleUntil polls objects taken from this list, so it must hold the adapter's own entries
        // for later changes to show through.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.add(adapter.getItem(i));
        }
        return list;
    }

    private static List<String> labels(Fragment page) {
        List<String> list = new ArrayList<>();
        for (AutoStartInfo info : items(page)) {
            list.add(info.getLabel());
        }
        return list;
    }

    private static AutoStartInfo find(List<AutoStartInfo> list, String label) {
        for (AutoStartInfo info : list) {
            if (info.getLabel().equals(label)) {
                return info;
            }
        }
        // A missing entry fails the test with its label instead of returning null.
        throw new AssertionError("no entry " + label);
    }
}
