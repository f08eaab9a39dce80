/*
 * Lists installed AppInfo entries with an icon, a name, a package size and an uninstall button.
 * The button sends a DELETE intent with a package: URI, which asks the system uninstaller to
 * remove that package. The list is not changed here, so a row stays until the caller updates the
 * list and notifies the adapter.
 */
package com.dr.cleaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.RecyclerViewAdapterBase;
import com.dr.cleaner.admobnavite.ViewWrapper;
import com.dr.cleaner.object.AppInfo;
import com.dr.cleaner.utils.StorageUtil;
import com.dr.cleaner.widget.TextViewUTMAvo;

import java.util.Collections;
import java.util.List;

public class SoftwareAdapter extends RecyclerViewAdapterBase<AppInfo, SoftwareAdapter.MyViewHolder> {
    private static final String TAG = SoftwareAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;

    private List<AppInfo> appInfoList = Collections.emptyList();

    public SoftwareAdapter(List<AppInfo> list, Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        appInfoList = list;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MyViewHolder> holder, int position) {
        MyViewHolder myViewHolder = holder.getView();
        AppInfo current = appInfoList.get(position);
        myViewHolder.bind(current);
    }

    @Override
    protected MyViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new MyViewHolder(context);
    }

    @Override
    public AppInfo getItem(int position) {
        return appInfoList.get(position);
    }

    @Override
    public int getItemCount() {
        return appInfoList.size();
    }

    class MyViewHolder extends RelativeLayout {

        private ImageView ivApp;
        private TextViewUTMAvo tvAppTitle;
        private TextViewUTMAvo tvAppSize;
        private AppCompatButton btnUninstall;

        public MyViewHolder(Context context) {
            super(context);
            inflate(context, R.layout.custom_item_software, this);
            // The icon is looked up by the id app_icon, unlike the ivApp id used by the other row
            // layouts.
            ivApp = (ImageView) findViewById(R.id.app_icon);
            tvAppTitle = (TextViewUTMAvo) findViewById(R.id.tvAppTitle);
            tvAppSize = (TextViewUTMAvo) findViewById(R.id.tvAppSize);
            btnUninstall = (AppCompatButton) findViewById(R.id.btnUninstall);
        }

        public void bind(final AppInfo current) {

            // A null entry leaves a recycled row with the previous item's icon, texts and button
            // listener.
            if (current != null) {
                ivApp.setImageDrawable(current.getAppIcon());
                tvAppTitle.setText(current.getAppName());
                tvAppTitle.setSelected(true);
                // The package size is formatted for display by StorageUtil.convertStorage.
                tvAppSize.setText(StorageUtil.convertStorage(current.getPkgSize()));
                btnUninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // setAction replaces the earlier action, so the intent is sent with DELETE
                        // only.
                        intent.setAction("android.intent.action.DELETE");
                        intent.addCategory("android.intent.category.DEFAULT");

                        // For example, the package name com.example.app gives the URI
                        // package:com.example.app, which names the app to uninstall.
                        intent.setData(Uri.parse("package:" + current.getPackageName()));
                        context.startActivity(intent);
                    }
                });

            }
        }
    }
}
