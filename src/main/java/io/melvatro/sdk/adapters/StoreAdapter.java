/*
 * Binds a list of AppModel items to RecyclerView cells inflated from item_store. The adapter keeps
 * a reference to the caller's list, so changes to it show up once the owner notifies the adapter.
 * Picasso loads each cover into the icon view asynchronously.
 */
package io.melvatro.sdk.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.melvatro.sdk.R;
import io.melvatro.sdk.models.AppModel;

import java.util.ArrayList;

/**
 * Store grid cells: icon, title and rating; a tap opens the app's link.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AppModel> items;

    public StoreAdapter(Context context, ArrayList<AppModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener captures the item bound at this position.
        final AppModel item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvRate.setText(item.getRate());
        Picasso.with(context).load(item.getCover()).into(holder.ivIcon);
        // A new listener is set on each bind, so a recycled cell opens the link of the item it
        // shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is given the application context, so the activity needs a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvRate;

        ViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
        }
    }
}
