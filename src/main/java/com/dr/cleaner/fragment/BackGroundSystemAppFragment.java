/*
 * Lists the auto-start entries from BootStartUtils.fetchAutoApps that are flagged as system, and
 * disables the enabled ones through a shell when the button is tapped. onCreateView binds the
 * views and sets the swipe and button listeners. onViewCreated then calls fillData to build the
 * filtered list, the adapter and the button text. A tap starts a worker thread that calls
 * RootUtil.preparezlsu and then disableAPP, which runs one "pm disable" command per receiver name
 * and posts the result back to the main thread. autoStartInfoList is the state all of these share,
 * and refreshButton must follow any change to its enabled flags.
 */
package com.dr.cleaner.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.BackGroundAdapter;
import com.dr.cleaner.admobnavite.AdmobNaviteAdapter;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.object.AutoStartInfo;
import com.dr.cleaner.utils.BootStartUtils;
import com.dr.cleaner.utils.RootUtil;
import com.dr.cleaner.utils.ShellUtils;

import java.util.ArrayList;
import java.util.List;

public class BackGroundSystemAppFragment extends Fragment {
    private static final String TAG = MoreAppFragment.class.getName();
    private RecyclerView rvApp;
    /**
     * Holds only the system entries from the last fillData call. The adapter, the button count and
     * the disable commands all read this list, and disableAPP reads it from the worker thread.
     */
    private List<AutoStartInfo> autoStartInfoList = new ArrayList<>();
    private BackGroundAdapter adapter;
    private AppCompatButton btnDisable;
    private View view;
    AdmobNaviteAdapter adapterWrapper;
    ProgressDialog myProgress;
    /**
     * Never assigned in this class, so it keeps its default 0 and every position == 0 branch runs.
     */
    private int position;
    /**
     * Number of entries whose enabled flag is set, recomputed by refreshButton.
     */
    private int canDisableCom;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound and listeners set here, before onViewCreated calls fillData, because
        // fillData writes to rvApp and btnDisable.
        view = inflater.inflate(R.layout.fragment_popular_app, container, false);
        // Stored before anything else runs, since refreshButton and the failure toast read it
        // later, including from the runnable posted by disableAPP.
        context = getActivity();
        initLayout(view);
        controlLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so rvApp and btnDisable are already bound when
        // fillData uses them.
        fillData();
    }
    private void fillData() {
        // A fresh list replaces the old one, so a repeated call keeps no entries from an earlier
        // fetch; only entries whose isSystem() is true are kept.
        List<AutoStartInfo> mAutoStartInfo = BootStartUtils.fetchAutoApps(context);
        autoStartInfoList = new ArrayList<>();
        for (AutoStartInfo info :mAutoStartInfo) {
            if(info.isSystem()) {
                autoStartInfoList.add(info);
            }
        if (position == 0) {
                // This text counts every system entry. refreshButton, called right after, replaces
                // it with the count of enabled ones only: 5 listed with 3 enabled shows 3.
                btnDisable.setText(getString(R.string.lbl_disable) + " " + autoStartInfoList.size() + " " + getString(R.string.lbl_app));
                adapter = new BackGroundAdapter(autoStartInfoList, context, null);
                rvApp.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvApp.setLayoutManager(layoutManager);
                refreshButton();
            }
        }
    }



    /**
     * Recounts the enabled entries into canDisableCom and shows that count on the button; call it
     * after any change to the enabled flags.
     */
    private void refreshButton(){
        if(position == 0) {
            canDisableCom = 0;
            for (AutoStartInfo autoS : autoStartInfoList) {
                if (autoS.isEnable()) {
                    canDisableCom++;
                }
            }
            btnDisable.setText(context.getString(R.string.lbl_disable) + " " + canDisableCom + " " + context.getString(R.string.lbl_app));
        }
    }

    private void controlLayout() {
            // swipeRefreshLayout and btnDisable must already be bound by initLayout, which is why
            // onCreateView calls initLayout first.
            initSwipeRefreshLayout();
            btnDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root shell blocks, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // preparezlsu runs first on the same worker thread, so it completes
                            // before any command is built or run.
                            RootUtil.preparezlsu(context);
                            disableAPP();
                        }
                    }).start();
                }
            });
    }
    /**
     * Collects one command per receiver name of every enabled entry, runs the whole batch in one
     * execCommand call, then hands the single result to the main thread.
     */
    private void disableAPP(){
        List<String> commands = new ArrayList<>();
        for (AutoStartInfo auto: autoStartInfoList) {
            if (auto.isEnable()){

                // getPackageReceiver holds several names joined by ';', so a value "x;y" gives two
                // commands, and a value with no ';' gives one.
                String[] packageReceiverList = auto.getPackageReceiver().split(";");
                for (int j = 0; j < packageReceiverList.length; j++){

                    // single-quote the name so the shell takes none of its characters as syntax
                    String cmd = "pm disable " + ShellUtils.quote(packageReceiverList[j]);
                    commands.add(cmd);
                }
            }
        }
        // Blocks this worker thread until the shell returns. The whole batch yields one result
        // code, so the flags below change per batch, not per command.
        final ShellUtils.CommandResult mCommandResult = ShellUtils.execCommand(commands, true, true);
        // On the main thread: only a result of 0 counts as success, and only then are entries
        // marked disabled and the list redrawn. Any other result leaves the flags unchanged and
        // shows the root privileges toast.
        btnDisable.post(new Runnable() {
            @Override
            public void run() {
                if(mCommandResult.result == 0){
                    for (AutoStartInfo auto: autoStartInfoList) {
                        if (auto.isEnable()){
                            auto.setEnable(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshButton();
                }
                else{
                    Toast.makeText(context,R.string.sms_allow_to_obtain_root_privileges, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initLayout(View v) {
        rvApp = (RecyclerView) v.findViewById(R.id.rvApp);
        btnDisable = (AppCompatButton) v.findViewById(R.id.btnDisable);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Pull-to-refresh here does not reload the list: it only cycles the three colours until the
     * delayed runnable stops the indicator after Constant.TIME_REFRESH milliseconds.
     */
    public void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
        //Setup refresh listener which stops the refresh indicator after a delay
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so this Handler posts to the main looper and
                // setRefreshing(false) runs there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, Constant.TIME_REFRESH);
            }
        });

    }
    /**
     * Calls must pair true then false: false dismisses the dialog built by the most recent true
     * call and needs that dialog to exist.
     */
    private void showProgressBar(boolean isProgress) {
        if (isProgress) {
            myProgress = new ProgressDialog(getActivity());
            myProgress.setTitle("Loading ...");
            myProgress.setCancelable(true);
            myProgress.show();
        } else {
            myProgress.dismiss();
        }
    }
}
