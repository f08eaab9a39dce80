/*
 * Scan and clean each run as an AsyncTask, and the listener hears started, then progress (scan
 * only), then completed. The scan's total and folder list are copied into the service only in
 * onPostExecute, on the main thread. cleanCache deletes from the folders the last finished scan
 * left, so it must follow a scan: before any scan it deletes nothing and reports 0.
 */
package com.dr.cleaner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.dr.cleaner.object.CacheList;
import com.dr.cleaner.utils.NotificationUltil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that measures the cache each installed app holds where this app can reach it
 * (its folder Android/data/&lt;package&gt;/cache on external storage, plus this app's own cache
 * folder) and deletes what the last scan counted. Results reach the OnActionListener on the main
 * thread.
 */
public class CleanerService extends Service {

    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<CacheList> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    /**
     * Handed to every client in onBind; clients reach the service through getService and set the
     * listener themselves.
     */
    private final CleanerServiceBinder mBinder = new CleanerServiceBinder();
    private OnActionListener mOnActionListener;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;
    /**
     * Bytes the last scan counted, less what has been cleaned since.
     */
    private long mCacheSize = 0;
    /**
     * Cache folders the last scan found holding data; cleanCache empties them.
     */
    private List<File> mCacheDirs = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanCache() {
        mIsScanning = true;
        // mIsScanning is set before the task starts, so isScanning is already true when
        // onScanStarted runs.
        new TaskScan().execute();
    }

    public void cleanCache() {
        mIsCleaning = true;
        // TaskClean copies mCacheDirs when it is constructed here, so a scan finishing later does
        // not change what this clean deletes.
        new TaskClean().execute();
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    private List<File> cacheDirsOf(String packageName) {
        List<File> dirs = new ArrayList<>();
        // Listed for every package whether or not the folder exists; the size check in the scan
        // drops folders with nothing counted.
        dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        // Of the internal cache folders, only this app's own is reachable, so other apps get the
        // external one alone.
        if (packageName.equals(getPackageName())) {
            dirs.add(getCacheDir());
        }
        return dirs;
    }

    /**
     * Deletes everything under dir, keeping dir itself, and returns the bytes of the files deleted.
     */
    private static long deleteContents(File dir) {
        long freed = 0;
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing, not a directory, or unreadable; that counts as
        // 0 bytes freed.
        if (files == null) {
            return freed;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += deleteContents(file);
                // A folder's own entry counts 0 bytes. It is deleted after its contents, which
                // succeeds only if all of them went.
                file.delete();
            } else {
                // Length is read before deleting, because a deleted file reports 0. A file that
                // fails to delete adds nothing: files of 300 and 200 bytes where the second fails
                // free 300.
                long length = file.length();
                if (file.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }

    private class TaskScan extends AsyncTask<Void, Integer, List<CacheList>> {
        private long cacheSize = 0;
        /**
         * Filled on the worker thread and handed to the service only in onPostExecute, so the
         * service's list is never shared with a running scan.
         */
        private final List<File> cacheDirs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected List<CacheList> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            List<CacheList> result = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo info = apps.get(i);
                long size = 0;
                // Only folders holding bytes are kept for cleaning.
                for (File dir : cacheDirsOf(info.packageName)) {
                    long dirSize = NotificationUltil.getDirSize(dir);
                    if (dirSize > 0) {
                        size += dirSize;
                        cacheDirs.add(dir);
                    }
                }
                // Apps with no cache are left out of the result but still count toward progress.
                if (size > 0) {
                    cacheSize += size;
                    result.add(new CacheList(info.packageName,
                            pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info)));
                }
                // Reports 1-based progress, e.g. 3 of 120 after the third app, so the last update
                // equals max.
                publishProgress(i + 1, apps.size());
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<CacheList> result) {
            // Replaces the previous totals rather than adding to them; a scan that found nothing
            // leaves 0 and an empty folder list.
            mCacheSize = cacheSize;
            mCacheDirs = cacheDirs;
            mIsScanning = false;
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CleanerService.this, result);
            }
        }
    }

    private class TaskClean extends AsyncTask<Void, Void, Long> {
        private final List<File> dirs = new ArrayList<>(mCacheDirs);

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted(CleanerService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            long freed = 0;
            for (File dir : dirs) {
                freed += deleteContents(dir);
            }
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            // freed can exceed the scanned total when files grew after the scan, so the result is
            // clamped: 5,000 scanned and 6,000 freed leaves 0.
            mCacheSize = Math.max(0L, mCacheSize - freed);
            mIsCleaning = false;
            if (mOnActionListener != null) {
                // Reports the bytes this run actually freed, not the scanned total.
                mOnActionListener.onCleanCompleted(CleanerService.this, freed);
            }
        }
    }
}
