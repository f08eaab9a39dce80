/*
 * Lists CacheList entries as rows with an app icon and name, plus a button that opens the system's
 * application details screen for that package. Each bind sets the views from the entry and
 * attaches a listener that captures it, so a recycled row opens the package it now shows. This
 * adapter clears no cache itself; the button only leads to the settings page.
 */
package com.dr.cleaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.RecyclerViewAdapterBase;
import com.dr.cleaner.admobnavite.ViewWrapper;
import com.dr.cleaner.object.CacheList;
import com.dr.cleaner.widget.TextViewUTMAvo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RublishMemoryAdapter extends RecyclerViewAdapterBase<CacheList, RublishMemoryAdapter.MyViewHolder> {
    private static final String TAG = RublishMemoryAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, and replaced with a new empty list by each constructor call, so every instance sees
     * the list made by the most recent adapter.
     */
    public static List<Integer> clearIds;
    private List<CacheList> cacheLists = Collections.emptyList();

    public RublishMemoryAdapter(List<CacheList> cacheLists, Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        clearIds = new ArrayList<Integer>();
        this.cacheLists = cacheLists;
    }

    @Override
    public int getItemCount() {
        return cacheLists.size();
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MyViewHolder> holder, int position) {
        MyViewHolder myViewHolder = holder.getView();
        CacheList current = cacheLists.get(position);
        myViewHolder.bind(current);
    }

    @Override
    protected MyViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new MyViewHolder(context);
    }

    @Override
    public CacheList getItem(int position) {
        return cacheLists.get(position);
    }

    class MyViewHolder extends RelativeLayout {
        private ImageView ivApp;
        private TextViewUTMAvo tvAppTitle;
        private LinearLayout btnInfor;

        public MyViewHolder(Context context) {
            super(context);
            inflate(context, R.layout.custom_item_rublish_clean, this);
            ivApp = (ImageView) findViewById(R.id.ivApp);
            tvAppTitle = (TextViewUTMAvo) findViewById(R.id.tvAppTitle);
            btnInfor = (LinearLayout) findViewById(R.id.btnInfor);
        }

        public void bind(final CacheList current) {
            // A null entry leaves a recycled row with the previous item's views and listener.
            if (current != null) {
                ivApp.setImageDrawable(current
                        .getApplicationIcon());
                tvAppTitle.setText(current.getApplicationName());
                tvAppTitle.setSelected(true);
                btnInfor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // If the target activity is already in the task, the activities above it
                        // are cleared instead of a new copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The application details settings action expects a package: URI that
                        // names the app to show.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // For example, the package name com.example.app gives the URI
                        // package:com.example.app.
                        intent.setData(Uri.parse("package:" + current.getPackageName()));
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
