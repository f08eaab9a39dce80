/*
 * Shows the SDK's own house ads, picked from a JSON list of apps stored in Prefs under "apps". The
 * constructor chooses one entry at random and copies it into an AdModel. getFullScreen then draws
 * that entry in a full-screen system window, and getBanner inflates one of several card layouts
 * into a caller's LinearLayout. Both methods do nothing when no entry was picked or the network is
 * down. Clicking the ad opens its link with a referrer appended and reports the click through
 * AdUtil under the "monad" tag.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.squareup.picasso.Picasso;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.models.AdModel;
import io.melvatro.sdk.utils.AdUtil;
import io.melvatro.sdk.utils.AppUtil;
import io.melvatro.sdk.utils.NetworkUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Monad {
    private FrameLayout adView, adContainer;
    private TextView txtTitle, txtDescription, txtDown, adTitle, adDesc;
    private ImageView imgIcon, btnClose, adBlade;
    private ShapedImageView adImage, adBigImage;
    private LinearLayout btnDownload;
    /**
     * Stays null when the stored string is not a JSON array; in that case no ad is chosen.
     */
    private JSONArray items = null;
    Context context;
    /**
     * Null unless "apps" held at least one entry; both display methods check this before using it.
     */
    private AdModel adItem;

    public Monad(Context _context) {
        context = _context;
        Random r = new Random();

        try {
            items = new JSONArray(Prefs.with(context).read("apps"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (items != null && items.length() > 0) {
            // Gives an index in [0, length), for example 0 to 2 for three entries, so each entry
            // is equally likely.
            int randItem = r.nextInt(items.length());
            adItem = new AdModel();
            // getString throws when a key is absent. Fields set before that key are kept, the rest
            // stay unset, and adItem remains non-null. Only "download" is optional: without it the
            // count reads "10,000".
            try {
                // The entry is reparsed from its string form, so an entry that is not an object
                // throws JSONException and leaves the model empty.
                JSONObject item = new JSONObject(items.get(randItem).toString());
                adItem.setTitle(item.getString("title"));
                adItem.setImage(item.getString("icon"));
                adItem.setDescription(item.getString("description"));
                adItem.setBigImage(item.getString("image"));
                adItem.setLink(item.getString("link"));
                adItem.setMediumImage(item.getString("medium"));
                adItem.setStyle(item.getString("style"));
                if (item.has("download")) {
                    adItem.setDownload(item.getString("download"));
                } else {
                    adItem.setDownload("10,000");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getFullScreen() {
        if (adItem != null && NetworkUtil.checkNetworkAvailable(context)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The window fills the screen and is translucent. FLAG_NOT_FOCUSABLE lets key input go
            // to the window beneath. Android times toast windows out and makes them untouchable, so
            // from Oreo an app that may draw overlays takes an overlay window (without that
            // permission addView would throw for it).
            WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(context)
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // frm is the view actually attached to the window manager; every dismiss path removes
            // frm, not adView.
            final FrameLayout frm = new FrameLayout(context);
            adView = (FrameLayout) inflater.inflate(R.layout.ad_fullscreen, frm, false);

            imgIcon = (ImageView) adView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) adView.findViewById(R.id.txtTitle);
            txtDescription = (TextView) adView.findViewById(R.id.txtDescription);
            txtDown = (TextView) adView.findViewById(R.id.txtDown);
            btnDownload = (LinearLayout) adView.findViewById(R.id.btnDownload);
            btnClose = (ImageView) adView.findViewById(R.id.btnClose);
            // Reads, for example, "10,000 users" when the entry had no download count.
            txtDown.setText(adItem.getDownload() + " users");
            txtTitle.setText(adItem.getTitle());
            txtDescription.setText(adItem.getDescription());
            try {
                // ic_rocket is shown until the icon loads; a load error is only printed.
                Picasso.with(context).load(adItem.getImage()).placeholder(R.drawable.ic_rocket).into(imgIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout lnContainer = (LinearLayout) adView.findViewById(R.id.lnContainer);
            lnContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unless the link is exactly "referrer", a URL-encoded referrer naming this
                    // app's package and the stored country is appended. For example, a link ending
                    // in ?id=x gains &referrer=app%3D<package>%26country%3D<country>.
                    String link = adItem.getLink();
                    if (!link.equals("referrer")) {
                        link += "&referrer=app%3D" + context.getPackageName() + "%26country%3D" + Prefs.with(context).read("country");
                    }
                    AppUtil.openURL(context, link);
                    AdUtil.onActionAd(context, "click", "monad");
                    // Removes the window after opening the link, so the ad does not stay on top.
                    windowManager.removeView(frm);
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only removes the window; nothing is reported through AdUtil.
                    windowManager.removeView(frm);
                }
            });

            // Overlay for ad
            FrameLayout overlay = (FrameLayout) adView.findViewById(R.id.frmOpenAds);
            // A tap on the frmOpenAds view also dismisses the ad without opening the link.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    windowManager.removeView(frm);
                }
            });
            frm.addView(adView);
            // Attaching frm with params p is what makes the ad appear. No reference to it is kept
            // outside these listeners, so only they can remove it.
            windowManager.addView(frm, p);
        }
    }

    /**
     * medium chooses among four larger card layouts, otherwise the small one is used. The card is
     * added to layout1 only when the ad has a non-empty title.
     */
    public void getBanner(LinearLayout layout1, Boolean medium) {
        if (adItem != null && NetworkUtil.checkNetworkAvailable(context)) {
            Random r = new Random();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (medium) {
                int[] arrStyle = {R.layout.ad_style_big, R.layout.ad_style_larger, R.layout.ad_style_medium, R.layout.ad_style_image};
                // The layout is random unless the entry's style is a number; style "2", for
                // example, selects ad_style_medium. A style that is not a number is caught, and
                // the random choice stays.
                int randId = r.nextInt(arrStyle.length);
                try {
                    if (!adItem.getStyle().equals("random")) {
                        randId = Integer.valueOf(adItem.getStyle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int styleName = arrStyle[randId];
                // Index 3 is the image-only layout, which gets no icon or description; every
                // layout in this branch still gets the big image below.
                if (randId == 3) {
                    adView = (FrameLayout) inflater.inflate(styleName, layout1, false);
                } else {
                    adView = (FrameLayout) inflater.inflate(styleName, layout1, false);
                    adImage = (ShapedImageView) adView.findViewById(R.id.adImage);
                    adDesc = (TextView) adView.findViewById(R.id.adDesc);
                    // The icon is loaded only when the inflated layout has an adImage view.
                    if (adImage != null) {
                        try {
                            Picasso.with(context).load(adItem.getImage()).placeholder(R.drawable.ic_rocket).into(adImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adDesc.setText(adItem.getDescription());
                }
                adBigImage = (ShapedImageView) adView.findViewById(R.id.adBigImage);
                try {
                    // The big image uses the admob drawable as its placeholder, not ic_rocket.
                    Picasso.with(context).load(adItem.getBigImage()).placeholder(R.drawable.admob).into(adBigImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The small layout gets an icon and a description but no big image, and its icon
                // load has no placeholder.
                adView = (FrameLayout) inflater.inflate(R.layout.ad_style_small, layout1, false);
                adImage = (ShapedImageView) adView.findViewById(R.id.adImage);
                adDesc = (TextView) adView.findViewById(R.id.adDesc);
                try {
                    Picasso.with(context).load(adItem.getImage()).into(adImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adDesc = (TextView) adView.findViewById(R.id.adDesc);
                adDesc.setText(adItem.getDescription());
            }
            adTitle = (TextView) adView.findViewById(R.id.adTitle);
            adContainer = (FrameLayout) adView.findViewById(R.id.adContainer);
            adBlade = (ImageView) adView.findViewById(R.id.adBlade);
            // Keeps the adBlade view drawn above the card's other children.
            adBlade.bringToFront();
            // An empty title leaves the card unattached, so nothing is shown and no click handler
            // is set.
            if (!adItem.getTitle().isEmpty()) {
                adTitle.setText(adItem.getTitle());
                adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String link = adItem.getLink();
                        // Uses the same referrer handling as the full-screen ad.
                        if (!link.equals("referrer")) {
                            link += "&referrer=app%3D" + context.getPackageName() + "%26country%3D" + Prefs.with(context).read("country");
                        }
                        AppUtil.openURL(context, link);
                        AdUtil.onActionAd(context, "click", "monad");
                    }
                });
                // Cards are added without removing earlier children, so repeated calls stack
                // several cards in layout1.
                layout1.addView(adView);
            }
        }
    }
}
