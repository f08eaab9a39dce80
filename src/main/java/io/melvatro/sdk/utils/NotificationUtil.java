/*
 * Builds and posts ad notifications from a PushModel, posts a RAM warning notification, and adds
 * small helpers to download a bitmap, format byte counts and sum directory sizes.
 * displayNotification copies the ad's fields into Prefs under "ad_" keys, fills a custom layout,
 * routes both tap targets to OverlayActivity with the same extras, and posts under the ad's id
 * parsed as an int, so a later ad with the same id replaces it. Icon and big image load
 * asynchronously through Picasso and re-post that same notification id once they arrive.
 */
package io.melvatro.sdk.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.activies.CleanRamActivity;
import io.melvatro.sdk.activies.OverlayActivity;
import io.melvatro.sdk.configs.Constant;
import io.melvatro.sdk.models.PushModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUtil {

    /**
     * A null item does nothing. getType() must not be null because equals is called on it, and
     * getId() must be a decimal integer string because every notify call parses it.
     */
    public static void displayNotification(final Context mContext, final PushModel item) {
        if (item != null) {
            Prefs.with(mContext).write("ad_title", item.getTitle());
            Prefs.with(mContext).write("ad_description", item.getDescription());
            Prefs.with(mContext).write("ad_icon", item.getIcon());
            Prefs.with(mContext).write("ad_package", item.getPackageName());
            Prefs.with(mContext).write("ad_link", item.getLink());
            Prefs.with(mContext).write("ad_big_image", item.getBigImage());
            Prefs.with(mContext).write("ad_id", item.getId());
            Prefs.with(mContext).write("ad_download", item.getDownload());
            Prefs.with(mContext).write("ad_type", item.getType());
            Prefs.with(mContext).write("ad_button", item.getButton());

            int style = R.layout.ads_style_rate;
            // Only the exact type "big" picks the big layout; any other type uses the rate layout.
            if (item.getType().equals("big")) style = R.layout.ads_style_big;
            final NotificationCompat.Builder builder;
            final RemoteViews remoteViews;
            final Notification notification;
            remoteViews = new RemoteViews(mContext.getPackageName(), style);
            remoteViews.setTextViewText(R.id.txtTitle, item.getTitle());
            remoteViews.setTextViewText(R.id.txtDescription, item.getDescription());
            remoteViews.setTextViewText(R.id.txtDownload, item.getDownload());

            Intent intent = new Intent(mContext, OverlayActivity.class).putExtra("title", item.getTitle()).
                    putExtra("description", item.getDescription()).
                    putExtra("icon", item.getIcon()).
                    putExtra("package", item.getPackageName()).
                    putExtra("link", item.getLink()).
                    putExtra("big_image", item.getBigImage()).
                    putExtra("id", item.getId()).
                    putExtra("download", item.getDownload());

            // The button label is forwarded only for big ads, the only layout that shows it.
            if (item.getType().equals("big")) intent.putExtra("button", item.getButton());

            // Request codes 0 and 1 keep the notification tap and the layout tap as two separate
            // pending intents; FLAG_UPDATE_CURRENT puts this ad's extras in them, not an earlier ad's.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.layoutAds, PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // setOngoing(true) keeps the user from swiping the notification away, and
            // setAutoCancel(false) keeps it after a tap.
            builder = new NotificationCompat.Builder(mContext).setContentTitle(item.getTitle()).
                    setContentText(item.getDescription())
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setCustomBigContentView(remoteViews);

            // A null icon type makes isEmpty() throw NullPointerException, which the first catch
            // turns into the gift icon, the same one an empty or unknown type gets.
            try {
                if (item.getIconType().isEmpty()) {
                    builder.setSmallIcon(R.drawable.ic_gift);
                } else {

                    switch (item.getIconType()) {
                        case "info":
                            builder.setSmallIcon(R.drawable.ic_info);
                            break;
                        case "danger":
                            builder.setSmallIcon(R.drawable.ic_danger);
                            break;
                        case "warning":
                            builder.setSmallIcon(R.drawable.ic_warning);
                            break;
                        default:
                            builder.setSmallIcon(R.drawable.ic_gift);
                            break;
                    }
                }

            } catch (NullPointerException e) {

                builder.setSmallIcon(R.drawable.ic_gift);
            } catch (Exception e) {
                e.printStackTrace();
                builder.setSmallIcon(R.drawable.ic_gift);
            }


            // A bitmap already on the model is used directly and skips the download.
            if (item.getIconBitmap() != null) builder.setLargeIcon(item.getIconBitmap());

            else {
                // Picasso loads the 120x120 icon asynchronously, so the callback may run after the
                // notification below has been posted; it posts it again with the icon.
                Picasso.with(mContext)
                        .load(item.getIcon())
                        .centerCrop()
                        .resize(120, 120)
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                System.out.println("loaded bitmap");
                                // builder and remoteViews are the same objects the outer code set
                                // up, so this rebuild keeps all earlier settings and adds the
                                // loaded icon.
                                builder.setLargeIcon(bitmap);
                                remoteViews.setImageViewBitmap(R.id.imgIcon, bitmap);
                                Notification withIcon = builder.build();
                                // FLAG_INSISTENT makes the notification sound repeat until the
                                // notification is cancelled or the notification shade is opened.
                                withIcon.flags |= Notification.FLAG_INSISTENT;
                                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(Integer.parseInt(item.getId()), withIcon);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                System.out.println("loaded failed");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

            }

            // Built before the big image loads; Picasso later writes the image into remoteViews
            // and re-posts this notification object under the ad's id.
            notification = builder.build();

            // The big image is fetched only for big ads with a non-empty URL; a null URL makes
            // isEmpty() throw.
            if (item.getType().equals("big") && !item.getBigImage().isEmpty()) {
                remoteViews.setTextViewText(R.id.btnInstall, item.getButton());
                 Picasso.with(mContext).load(item.getBigImage()).into(remoteViews, R.id.imgAdImage, Integer.parseInt(item.getId()), notification);
            }

            // This sets the flag on the same Notification object that was handed to Picasso just
            // above.
            notification.flags |= Notification.FLAG_INSISTENT;

            NotificationManager notificationmanager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the ad's id here and in both Picasso paths makes their later posts replace
            // this notification instead of adding new ones.
            notificationmanager.notify(Integer.parseInt(item.getId()), notification);
        }
    }

    /**
     * Uses the fixed id NOTIFICATION_RAM, so each call replaces the previous RAM warning instead of
     * adding another.
     */
    public static void ramWarning(Context mContext) {

        Intent intent = new Intent(mContext, CleanRamActivity.class);
        NotificationManager mNotificationManager =

                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_ram_warning);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext).setContent(contentView);

        mBuilder.setSmallIcon(R.drawable.icon_ram);

        // Flag 0 means an existing PendingIntent with this request code is reused as it is; the
        // intent carries no extras, so nothing goes stale. Request code 1 below keeps the layout
        // tap as a separate PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        contentView.setOnClickPendingIntent(R.id.layoutAds, PendingIntent.getActivity(mContext, 1, intent, 0));

        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(Constant.NOTIFICATION_RAM, mBuilder.build());
    }

    /**
     * Blocks on network I/O, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. A malformed URL or failed connection returns null, and
     * decodeStream also returns null when the data is not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream and releases the connection, on success or error.
            if (connection != null) connection.disconnect();
        }

    }

    /**
     * Example: 1536 bytes with si = false gives unit 1024 and exp 1 (log 1536 / log 1024 ≈ 1.06),
     * so the prefix is "Ki" and the result is "1.5 KiB"; with si = true, unit 1000 gives "1.5 kB".
     * Negative values take the " B" branch.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // The largest long gives exp 6 in both modes, so the six prefix letters, up to E, cover
        // every input. String.format uses the default locale, so the decimal mark may be a comma.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * Sums file lengths recursively through subdirectories. dir must be a readable directory:
     * listFiles() returns null otherwise, and the for-each then throws NullPointerException.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }
}
