/*
 * Clients bind, take the instance from the binder, set a listener, then call scanRunProcess or
 * cleanAllProcess, each of which starts a new ProcessTask. The task reads the running processes
 * off the main thread and groups them by package. It returns the list in onPostExecute, where a
 * clean run then kills the non-system packages and adds up their memory. The listener and the two
 * system managers are shared fields, and onCreate sets the managers, so the service must be
 * created before any scan.
 */
package com.dr.cleaner.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.dr.cleaner.object.AppProcess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running apps but this one with their memory, and kills background apps. Results reach
 * the listener on the main thread.
 */
public class CoreService extends Service {

    /**
     * Handed to each binding client; getService returns this same object, so listener and scan
     * calls go straight to it in the same process.
     */
    private final ProcessServiceBinder mBinder = new ProcessServiceBinder();
    /**
     * Read at each task stage on the main thread; while null, events are dropped, and a listener
     * set during a scan gets only the events still to come.
     */
    private OnPeocessActionListener mOnActionListener;
    private ActivityManager activityManager;
    private PackageManager packageManager;

    /**
     * Events arrive in this order: onScanStarted, then onScanProgressUpdated once per process,
     * then onScanCompleted, and for a clean only onCleanStarted and onCleanCompleted.
     */
    public interface OnPeocessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppProcess> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class ProcessServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both managers must be set before any task runs, because doInBackground and
        // killBackgroundProcesses use them.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnPeocessActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Reports the running apps through onScanCompleted.
     */
    public void scanRunProcess() {
        new ProcessTask(false).execute();
    }

    /**
     * Scans, then kills every non-system app and reports the memory they held.
     */
    public void cleanAllProcess() {
        new ProcessTask(true).execute();
    }

    public void killBackgroundProcesses(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }

    /**
     * One entry per package; a package's processes add up their memory. Progress goes as a
     * percentage of the processes looked at.
     */
    private class ProcessTask extends AsyncTask<Void, Integer, List<AppProcess>> {
        /**
         * True when onPostExecute goes on, after reporting the scan, to kill and total the
         * non-system apps.
         */
        private final boolean clean;

        ProcessTask(boolean clean) {
            this.clean = clean;
        }

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CoreService.this);
            }
        }

        @Override
        protected List<AppProcess> doInBackground(Void... params) {
            // Keeps packages in the order their first process appears in the running list.
            Map<String, AppProcess> apps = new LinkedHashMap<>();
            List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
            if (running == null) {
                running = new ArrayList<>();
            }
            for (int i = 0; i < running.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = running.get(i);
                // Prefers the first package the process hosts; otherwise takes the process name up
                // to ':', so "com.x:remote" counts under "com.x".
                String packageName = info.pkgList != null && info.pkgList.length > 0
                        ? info.pkgList[0] : info.processName.split(":")[0];
                AppProcess app = apps.get(packageName);
                if (app == null) {
                    app = new AppProcess();
                    app.processName = packageName;
                    try {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                        app.appName = appInfo.loadLabel(packageManager).toString();
                        app.icon = appInfo.loadIcon(packageManager);
                        app.isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A process without an installed package belongs to the system.
                        app.appName = packageName;
                        app.icon = packageManager.getDefaultActivityIcon();
                        app.isSystem = true;
                    }
                    // Non-system apps start out selected.
                    app.checked = !app.isSystem;
                    apps.put(packageName, app);
                }
                Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (memoryInfos != null && memoryInfos.length > 0) {
                    // getTotalPss is in kilobytes, so 2048 adds 2097152 bytes; the long factor
                    // keeps the product out of int range.
                    app.memory += memoryInfos[0].getTotalPss() * 1024L;
                }
                // Percent of processes handled: with 3 processes it reports 33, 66, 100. The loop
                // body only runs when the size is above zero, so the division always has a
                // non-zero divisor.
                publishProgress((i + 1) * 100 / running.size());
            }
            // Drops this app after the loop, so it is neither listed nor killed even though its
            // memory was read.
            apps.remove(getPackageName());
            return new ArrayList<>(apps.values());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                // The max is always 100 because the value is already a percentage.
                mOnActionListener.onScanProgressUpdated(CoreService.this, values[0], 100);
            }
        }

        @Override
        protected void onPostExecute(List<AppProcess> apps) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CoreService.this, apps);
            }
            if (!clean) {
                return;
            }
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted(CoreService.this);
            }
            // Sums the memory the non-system apps held at scan time; this is the figure
            // onCleanCompleted reports, not an amount measured after the kill.
            long cleaned = 0;
            for (AppProcess app : apps) {
                if (!app.isSystem) {
                    killBackgroundProcesses(app.processName);
                    cleaned += app.memory;
                }
            }
            if (mOnActionListener != null) {
                mOnActionListener.onCleanCompleted(CoreService.this, cleaned);
            }
        }
    }
}
