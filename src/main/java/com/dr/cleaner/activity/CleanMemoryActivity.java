/*
 * Lists running non-system app processes from a bound process service and lets the user stop the
 * checked ones. Creating the screen shows a loading dialog, builds the list (wrapped with ads when
 * a network is present) and binds the service, which is told to scan as soon as it connects. The
 * scan result fills appProcessList and sums its memory into allMemory for the animated counter.
 * The clean button stops each checked process, subtracts its memory and hands the freed amount to
 * MessageActivity before closing.
 */
package com.dr.cleaner.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.CleanMemoryAdapter;
import com.dr.cleaner.admobnavite.AdmobNaviteAdapter;
import com.dr.cleaner.config.Constant;
import io.melvatro.sdk.utils.NetworkUtil;
import com.dr.cleaner.object.AppProcess;
import com.dr.cleaner.service.CoreService;
import com.dr.cleaner.utils.StorageSize;
import com.dr.cleaner.utils.StorageUtil;
import com.dr.cleaner.widget.TextViewUTMAvo;
import com.dr.cleaner.widget.circleprogress.CounterView;
import com.dr.cleaner.widget.circleprogress.formatters.DecimalFormatter;

import java.util.ArrayList;
import java.util.List;

public class CleanMemoryActivity extends BaseSwipeBackActivity implements CoreService.OnPeocessActionListener {

    private static final String TAG = CleanMemoryActivity.class.getName();
    AdmobNaviteAdapter adapterWrapper;
    public long allMemory;
    CounterView textCounter;
    ProgressDialog myProgress;
    private AppCompatImageView btnBack;
    private RecyclerView rvApp;
    private AppCompatButton btnCleanMemory;
    private CleanMemoryAdapter adapter;
    private CoreService coreService;
    private TextViewUTMAvo tvSufix;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<AppProcess> appProcessList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_boost);
        // Any exception during setup is swallowed silently: the remaining steps are skipped and
        // nothing is logged.
        try {
            initUI();
            controlUI();
            init();
        } catch (Exception e) {
        }
    }

    private void controlUI() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color_blue));
        initSwipeRefreshLayout();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        btnCleanMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the list backwards so that removing an item does not shift the items still
                // to be visited.
                long killAppmemory = 0;
                for (int i = appProcessList.size() - 1; i >= 0; i--) {

                    if (appProcessList.get(i).checked) {
                        killAppmemory += appProcessList.get(i).memory;
                        // The list is filled only by a scan result, which arrives after the
                        // service connects, so coreService was set when these entries appeared.
                        coreService.killBackgroundProcesses(appProcessList.get(i).processName);
                        appProcessList.remove(appProcessList.get(i));
                        adapter.notifyDataSetChanged();
                    }
                }
                // Example: with allMemory at 1000 and checked processes using 300 and 200,
                // killAppmemory reaches 500 and the counter is redrawn for the remaining 500; if
                // everything was freed, the counter is not redrawn.
                allMemory = allMemory - killAppmemory;
                if(allMemory >0) {
                    refeshTextCounter();
                }

                Intent intent=new Intent(CleanMemoryActivity.this,MessageActivity.class);
                Bundle bundle=new Bundle();
                // The freed total goes to MessageActivity as a formatted string under the key
                // memory, and this screen closes behind it.
                bundle.putString("memory",StorageUtil.convertStorage(killAppmemory));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        adapter = new CleanMemoryAdapter(appProcessList, this);
        // With a network available, the process adapter is wrapped so ads appear, up to 10 of them
        // with 5 list items between each; offline, the plain adapter is used.
        adapterWrapper = new AdmobNaviteAdapter<>(this);
        if (NetworkUtil.checkNetworkAvailable(getApplicationContext()))
        {
            adapterWrapper.setAdapter(adapter);
            adapterWrapper.setLimitOfAds(10);
            adapterWrapper.setNoOfDataBetweenAds(5);
            rvApp.setAdapter(adapterWrapper);
        }
        else
            rvApp.setAdapter(adapter);
        rvApp.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvApp.setLayoutManager(layoutManager);
        bindService(new Intent(getApplication(), CoreService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);

        // Counter formatting and step timing are fixed once here; refeshTextCounter only supplies
        // new start and end values for each run.
        textCounter.setAutoFormat(false);
        textCounter.setFormatter(new DecimalFormatter());
        textCounter.setAutoStart(false);

        textCounter.setIncrement(5.0f); // the amount the number increments at each time interval
        textCounter.setTimeInterval(50); // the time interval (ms) at which the text changes
    }

    private void initUI() {
        btnBack = (AppCompatImageView) findViewById(R.id.btnBack);
        rvApp = (RecyclerView) findViewById(R.id.rvApp);
        btnCleanMemory = (AppCompatButton) findViewById(R.id.btnCleanMemory);
        textCounter = (CounterView) findViewById(R.id.textCounter);
        tvSufix = (TextViewUTMAvo) findViewById(R.id.sufix);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // onScanCompleted dismisses this dialog; because it is cancelable, the user can also close
        // it first.
        myProgress = new ProgressDialog(this);
        myProgress.setTitle(R.string.dialog_load);
        myProgress.setCancelable(true);
        myProgress.show();
    }
    private void  refeshTextCounter(){
        // Splits the raw total into a display number and a unit suffix, then counts up from zero
        // to that number.
        StorageSize mStorageSize = StorageUtil.convertStorageSize(allMemory);
        textCounter.setStartValue(0.0f);
        textCounter.setEndValue(mStorageSize.value);
        tvSufix.setText(mStorageSize.suffix);
        textCounter.start();
    }
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            coreService = ((CoreService.ProcessServiceBinder) service).getService();
            coreService.setOnActionListener(CleanMemoryActivity.this);
            // A scan starts on every connection, with no check for an earlier result.
            coreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // Clearing the listener and the field stops scan callbacks from reaching this activity
            // after the service goes away.
            coreService.setOnActionListener(null);
            coreService = null;
        }
    };

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<AppProcess> apps) {
        myProgress.dismiss();
        // Rebuilds the list in place, because the adapter holds this same list object.
        appProcessList.clear();
        allMemory = 0;
        for (AppProcess appInfo : apps) {

            // System processes are left out of both the list and the total. Example: user app A at
            // 50, system process B at 80 and user app C at 30 give a list of A and C with
            // allMemory at 80.
            if (!appInfo.isSystem) {
                appProcessList.add(appInfo);
                allMemory = allMemory + appInfo.memory;
            }
        }
        // The counter is redrawn even when no processes remain.
        refeshTextCounter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    public void onDestroy() {

        // Ends the binding made in controlUI.
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    public void initSwipeRefreshLayout() {
        // Pulling to refresh triggers no new scan; it shows the spinner only until
        // Constant.TIME_REFRESH milliseconds pass.
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, Constant.TIME_REFRESH);
            }
        });
    }


}
