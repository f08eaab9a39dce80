/*
 * Builds and posts the app's custom-layout notifications and holds the helpers they use.
 * showNotification posts an ongoing notification whose buttons open memory boost, junk cleaning or
 * settings, or send a broadcast to MainActivity.buttonListener, and it shows the CPU text passed
 * in. notificationInstall measures the cache directory with getDirSize, formats the total with
 * humanReadableByteCount and posts a second notification under its own id that opens junk
 * cleaning. getBitmapFromURL downloads and decodes an image over HTTP. Posting again under the
 * same id replaces the earlier notification rather than adding another.
 */
package com.dr.cleaner.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dr.cleaner.R;
import com.dr.cleaner.activity.CleanJunkActivity;
import com.dr.cleaner.activity.CleanMemoryActivity;
import com.dr.cleaner.activity.MainActivity;
import com.dr.cleaner.activity.SettingActivity;
import com.dr.cleaner.config.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUltil {

    /**
     * The cpu string is shown as given in txtCpu, with no formatting.
     */
    public static void showNotification(Context ctx, String cpu) {


        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_layout);

        Intent cleanJunkIntent = new Intent(ctx, CleanJunkActivity.class).putExtra("action", "quick");
        Intent boostMemoryIntent = new Intent(ctx, CleanMemoryActivity.class).putExtra("action", "quick");
        Intent flashlightIntent = new Intent(ctx, MainActivity.buttonListener.class);
        Intent settingIntent = new Intent(ctx, SettingActivity.class);

        // Each button gets its own request code (0, 1, 2, 4), so no PendingIntent replaces another
        // even if their intents matched.
        contentView.setOnClickPendingIntent(R.id.btnBoost,
                PendingIntent.getActivity(ctx, 0, boostMemoryIntent, 0));

        contentView.setOnClickPendingIntent(R.id.btnClean,
                PendingIntent.getActivity(ctx, 1, cleanJunkIntent, 0));

        // FLAG_UPDATE_CURRENT makes an existing matching broadcast PendingIntent take this
        // intent's extras.
        contentView.setOnClickPendingIntent(R.id.btnFlashlight,
                PendingIntent.getBroadcast(ctx, 2, flashlightIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        contentView.setOnClickPendingIntent(R.id.btnSettings,
                PendingIntent.getActivity(ctx, 4, settingIntent, 0));

        // Change Text
        contentView.setTextViewText(R.id.txtCpu, cpu);

// Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.rocket_red)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(contentView);
        Notification notification = builder.build();
        // FLAG_INSISTENT makes any sound repeat until the notification is cancelled or the shade
        // is opened.
        notification.flags |= android.app.Notification.FLAG_INSISTENT;
        // Any sound plays on the notification audio stream.
        notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

// Send the notification. this will immediately display the notification icon in the notification bar
        mNotificationManager.notify(Constant.NOTIFICATION_ID, notification);
    }


    /**
     * Posts a notification, NOTIFICATION_REMOVE_ID, offering to clean the app's cache and showing
     * its current size.
     */
    public static void notificationInstall(Context ctx) {

        // Recursive sum of every regular file under the cache directory.
        final long cachebyte = getDirSize(ctx.getCacheDir());

        // SI units are used, so 1500 bytes becomes "1.5 kB".
        final String cache = humanReadableByteCount(cachebyte, true);

        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.content_holder);

        Intent cleanJunkIntent = new Intent(ctx, CleanJunkActivity.class).putExtra("action", "quick");
        final PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, cleanJunkIntent, 0);
        contentView.setOnClickPendingIntent(R.id.btnCleanJunk, contentIntent);

        // An empty cache gets a message without a size.
        if (cachebyte > 0) {
            contentView.setTextViewText(R.id.txtDescription, String.format(ctx.getString(R.string.remove_app_message), cache));
        } else {
            contentView.setTextViewText(R.id.txtDescription, ctx.getString(R.string.remove_app_message_null));
        }


// Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.clean_small)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setContent(contentView);
        Notification notification = builder.build();
        notification.flags |= android.app.Notification.FLAG_INSISTENT;

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

// Send the notification. this will immediately display the notification icon in the notification bar
        mNotificationManager.notify(Constant.NOTIFICATION_REMOVE_ID, notification);
    }

    /**
     * Returns null when the URL is invalid, the connection fails or the data cannot be decoded as
     * an image, since IOException is swallowed and decodeStream returns null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {
        } finally {
            // Closes the stream and releases the connection, on success or error.
            if (connection != null) connection.disconnect();
        }
        return myBitmap;
    }

    /**
     * The unit is 1000 (SI) or 1024 (binary). exp is the whole number of unit steps, so 1536 bytes
     * with si false gives exp 1, prefix "Ki" and "1.5 KiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit, including zero and negatives, are printed as whole bytes, for
        // example "0 B".
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Even Long.MAX_VALUE gives exp 6 at most, so charAt stays within the six prefix letters
        // (k/K through E).
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Directories add only the sizes of their contents, found recursively. A missing or unreadable
     * directory counts as 0.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles() returns null for unreadable or missing directories
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if(file != null){
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else if (file != null && file.isFile()) {
                    size += file.length();
                }
            }
        }
        return size;
    }
}
