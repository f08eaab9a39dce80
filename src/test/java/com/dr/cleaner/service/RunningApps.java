/*
 * Builds a device state for Robolectric tests in two steps. The constructor creates CoreService
 * and hands its binder to the shadow application. Each add call then installs a package, appends a
 * running process to the shadow ActivityManager and records that process's memory by pid. The
 * Memory shadow answers getProcessMemoryInfo from the same pid map, so a test must call add before
 * it asks for memory.
 */
package com.dr.cleaner.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's running apps for tests: installed packages, their processes and each process's
 * memory, and CoreService bound as Android binds it. Tests using it run with
 * {@code @Config(shadows = RunningApps.Memory.class)}.
 */
public class RunningApps {
    /**
     * This map is static because the Memory shadow is a static nested class with no reference to a
     * RunningApps instance. Its values are kB, keyed by pid.
     */
    private static final Map<Integer, Integer> pssKb = new HashMap<>();
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    public RunningApps() {
        // Clearing here keeps memory figures from an earlier test from reaching the shadow through
        // the static map.
        pssKb.clear();
        // CoreService's scans run at once; their results wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Binding the component to this binder makes a bindService call for CoreService connect to
        // this very instance, with no real service lookup.
        CoreService service = Robolectric.setupService(CoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoreService.class), service.onBind(null));
    }

    /**
     * Returns this so that calls can be chained. A pid added twice overwrites its memory figure
     * but still appends a second process entry.
     */
    public RunningApps add(String packageName, boolean system, int pid, int memoryKb) {
        // The app under test is already installed, so only other packages are installed. The app
        // still gets a process and a memory entry.
        if (!packageName.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = "Label of " + packageName;
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        processes.add(new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName}));
        pssKb.put(pid, memoryKb);
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // The whole list built so far is passed each time, replacing what the shadow held, so
        // earlier adds stay listed.
        shadowOf(am).setProcesses(processes);
        return this;
    }

    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // A pid with no recorded figure reports 0. For example, after add("x", false, 42,
                // 20000), a call with pids {42, 7} gives otherPss values of 20000 and 0.
                infos[i].otherPss = pssKb.containsKey(pids[i]) ? pssKb.get(pids[i]) : 0;
            }
            return infos;
        }
    }
}
