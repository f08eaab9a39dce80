/*
 * Loads a remote image into an ImageView through the shared Volley image loader, and hides the
 * progress bar once a bitmap or the fallback appears. Failures show the bundled not-available
 * image instead, whether Volley reports them or they are thrown while the request starts.
 */
package com.dr.cleaner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import io.melvatro.sdk.VolleyController;

public class Common {

    public static void loadImage(final Context context, String thumbnailLink, final ImageView imageView, final ProgressBar progressBar){

        try {
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            imageLoader.get(thumbnailLink, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_not_available_big));
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call back at once with an empty container before the download
                    // ends, so only a real bitmap replaces the image and hides the spinner.
                    if (response.getBitmap() != null) {
                        imageView.setImageBitmap(response.getBitmap());
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.img_not_available_big));
            // Logs the link that failed so it can be found in logcat.
            Log.e("linkErr", ""+ thumbnailLink);
        }

    }
}
