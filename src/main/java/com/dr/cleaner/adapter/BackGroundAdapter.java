/*
 * Shows AutoStartInfo entries as rows with an icon, a label and an on/off switch, and turns each
 * entry's components on or off through root shell commands. A tap on the switch starts a worker
 * thread that checks for root. disableApp or enableApp then builds one pm command for each
 * ';'-separated name in getPackageReceiver and passes them all to a single execCommand call. The
 * result comes back through mainHandler, which does all the view, flag and adapter updates. After
 * a success, the optional handler is sent REFRESH_BT. The list is kept by reference, so the
 * adapter and its caller share the same AutoStartInfo objects.
 */
package com.dr.cleaner.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.RecyclerViewAdapterBase;
import com.dr.cleaner.admobnavite.ViewWrapper;
import com.dr.cleaner.fragment.PopularAppFragment;
import com.dr.cleaner.object.AutoStartInfo;
import com.dr.cleaner.utils.ShellUtils;
import com.dr.cleaner.widget.TextViewUTMAvo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackGroundAdapter extends RecyclerViewAdapterBase<AutoStartInfo, BackGroundAdapter.MyViewHolder> {
    private static final String TAG = SoftwareAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Bound to the main looper, so the runnables posted from the shell worker thread run toasts,
     * setEnable and notifyDataSetChanged on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The constructor replaces this with the caller's list, so a null list passed in makes
     * getItemCount and binding throw.
     */
    private List<AutoStartInfo> autoStartInfoList = Collections.emptyList();

    /**
     * h may be null, in which case the REFRESH_BT messages are simply skipped.
     */
    public BackGroundAdapter(List<AutoStartInfo> list, Context c, Handler h) {
        context = c;
        inflater = LayoutInflater.from(context);
        autoStartInfoList = list;
        handler = h;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MyViewHolder> holder, int position) {
        MyViewHolder myViewHolder = holder.getView();
        AutoStartInfo current = autoStartInfoList.get(position);
        myViewHolder.bind(current);
    }

    @Override
    protected MyViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same inflated layout.
        return new MyViewHolder(context);
    }

    @Override
    public AutoStartInfo getItem(int position) {
        return autoStartInfoList.get(position);
    }

    /**
     * The holder is the row view itself; it looks up its children once in the constructor and
     * reuses them on every bind.
     */
    class MyViewHolder extends RelativeLayout {

        private ImageView ivApp;
        private TextViewUTMAvo tvAppTitle;
        private TextViewUTMAvo disable_switch;

        public MyViewHolder(Context context) {
            super(context);
            inflate(context, R.layout.custom_item_background, this);
            ivApp = (ImageView) findViewById(R.id.ivApp);
            tvAppTitle = (TextViewUTMAvo) findViewById(R.id.tvAppTitle);
            disable_switch = (TextViewUTMAvo) findViewById(R.id.disable_switch);
        }

        public void bind(final AutoStartInfo current) {
            // A null entry leaves the row untouched, so a recycled view keeps the previous item's
            // text, icon and listener.
            if (current != null) {

                tvAppTitle.setText(current.getLabel());
                ivApp.setImageDrawable(current
                        .getIcon());
                tvAppTitle.setSelected(true);
                // The switch is a text view with a background, not a checkable widget, so its on
                // or off look must be set again on every bind from isEnable.
                if (current.isEnable()) {
                    disable_switch
                            .setBackgroundResource(R.drawable.icon_action_common_on);
                } else {
                    disable_switch
                            .setBackgroundResource(R.drawable.icon_action_common_off);
                }
                // Each bind replaces the listener with one that captures this bind's item, so a
                // recycled row always acts on the entry it currently shows.
                disable_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The root shell blocks, so it runs off the main thread. Without root the
                        // pm commands cannot run, so only a toast is shown and the item is left
                        // unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ShellUtils.checkRootPermission()) {
                                    // The flag picks the direction: an enabled entry gets pm
                                    // disable and a disabled one gets pm enable.
                                    if (current.isEnable())
                                        disableApp(current);
                                    else
                                        enableApp(current);
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context.getApplicationContext(),
                                                    R.string.sms_this_feature_requires,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
            }
        }
    }

    private void disableApp(final AutoStartInfo item) {
        // For example, two component names joined by ';' give two commands. An empty string still
        // splits into one empty name, so at least one command is always built.
        String[] packageReceiverList = item.getPackageReceiver().split(";");
        List<String> commands = new ArrayList<String>();
        for (int j = 0; j < packageReceiverList.length; j++) {
            // single-quote the name so the shell takes none of its characters as syntax
            final String cmd = "pm disable " + ShellUtils.quote(packageReceiverList[j]);
            commands.add(cmd);
        }
        // Only a result of 0 counts as success. The flag and the rows change only then, on the
        // main thread, so a failed command leaves the switch showing its old state.
        final ShellUtils.CommandResult mCommandResult = ShellUtils.execCommand(commands,
                true, true);
        // This runs on the worker thread after the shell call has returned, so the posted runnable
        // sees the final result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommandResult.result == 0) {
                    Toast.makeText(context.getApplicationContext(),
                            item.getLabel() + "2131296338",
                            Toast.LENGTH_SHORT).show();

                    item.setEnable(false);
                    // Redraws every row so the switch picks up its new icon. REFRESH_BT is sent
                    // after both a successful disable and a successful enable.
                    notifyDataSetChanged();
                    if (handler != null) {
                        handler.sendEmptyMessage(PopularAppFragment.REFRESH_BT);
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(),
                            item.getLabel() + "2131296336",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void enableApp(final AutoStartInfo item) {
        String[] packageReceiverList = item.getPackageReceiver().split(";");
        List<String> commands = new ArrayList<String>();
        for (int j = 0; j < packageReceiverList.length; j++) {
            // The split and the quoting match disableApp, so one entry is toggled both ways
            // with the same component names.
            final String cmd = "pm enable " + ShellUtils.quote(packageReceiverList[j]);
            commands.add(cmd);

        }
        // Same call as in disableApp; a result of 0 alone counts as success here too.
        final ShellUtils.CommandResult mCommandResult = ShellUtils.execCommand(commands,
                true, true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommandResult.result == 0) {
                    Toast.makeText(context.getApplicationContext(),
                            item.getLabel() + "Turned on",
                            Toast.LENGTH_SHORT).show();
                    // The flag is set before notifyDataSetChanged so the rebind draws the on icon.
                    item.setEnable(true);
                    notifyDataSetChanged();
                    if (handler != null) {
                        handler.sendEmptyMessage(PopularAppFragment.REFRESH_BT);
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(),
                            item.getLabel() + "2131296335",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return autoStartInfoList.size();
    }
}
