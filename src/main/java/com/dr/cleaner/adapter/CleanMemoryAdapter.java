/*
 * Lists running AppProcess entries with an icon, a name, a memory size and a checkbox that marks
 * each one for cleaning. The mark lives in each item's checked field. A click flips that field and
 * notifyDataSetChanged rebinds the rows, and bind copies the field back into the checkbox. The
 * list is held by reference, so the marks can be seen through the caller's list.
 */
package com.dr.cleaner.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.RecyclerViewAdapterBase;
import com.dr.cleaner.admobnavite.ViewWrapper;
import com.dr.cleaner.object.AppProcess;
import com.dr.cleaner.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CleanMemoryAdapter extends RecyclerViewAdapterBase<AppProcess, CleanMemoryAdapter.MyViewHolder> {
    private static final String TAG = CleanMemoryAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, and replaced with a new empty list by every constructor call, so all instances share
     * whichever list the latest adapter created.
     */
    public static List<Integer> clearIds;
    private List<AppProcess> appProcessList = Collections.emptyList();

    public CleanMemoryAdapter(List<AppProcess> appProcessList, Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        clearIds = new ArrayList<Integer>();
        this.appProcessList = appProcessList;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MyViewHolder> holder, int position) {
        MyViewHolder myViewHolder = holder.getView();
        AppProcess current = appProcessList.get(position);
        myViewHolder.bind(current);
    }

    @Override
    public int getItemCount() {
        return appProcessList.size();
    }

    @Override
    protected MyViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new MyViewHolder(context);
    }

    @Override
    public AppProcess getItem(int position) {
        return appProcessList.get(position);
    }

    class MyViewHolder extends LinearLayout {

        private ImageView ivApp;
        private TextView tvAppTitle;
        private TextView tvAppSize;
        private AppCompatCheckBox cbClean;
        private LinearLayout llItemCleanMemory;

        /**
         * The children are looked up once here and reused across binds.
         */
        public MyViewHolder(Context context) {
            super(context);
            inflate(context, R.layout.custom_item_clear_memory, this);
            ivApp = (ImageView) findViewById(R.id.ivApp);
            tvAppTitle = (TextView) findViewById(R.id.tvAppTitle);
            tvAppSize = (TextView) findViewById(R.id.tvAppSize);
            cbClean = (AppCompatCheckBox) findViewById(R.id.cbApp);
        }

        public void bind(final AppProcess current) {
            if (current != null) {
                ivApp.setImageDrawable(current
                        .icon);
                tvAppTitle.setText(current.appName);
                tvAppSize.setText(StorageUtil.convertStorage(current.memory));
                tvAppTitle.setSelected(true);

                // Set from the item on every bind because row views are reused. Without this, a
                // recycled row would keep the previous item's tick.
                if (current.checked) {
                    cbClean.setChecked(true);
                } else {
                    cbClean.setChecked(false);
                }

                cbClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is the source of truth: flipping its field and then rebinding
                        // keeps the checkbox and the data in step.
                        current.checked = !current.checked;
                        notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
