/*
 * Lists apps in a 4-column grid, filled page by page from a JSON endpoint through the shared
 * Volley queue. loaddata requests the current page and sets isLoading. The response appends each
 * entry of "data" to listitems, builds a new adapter over the whole list and scrolls back to the
 * last visible position. The scroll listener asks for the next page when the last item shows,
 * unless a load is pending or lastPage is set. An error other than 404 steps page back, so the
 * same page is asked again on the next scroll to the end.
 */
package io.melvatro.sdk.activies;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.melvatro.sdk.R;
import io.melvatro.sdk.VolleyController;
import io.melvatro.sdk.adapters.StoreAdapter;
import io.melvatro.sdk.models.AppModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity {
        RecyclerView mRecyclerView;
        StoreAdapter mAdapter;
        GridLayoutManager gridLayout;
        /**
         * Page to request; incremented before each further load and decremented again on a non-404
         * error.
         */
        Integer page = 1;
        boolean isLoading = false;
        // Set once a page comes back empty or 404: there are no more pages to request.
        boolean lastPage = false;
        /**
         * Holds only the array from the most recent response.
         */
        JSONArray mang;
        /**
         * Last visible position, updated on every scroll; each new adapter starts at the top, so
         * loading scrolls back here.
         */
        int lastview=0;
        int ydy=12;
        /**
         * Each instance has its own list, so a page that comes back to an earlier instance is not
         * added to a later one.
         */
        ArrayList<AppModel> listitems;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_store);
                listitems = new ArrayList<>();
                mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
                mRecyclerView.setHasFixedSize(true);
                // Four columns per row.
                gridLayout=new GridLayoutManager(this,4);
                mRecyclerView.setLayoutManager(gridLayout);
                loaddata();
                mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int total = gridLayout.getItemCount();
                                gridLayout.findFirstVisibleItemPosition();
                                int lastVisibleItemCount = gridLayout.findLastVisibleItemPosition();
                                lastview = lastVisibleItemCount;
                                        // isLoading is set in loaddata and cleared when the answer
                                        // comes, whether a page or an error.
                                        if (isLoading || lastPage || total <=0) return;
                                        // Reached the last item: load the next page
                                        if (total-1==lastVisibleItemCount){
                                                Toast.makeText(StoreActivity.this, "Loading....", Toast.LENGTH_SHORT).show();
                                                page++;
                                                loaddata();
                                        }
                        }
                });
        }

        public void loaddata(){
                // Set before the request so scrolls while it is pending return early.
                isLoading=true;
                String url ="https://api.store-feed.example/more-apps.php?page="+page;
                System.out.println("Page: "+page);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null,
                        new Response.Listener<JSONObject>() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                public void onResponse(JSONObject response) {
                                        try {
                                                // Cleared before parsing, so a parse failure below
                                                // still allows the next load.
                                                isLoading=false;
                                                mang = response.getJSONArray("data");
                                                // An empty array marks the end, so no further pages
                                                // are requested.
                                                lastPage = mang.length()==0;
                                                System.out.println("mang:"+mang);
                                                for (int i = 0; i < mang.length(); i++) {
                                                        // getString throws if a key is missing. The empty
                                                        // catch then drops the rest of the page, and items
                                                        // already added stay in listitems but show only
                                                        // after the next successful page rebuilds the
                                                        // adapter.
                                                        JSONObject son = mang.getJSONObject(i);
                                                        String title = son.getString("title");
                                                        String cover = son.getString("icon");
                                                        String id = son.getString("package_name");
                                                        String rate = son.getString("rate");
                                                        String link = son.getString("link");
                                                        AppModel item = new AppModel(id, title, cover, rate,link);
                                                        listitems.add(item);
                                                }
                                                // A new adapter over the full list for every page,
                                                // which resets the scroll position.
                                                mAdapter = new StoreAdapter(StoreActivity.this.getApplicationContext(), listitems);
                                                mRecyclerView.setAdapter(mAdapter);
                                                mRecyclerView.smoothScrollToPosition(lastview);
                                        } catch (Exception e) {
                                        }
                                }
                        }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                        isLoading=false;
                                        // A 404 is the page past the last one. After any other
                                        // error the next scroll to the end asks this page again.
                                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                                                lastPage=true;
                                        } else {
                                                page--;
                                                Toast.makeText(StoreActivity.this, "Error", Toast.LENGTH_SHORT).show();
                                        }
                                }
                        });
                // Volley runs the request off the main thread and delivers both listeners on the
                // main thread, where they touch the views.
                VolleyController.getInstance().addToRequestQueue(jsonObjReq);

        }
}
