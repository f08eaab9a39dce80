/*
 * Shows a full-screen ad whose fields were saved in Prefs under the ad_* keys, and cancels the
 * notification whose id is stored as ad_id. getData finishes at once if the title, description or
 * link is empty. Otherwise it inflates one of two layouts into the frmOpenAds frame: a banner
 * layout when a big image is stored, else an icon layout with a download count. Tapping the ad
 * opens the link in a browser, and closing or tapping the overlay just finishes. getData runs from
 * both onCreate and onResume, so on first start the view is built twice and the second build
 * replaces the first.
 */
package io.melvatro.sdk.activies;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;

public class OverlayActivity extends Activity{

    /**
     * The frame this instance's getData last filled.
     */
    private FrameLayout frmAds = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which getData calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getData();
    }

    private void getData() {
        final NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String title = Prefs.with(this).read("ad_title");
        String description = Prefs.with(this).read("ad_description");
        final String link = Prefs.with(this).read("ad_link");
        String big_image = Prefs.with(this).read("ad_big_image");
        String icon = Prefs.with(this).read("ad_icon");
        // With no ad stored ad_id reads as 0; Integer.valueOf throws NumberFormatException on any
        // other stored value that is not a decimal integer.
        int id = Integer.valueOf(Prefs.with(this).read("ad_id", "0"));
        String download = Prefs.with(this).read("ad_download");
        nMgr.cancel(id);
        System.out.println("---------------------------------------");
        System.out.println("Title: " + title);
        System.out.println("Desc: " + description);
        System.out.println("Link: " + link);
        System.out.println("Big: " + big_image);
        System.out.println("Icon: " + icon);
        System.out.println("Download: " + download);
        // No content view is set on this path; the activity just finishes.
        if (title.isEmpty() || description.isEmpty() || link.isEmpty()) {
            System.out.println("Null data");
            finish();
        } else {

            // Default when a big image is stored; replaced just below when it is empty.
            int layoutTmp = R.layout.ad_full_banner;

            // Each getData call sets the content again, so frmAds always points at the frame from
            // the latest call.
            setContentView(R.layout.activity_overlay);

            frmAds = findViewById(R.id.frmOpenAds);


            if (big_image.isEmpty()) layoutTmp = R.layout.ad_fullscreen;

            getLayoutInflater();
            // Inflated with no parent, so the root's layout attributes are not applied, and
            // addView gives it the frame's default params.
            final View views = LayoutInflater.from(this).inflate(layoutTmp, null);

            // Both layouts need these ids, because they are looked up before branching and overlay
            // and btnClose are wired on either path.
            final TextView txtTitle = (TextView) views.findViewById(R.id.txtTitle);
            final LinearLayout overlay = (LinearLayout) views.findViewById(R.id.overlayID);
            final LinearLayout btnDownload = (LinearLayout) views.findViewById(R.id.btnDownload);
            final TextView txtDescription = (TextView) views.findViewById(R.id.txtDescription);
            ImageView btnclosead = (ImageView) views.findViewById(R.id.btnClose);

            txtTitle.setText(title);
            txtDescription.setText(description);

            if (big_image != null && !big_image.isEmpty()) {
                ImageView imgBaner = (ImageView) views.findViewById(R.id.imgBanner);
                // Picasso shows the admob drawable until the image from the URL loads.
                Picasso.with(this)
                        .load(big_image)
                        .placeholder(R.drawable.admob)
                        .into(imgBaner);

                final LinearLayout clickbaner = (LinearLayout) views.findViewById(R.id.clickbaner);
                clickbaner.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Finishes before starting the browser. A link that cannot be opened lands
                        // in the catch, which clears the frame and finishes.
                        try {
                            frmAds.removeAllViews();
                            OverlayActivity.this.finish();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            // NEW_TASK starts the browser in its own task.
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(browserIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            frmAds.removeAllViews();
                            OverlayActivity.this.finish();
                        }
                    }
                });
            } else {
                ImageView imgIcon = (ImageView) views.findViewById(R.id.imgIcon);
                TextView txtDown = (TextView) views.findViewById(R.id.txtDown);
                // Shown as the stored ad_download value followed by " downloads".
                txtDown.setText(download + " downloads");

                Picasso.with(this)
                        .load(icon)
                        .placeholder(R.drawable.admob)
                        .into(imgIcon);

                btnDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            frmAds.removeAllViews();
                            OverlayActivity.this.finish();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(browserIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            frmAds.removeAllViews();
                            OverlayActivity.this.finish();
                        }
                    }
                });
            }


            btnclosead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frmAds.removeAllViews();
                    OverlayActivity.this.finish();
                }
            });


            // A tap on the overlay background dismisses the ad the same way the close button does.
            overlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    frmAds.removeAllViews();
                    OverlayActivity.this.finish();
                }
            });

            frmAds.addView(views);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the activity rereads Prefs, cancels the notification again and rebuilds
        // the ad.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
