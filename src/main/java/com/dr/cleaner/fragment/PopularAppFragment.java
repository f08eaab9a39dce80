/*
 * Lists the non-system apps that BootStartUtils.fetchAutoApps reports, shows them through
 * BackGroundAdapter, and labels btnDisable with how many are still enabled. Pressing the button
 * runs RootUtil.preparezlsu and one root shell batch of pm disable commands on a new thread. It
 * then posts back through handler either to mark the entries disabled and recount, or to ask for
 * root access. handler also takes REFRESH_BT messages, and the adapter is given it so a recount
 * can be requested from the list. autoStartInfoList is the state shared by the adapter, the label
 * and the command builder.
 */
package com.dr.cleaner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PopularAppFragment extends Fragment {
    /**
     * Message code that handler acts on. Any other what value is ignored.
     */
    public static final int REFRESH_BT = 111;
    private View view;
    private RecyclerView rvApp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatButton btnDisable;
    private List<AutoStartInfo> autoStartInfoList = new ArrayList<>();
    BackGroundAdapter adapter;
    AdmobNaviteAdapter adapterWrapper;
    private static final String TAG = MoreAppFragment.class.getName();
    /**
     * Every list and label step in fillData and refreshButton runs only when this is 0.
     */
    private int position;
    Context context;
    /**
     * Number of enabled entries in autoStartInfoList, as counted by the last refreshButton.
     */
    private int canDisableCom;
    /**
     * Created at field initialization with no looper argument, so it runs on the looper of the
     * thread that constructs the fragment. disableAPP posts its result here from its worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_BT:
                   refreshButton();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_popular_app, container, false);
        context = getActivity();
        initLayout(view);
        controlLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fillData runs here, after onCreateView has found rvApp and btnDisable, which it needs.
        fillData();
    }

    private void fillData() {
        List<AutoStartInfo> mAutoStartInfo = BootStartUtils.fetchAutoApps(context);
        // A new list on each call, so the adapter built below gets a list separate from any
        // earlier one.
        autoStartInfoList = new ArrayList<>();
        for (AutoStartInfo a : mAutoStartInfo) {
            if (!a.isSystem()) {
                autoStartInfoList.add(a);
            }
        }
        if (position == 0) {
            // The label counts every listed non-system app until refreshButton counts the enabled
            // ones.
            btnDisable.setText(getString(R.string.lbl_disable) + " " + autoStartInfoList.size() + " " + getString(R.string.lbl_app));
            // The adapter shares autoStartInfoList with this fragment. The setEnable(false) calls
            // in disableAPP therefore show in the rows after notifyDataSetChanged.
            adapter = new BackGroundAdapter(autoStartInfoList, context,handler);
            rvApp.setAdapter(adapter);
            LinearLayoutManager mLayoutManager_delete = new LinearLayoutManager(getActivity());
            mLayoutManager_delete.setOrientation(LinearLayoutManager.VERTICAL);
            rvApp.setLayoutManager(mLayoutManager_delete);
            // For example, 5 non-system apps with 3 enabled first show 5 in the label, then 3 once
            // this recount runs.
            refreshButton();
        }
    }
    /**
     * Recounts the enabled entries into canDisableCom and shows that count on the button.
     */
    private void refreshButton(){
        if (position == 0) {
            canDisableCom=0;
            for(AutoStartInfo autoS:autoStartInfoList){
                if(autoS.isEnable()){
                    canDisableCom++;
                }
            }
            btnDisable.setText(context.getString(R.string.lbl_disable) + " " + canDisableCom + " " + context.getString(R.string.lbl_app));
        }

    }

    private void controlLayout() {
        initSwipeRefreshLayout();

        btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The root shell blocks, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // preparezlsu is called on the worker thread, before the commands are
                        // built and run.
                        RootUtil.preparezlsu(context);
                        disableAPP();
                    }
                }).start();
            }
        });
    }

    private void disableAPP() {
        // Built on the worker thread from the same autoStartInfoList that the adapter shows.
        List<String> commands = new ArrayList<>();
        for (AutoStartInfo auto : autoStartInfoList) {
            if (auto.isEnable()) {
                // getPackageReceiver holds ';'-separated entries, and each one becomes its own
                // command. For example, "a/.B;a/.C$D" gives "pm disable 'a/.B'" and "pm disable
                // 'a/.C$D'".
                String[] packageReceiverList = auto.getPackageReceiver().split(";");
                for (int j = 0; j < packageReceiverList.length; j++) {
                    // single-quote the name so the shell takes none of its characters as syntax
                    String cmd = "pm disable " + ShellUtils.quote(packageReceiverList[j]);
                    commands.add(cmd);
                }
            }
        }
        // All commands run in one root shell call. On the main thread, a result of 0 marks every
        // enabled entry disabled at once; any other result changes no entry and asks for root
        // privileges.
        final ShellUtils.CommandResult mCommandResult = ShellUtils.execCommand(commands, true, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommandResult.result == 0) {
                   for(AutoStartInfo auto :autoStartInfoList){
                       if(auto.isEnable()){
                           auto.setEnable(false);
                       }
                   }
                    // Every enabled row may have changed, so the whole list is redrawn.
                    // refreshButton then counts 0 enabled entries.
                    adapter.notifyDataSetChanged();
                    refreshButton();

                } else {
                    Toast.makeText(context, R.string.sms_allow_to_obtain_root_privileges, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initLayout(View view) {
        rvApp = (RecyclerView) view.findViewById(R.id.rvApp);
        btnDisable = (AppCompatButton) view.findViewById(R.id.btnDisable);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * The pull only hides the spinner after Constant.TIME_REFRESH. The list is not rebuilt,
     * because fillData runs only from onViewCreated.
     */
    public void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, Constant.TIME_REFRESH);
            }
        });
    }
}
