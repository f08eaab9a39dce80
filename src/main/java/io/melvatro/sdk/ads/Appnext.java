/*
 * Fetches a batch of offers from the offer-wall endpoint and turns one randomly chosen offer into
 * a full-screen window overlay, a banner inside a caller's LinearLayout, or a notification. Each
 * public method sends its own Volley GET to the URL built in the constructor and parses the "apps"
 * array. The full-screen and banner paths copy the offer into the shared adItem and build views
 * from it. Those two paths do nothing when the network check fails, and on any request or parsing
 * failure they pass the same request to Monad. The notification path has neither the check nor a
 * fallback.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.VolleyController;
import io.melvatro.sdk.models.AdModel;
import io.melvatro.sdk.models.PushModel;
import io.melvatro.sdk.utils.AppUtil;
import io.melvatro.sdk.utils.NetworkUtil;
import io.melvatro.sdk.utils.NotificationUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appnext {

    private Context context;
    private String placement;
    private FrameLayout adView;
    private ShapedImageView adImage;
    private TextView adTitle;
    private TextView adDesc;
    private FrameLayout adContainer;
    private ImageView adBlade;
    private ShapedImageView adBigImage;

    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtDescription;
    private TextView txtDown;
    private ImageView btnClose;

    private Boolean isShow = false;

    /**
     * adId and uri are set once in the constructor, and every request from this instance reuses
     * that URL, so a placement changed in Prefs later only reaches new instances.
     */
    private String adId = null;
    private String uri = null;

    /**
     * Holds the offer picked by this instance's latest response; click listeners read it when
     * tapped, not when built, so a later response on the same instance changes where an earlier
     * view's click leads.
     */
    private AdModel adItem = new AdModel();

    /**
     * Reads the placement from Prefs, falling back to the literal placeholder when unset, and gets
     * the advertising ID through AppUtil. The query string has pimg=1, cnt=5 and tid=API fixed,
     * did set to that ID and id set to the placement.
     */
    public Appnext(Context context) {
        this.context = context;
        this.placement = Prefs.with(context).read("placementID", "YOUR_APPNEXT_PLACEMENT_ID");
        this.adId = AppUtil.getAvertisingID(context);
        this.uri = "https://admin.appnext.com/offerWallApi.aspx?" + "pimg=1&cnt=5&tid=API&did=" + adId + "&id=" + placement;
    }

    /**
     * Show a random Appnext ad as a full screen overlay, falling back to Monad on failure
     */
    public void getFullScreen() {
        // Without a network nothing is requested and no fallback runs, so the caller gets no
        // overlay at all.
        if (NetworkUtil.checkNetworkAvailable(context)) {
            StringRequest strreq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray items = obj.getJSONArray("apps");

                        Random r = new Random();
                        // nextInt needs a positive bound, so an empty "apps" array throws
                        // IllegalArgumentException, which the generic catch below routes to Monad
                        // like a JSON error; with an array of five, randItem is 0 to 4.
                        int randItem = r.nextInt(items.length());

                        JSONObject item = items.getJSONObject(randItem);

                        // Each getString throws JSONException when its key is absent, so an offer
                        // missing any of these seven fields is replaced by the Monad ad rather
                        // than shown in part.
                        String title = item.getString("title");
                        String img = item.getString("urlImg");
                        String desc = item.getString("desc");
                        // bigImage and mediumImage both come from urlImgWide.
                        String bigImage = item.getString("urlImgWide");
                        String link = item.getString("urlApp");
                        String mediumImage = item.getString("urlImgWide");
                        String download = item.getString("storeDownloads");

                        // A store count of "0" is shown as "10,000", so the overlay reads "10,000
                        // users" rather than "0 users"; every other value passes through
                        // unchanged.
                        if (download.equals("0")) {
                            download = "10,000";
                        }

                        adItem.setTitle(title);
                        adItem.setImage(img);
                        adItem.setDescription(desc);
                        adItem.setBigImage(bigImage);
                        adItem.setLink(link);
                        adItem.setMediumImage(mediumImage);
                        adItem.setStyle("random");
                        adItem.setDownload(download);


                        LayoutInflater inflater = LayoutInflater.from(context);
                        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        // Toast windows are timed out and untouchable, so from Oreo an app that
                        // may draw overlays takes an overlay window, as Monad does.
                        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(context)
                                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);

                        // frm is the window root that addView receives and every dismiss path
                        // removes; inflating with frm as parent but attachToRoot false gives
                        // adView layout params from frm without adding it yet.
                        final FrameLayout frm = new FrameLayout(context);
                        adView =  (FrameLayout)inflater.inflate(R.layout.ad_fullscreen, frm, false);

                        imgIcon  = (ImageView) adView.findViewById(R.id.imgIcon);
                        txtTitle  = (TextView) adView.findViewById(R.id.txtTitle);
                        txtDescription  = (TextView) adView.findViewById(R.id.txtDescription);
                        txtDown  = (TextView) adView.findViewById(R.id.txtDown);
                        btnClose  = (ImageView) adView.findViewById(R.id.btnClose);
                        txtDown.setText(adItem.getDownload() + " users");
                        txtTitle.setText(adItem.getTitle());
                        txtDescription.setText(adItem.getDescription());

                        // A load call that throws is only logged, and the overlay is still built
                        // with the rocket placeholder in the icon slot.
                        try {
                            Picasso.with(context).load(adItem.getImage()).placeholder(R.drawable.ic_rocket).into(imgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LinearLayout lnContainer  = (LinearLayout) adView.findViewById(R.id.lnContainer);
                        // Tapping the offer opens its link, records ad_click in Prefs and then
                        // closes the overlay, in that order.
                        lnContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String link = adItem.getLink();
                                AppUtil.openURL(context, link);
                                Prefs.with(context).writeBoolean("ad_click", true);
                                windowManager.removeView(frm);
                            }
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                windowManager.removeView(frm);
                            }
                        });

                        // frmOpenAds is a third dismiss target, so taps there close the overlay
                        // without opening the link.
                        FrameLayout overlay = (FrameLayout)adView.findViewById(R.id.frmOpenAds);
                        overlay.setOnClickListener( new View.OnClickListener() {
                            public void onClick(View v) {
                                windowManager.removeView(frm);
                            }
                        });

                        frm.addView(adView);
                        // The window is added last, after every listener is set; if addView
                        // throws, for example when the window type is refused, the catch below
                        // shows the Monad ad instead.
                        windowManager.addView(frm, params);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        new Monad(context).getFullScreen();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new Monad(context).getFullScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Monad(context).getFullScreen();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors reported by Volley also fall back to the Monad
                    // full-screen ad.
                    error.printStackTrace();
                    new Monad(context).getFullScreen();
                }

            });

            // Add the request to the app's one RequestQueue.
            VolleyController.getInstance().addToRequestQueue(strreq);
        }
    }

    /**
     * Shows one offer inside layout: medium picks one of four large layouts at random, otherwise
     * the small layout is used. The view is appended only when the offer has a non-empty title,
     * and any failure, including a missing view ID or JSON field, hands the same layout and medium
     * flag to Monad.
     */
    public void getBanner(final LinearLayout layout, final Boolean medium) {

        if (NetworkUtil.checkNetworkAvailable(context)) {
            StringRequest strreq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray items = obj.getJSONArray("apps");

                        Random r = new Random();
                        int randItem = r.nextInt(items.length());

                        JSONObject item = items.getJSONObject(randItem);

                        String title = item.getString("title");
                        String img = item.getString("urlImg");
                        String desc = item.getString("desc");
                        String bigImage = item.getString("urlImgWide");
                        String link = item.getString("urlApp");
                        String mediumImage = item.getString("urlImgWide");
                        // Unlike the full-screen path, a "0" download count is stored as is.
                        String download = item.getString("storeDownloads");

                        adItem.setTitle(title);
                        adItem.setImage(img);
                        adItem.setDescription(desc);
                        adItem.setBigImage(bigImage);
                        adItem.setLink(link);
                        adItem.setMediumImage(mediumImage);
                        adItem.setStyle("random");
                        adItem.setDownload(download);

                        LayoutInflater inflater = LayoutInflater.from(context);

                        if (medium) {
                            // Index 3 is the image-only layout, which gets only the title and the
                            // wide image.
                            int[] arrStyle = new int[]{
                                    R.layout.ad_style_big,
                                    R.layout.ad_style_larger,
                                    R.layout.ad_style_medium,
                                    R.layout.ad_style_image
                            };
                            int randId = r.nextInt(arrStyle.length);
                            try {
                                // adItem's style was set to "random" a few lines up, so the random
                                // index stands; a numeric style string would pick that index, and
                                // a number outside 0 to 3 fails at the array lookup and ends in
                                // the Monad fallback.
                                if (!adItem.getStyle().equals("random")) {
                                    randId = Integer.valueOf(adItem.getStyle());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int styleName = arrStyle[randId];
                            // Both branches inflate the chosen layout; only the non-image styles
                            // look up and fill the icon and description.
                            if (randId == 3) {
                                adView =  (FrameLayout)inflater.inflate(styleName, layout, false);
                            } else {
                                adView =  (FrameLayout)inflater.inflate(styleName, layout, false);
                                adImage  = (ShapedImageView) adView.findViewById(R.id.adImage);
                                adDesc   = (TextView) adView.findViewById(R.id.adDesc);
                                // The icon view may be absent in these layouts, but adDesc may
                                // not: a missing description view throws and ends in the Monad
                                // fallback.
                                if (adImage != null) {
                                    try {
                                        Picasso.with(context).load(adItem.getImage()).placeholder(R.drawable.ic_rocket).into(adImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adDesc.setText(adItem.getDescription());
                            }

                            // Every medium style gets the wide image, with the admob drawable as
                            // placeholder.
                            adBigImage = (ShapedImageView) adView.findViewById(R.id.adBigImage);
                            try {
                                Picasso.with(context).load(adItem.getBigImage()).placeholder(R.drawable.admob).into(adBigImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adView =  (FrameLayout)inflater.inflate(R.layout.ad_style_small, layout, false);
                            adImage  = (ShapedImageView) adView.findViewById(R.id.adImage);
                            adDesc   = (TextView) adView.findViewById(R.id.adDesc);
                            try {
                                // The small style loads the icon without a placeholder.
                                Picasso.with(context).load(adItem.getImage()).into(adImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adDesc  = (TextView) adView.findViewById(R.id.adDesc);
                            adDesc.setText(adItem.getDescription());
                        }

                        adTitle   = (TextView) adView.findViewById(R.id.adTitle);
                        adContainer = (FrameLayout)adView.findViewById(R.id.adContainer);
                        adBlade = (ImageView) adView.findViewById(R.id.adBlade);
                        // The blade image is raised above its siblings so it stays on top of the
                        // ad.
                        adBlade.bringToFront();

                        // An empty title leaves layout untouched and calls no fallback.
                        if (!adItem.getTitle().isEmpty()) {
                            adTitle.setText(adItem.getTitle());
                            adContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String link = adItem.getLink();
                                    AppUtil.openURL(context, link);
                                    Prefs.with(context).writeBoolean("ad_click", true);
                                }
                            });
                            // The view joins layout only after its click listener is set; each
                            // successful call appends one more view, so repeated calls stack ads
                            // in the same container.
                            layout.addView(adView);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        new Monad(context).getBanner(layout, medium);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new Monad(context).getBanner(layout, medium);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Monad(context).getBanner(layout, medium);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors fall back the same way as parsing errors.
                    error.printStackTrace();
                    new Monad(context).getBanner(layout, medium);
                }

            });

            // Add the request to the app's one RequestQueue.
            VolleyController.getInstance().addToRequestQueue(strreq);
        }
    }

    /**
     * Posts one random offer as a notification with push ID "10", type "normal" and an "Install"
     * button. The StrictMode policy set first allows everything on the calling thread and stays in
     * force for that thread after this method returns. The notification waits for the 120x120
     * centre-cropped icon; if that icon fails, nothing is posted.
     */
    public void showNotification() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StringRequest strreq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray items = obj.getJSONArray("apps");

                    Random r = new Random();
                    // An empty "apps" array throws IllegalArgumentException here; it is caught below
                    // with the JSON errors, and nothing is posted.
                    int randItem = r.nextInt(items.length());

                    JSONObject item = (JSONObject) items.get(randItem);

                    final PushModel push = new PushModel();
                    push.setTitle(item.getString("title"));
                    push.setDescription(item.getString("desc"));
                    // androidPackage is read only on this path; the banner and full-screen paths
                    // do not use it.
                    push.setPackageName(item.getString("androidPackage"));
                    push.setBigImage(item.getString("urlImgWide"));
                    push.setDownload(item.getString("storeDownloads"));
                    push.setLink(item.getString("urlApp"));
                    push.setType("normal");
                    push.setButton("Install");
                    push.setId("10");
                    push.setIcon(item.getString("urlImg"));

                    try {
                        // The notification is built inside onBitmapLoaded, so posting depends on
                        // the icon arriving first.
                        Picasso.with(context).load(item.getString("urlImg")).centerCrop().resize(120, 120).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                push.setIconBitmap(bitmap);
                                NotificationUtil.displayNotification(context, push);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // A failed icon is only printed, and no notification is posted.
                                System.out.println("loaded failed");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {}
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No other ad source is tried when the request fails.
                error.printStackTrace();
            }

        });

        // Add the request to the app's one RequestQueue.
        VolleyController.getInstance().addToRequestQueue(strreq);
    }
}
