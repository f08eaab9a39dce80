/*
 * Activity that shows one full-screen promotion taken from a remote JSON config. onCreate inflates
 * the layout, binds the views and then starts the request. The Volley response callback fills the
 * image, title and description and makes the container open the promotion's link. The close button
 * finishes the activity with a slide-out animation.
 */
package com.dr.cleaner.advertise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dr.cleaner.R;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.widget.TextViewUTMAvo;
import com.squareup.picasso.Picasso;

import io.melvatro.sdk.VolleyController;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends AppCompatActivity {
    private static final String TAG = AdsActivity.class.getName();

    private AppCompatImageView imgAds, btnClose;
    private TextViewUTMAvo tvTitle, tvDesc;
    private LinearLayout llAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_advertise);
        // Views must be bound before controlUI runs, because it sets a listener on btnClose and
        // the response callback writes into the other view fields.
        initUI();
        controlUI();
    }

    private void controlUI() {
        getAdvertiseFullScreen();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so the closing transition uses these slide
                // animations instead of the default one.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }


    private void initUI() {
        imgAds = (AppCompatImageView) findViewById(R.id.imgAds);
        tvTitle = (TextViewUTMAvo) findViewById(R.id.tvTitle);
        tvDesc = (TextViewUTMAvo) findViewById(R.id.tvDesc);
        llAds = (LinearLayout) findViewById(R.id.llAds);
        btnClose = (AppCompatImageView) findViewById(R.id.btnClose);
    }


    public void getAdvertiseFullScreen() {

        // A null body makes Volley's JsonObjectRequest send a GET to the ADVERTISE endpoint.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Constant.ADVERTISE, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {

                            JSONArray monads = response.getJSONArray("monads");
                            // The loop runs once per entry, but each pass picks a random index
                            // with replacement and rebinds every view, so only the last pick stays
                            // visible; with three entries and picks 2, 0, 2, entry 2 is shown. An
                            // empty array skips the loop and leaves the layout's own content.
                            for (int i = 0; i < monads.length(); i++) {
                                Random random = new Random();
                                int x = random.nextInt(monads.length());
                                JSONObject ads = (JSONObject) monads.get(x);
                                String image = ads.getString("image");
                                String title = ads.getString("title");
                                String desc = ads.getString("desc");
                                // Declared final so the click listener below can capture it.
                                final String link = ads.getString("link");

                                Log.e(TAG, image);

                                // Picasso loads asynchronously, showing img_error while loading
                                // and also if the load fails.
                                Picasso.with(AdsActivity.this).load(image).placeholder(R.drawable.img_error)
                                        .error(R.drawable.img_error)
                                        .into(imgAds);
                                tvTitle.setText(title);
                                tvDesc.setText(desc);

                                // Each pass replaces the previous listener, so a tap opens the
                                // link of the ad that was bound last.
                                llAds.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A missing "monads" array or missing field aborts the loop here, and
                            // views bound in earlier passes keep their values.
                            Log.e(TAG, "Error: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged, and the screen keeps the layout's
                // default content.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        VolleyController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
