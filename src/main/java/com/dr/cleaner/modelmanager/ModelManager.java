package com.dr.cleaner.modelmanager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dr.cleaner.config.Constant;

import org.json.JSONObject;

/**
 * Requests to the app's server.
 */
public class ModelManager {

    /**
     * Asks Constant.URL for the app list; the JSON object goes to onSuccess, any failure to onError.
     */
    public static void getAppList(Context context, RequestQueue queue, final ModelManagerListenerVolley listener) {
        JsonObjectRequest request = new JsonObjectRequest(Constant.URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        });
        queue.add(request);
    }
}
