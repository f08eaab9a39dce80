package com.dr.cleaner.admobnavite;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder around a row view of type V.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    private final V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
