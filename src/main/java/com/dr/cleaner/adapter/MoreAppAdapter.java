/*
 * Lists MoreApp entries, each with a title, a description, a download count and an image loaded
 * through Common.loadImage, which also receives the row's progress bar. The download area and the
 * install button both send an ACTION_VIEW intent for the entry's link, so the system picks
 * whichever app handles that URI. getItemViewType marks every fourth position after the first as
 * type 1, but onCreateItemView builds the same row for both types.
 */
package com.dr.cleaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.cleaner.Common;
import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.RecyclerViewAdapterBase;
import com.dr.cleaner.admobnavite.ViewWrapper;
import com.dr.cleaner.object.MoreApp;

import java.util.Collections;
import java.util.List;

public class MoreAppAdapter extends RecyclerViewAdapterBase<MoreApp, MoreAppAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MoreApp> moreAppList = Collections.emptyList();

    public MoreAppAdapter(List<MoreApp> moreApps, Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        moreAppList = moreApps;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MyViewHolder> holder, int position) {
        MyViewHolder myViewHolder = holder.getView();
        MoreApp current = moreAppList.get(position);
        myViewHolder.bind(current);
    }

    @Override
    protected MyViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        return new MyViewHolder(context);
    }

    @Override
    public MoreApp getItem(int position) {
        return moreAppList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded explicitly because 0 % 4 is 0. For example, positions 0 to 3 give
        // 0, position 4 gives 1, positions 5 to 7 give 0, and position 8 gives 1.
        return (position == 0 || position % 4 != 0) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return moreAppList.size();
    }

    class MyViewHolder extends RelativeLayout {

        private ImageView ivApp;
        private TextView tvAppTitle;
        private RelativeLayout btnDownload;
        private TextView txtDownload;
        private TextView tvDesc;
        private Button btnInstall;
        private ProgressBar proImage;


        /**
         * The children are looked up once here and reused on every bind.
         */
        public MyViewHolder(Context context) {
            super(context);
            inflate(context, R.layout.custom_more_app, this);
            ivApp = (ImageView) findViewById(R.id.ivApp);
            tvAppTitle = (TextView) findViewById(R.id.tvAppTitle);
            btnDownload = (RelativeLayout) findViewById(R.id.btnDownload);
            txtDownload = (TextView) findViewById(R.id.txtDownload);
            proImage = (ProgressBar) findViewById(R.id.photoProgress);
            tvDesc = (TextView) findViewById(R.id.txtDesc);
            btnInstall = (Button) findViewById(R.id.btnInstall);
        }

        public void bind(final MoreApp current) {
            if (current != null) {
                tvAppTitle.setText(current.getTitle());
                tvDesc.setText(current.getDesc());
                // Joins the download value and the localized download word with a space between
                // them.
                txtDownload.setText(current.getDownload() + " " + context.getString(R.string.download));
                Common.loadImage(context, current.getImageApp(), ivApp, proImage);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the context given to the adapter's constructor to start the viewer
                        // for the link.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(current.getLink())));
                    }
                });
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same intent as the download area, so both controls lead to the same
                        // link.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(current.getLink())));
                    }
                });

            }
        }
    }
}
