/*
 * Shows the cache found by a bound cleaning service and lets the user clear it. On create, the
 * screen shows a loading dialog, sets up the list over the shared cacheListItem list and binds the
 * service. Once connected, the activity registers itself as listener and asks for a scan unless
 * one has already finished. Scan results replace the list contents, animate the counter to the
 * total cache size and, for a quick launch, clean at once. The clean button starts cleaning
 * through the service and closes the screen.
 */
package com.dr.cleaner.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.RublishMemoryAdapter;
import com.dr.cleaner.admobnavite.AdmobNaviteAdapter;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.object.CacheList;
import com.dr.cleaner.service.CleanerService;
import com.dr.cleaner.utils.ConfigPreference;
import com.dr.cleaner.utils.StorageSize;
import com.dr.cleaner.utils.StorageUtil;
import com.dr.cleaner.widget.TextViewUTMAvo;
import com.dr.cleaner.widget.circleprogress.CounterView;
import com.dr.cleaner.widget.circleprogress.formatters.DecimalFormatter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import java.util.ArrayList;
import java.util.List;

public class CleanJunkActivity extends BaseSwipeBackActivity implements OnDismissCallback,
        CleanerService.OnActionListener {

    private static final String TAG = CleanJunkActivity.class.getName();
    ProgressDialog myProgress;
    Resources res;
    RecyclerView rvApp;
    ConfigPreference pref;
    RublishMemoryAdapter adapter;
    AppCompatButton btnClean;
    CounterView tvCounter;
    TextViewUTMAvo tvSufix;
    private AppCompatImageView btnBack;
    private CleanerService cleanerService;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isAlreadyScanned = false;
    List<CacheList> cacheListItem = new ArrayList<>();
    AdmobNaviteAdapter adapterWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_junk);
        pref = new ConfigPreference(this);
        // The setup steps run in this order because controlUI uses views that initUI finds. Any
        // exception stops the remaining steps and is only logged.
        try {
            initUI();
            controlUI();
            init();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void controlUI() {
        Window window=getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color_blue));
        res = getResources();
        // The dialog stays up until onScanCompleted dismisses it; because it is cancelable, the
        // user can also close it before results arrive.
        myProgress = new ProgressDialog(this);
        myProgress.setTitle(R.string.dialog_load);
        myProgress.setCancelable(true);
        myProgress.show();
        initSwipeRefreshLayout();
        // The adapter keeps this same list object, so the scan and clean callbacks must change it
        // in place and then notify, never reassign it.
        adapter = new RublishMemoryAdapter(cacheListItem, this);
        rvApp.setAdapter(adapter);
        rvApp.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvApp.setLayoutManager(layoutManager);
        // Binding is asynchronous: cleanerService stays null until onServiceConnected runs, which
        // is why the click handler checks for null.
        bindService(new Intent(context, CleanerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (cleanerService != null) {
                        // Cleaning starts only when no scan or clean is running and some cache
                        // exists; otherwise the click still closes the screen without cleaning.
                        if (!cleanerService.isScanning() && !cleanerService.isCleaning() && cleanerService.getCacheSize() > 0L) {
                            cleanerService.cleanCache();
                        }
                    }
                    getFullScreen();
                    // The screen closes even if the service is not yet bound, so an early tap
                    // leaves without cleaning.
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } catch (java.lang.NegativeArraySizeException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }

    public void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh does not rescan; it only shows the spinner and hides it again
                // after Constant.TIME_REFRESH milliseconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, Constant.TIME_REFRESH);
            }
        });
    }

    private void initUI() {
        rvApp = (RecyclerView) findViewById(R.id.rvApp);
        tvCounter = (CounterView) findViewById(R.id.tvCounter);
        tvSufix = (TextViewUTMAvo) findViewById(R.id.tvSufix);
        btnClean = (AppCompatButton) findViewById(R.id.btnClean);
        btnBack = (AppCompatImageView) findViewById(R.id.btnBack);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }



    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<CacheList> apps) {
        // Closes the loading dialog opened in controlUI.
        myProgress.dismiss();
        // update the list view with the scanned result
        cacheListItem.clear();
        cacheListItem.addAll(apps);
        adapter.notifyDataSetChanged();
        // The counter is animated only when something was found; an empty result leaves it
        // untouched.
        if(apps.size()>0) {
            // The shown total is the service's cache size, not a sum over the listed apps.
            // StorageUtil splits it into a number and a unit suffix shown beside it.
            StorageSize mStorageSize = StorageUtil.convertStorageSize(cleanerService != null ? cleanerService.getCacheSize() : 0L);
            tvCounter.setAutoFormat(false);
            tvCounter.setFormatter(new DecimalFormatter());
            tvCounter.setAutoStart(false);
            tvCounter.setStartValue(0.0f);
            tvCounter.setEndValue(mStorageSize.value);
            tvCounter.setIncrement(5.0f); // the amount the number increments at each time interval
            tvCounter.setTimeInterval(50); // the time interval (ms) at which the text changes
            tvSufix.setText(mStorageSize.suffix);
            tvCounter.start();
        }
        // Records that a result has arrived, so a later reconnect of the service does not start
        // another scan.
        if (!(isAlreadyScanned)) {
            isAlreadyScanned = true;
        }
        // The quick action cleans what this scan found and closes the screen.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if ("quick".equals(intent.getExtras().getString("action"))) {
                // performClick runs the same guarded handler as a tap, so the quick path also
                // skips cleaning while the service is busy.
                btnClean.performClick();
            }
        }
    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // Reports the freed amount as a short size formatted by Android, such as kB or MB, then
        // empties the list because the cache is gone.
        Toast.makeText(context, context.getString(R.string.cleaned,
                Formatter.formatShortFileSize(context, cacheSize)), Toast.LENGTH_LONG).show();
        cacheListItem.clear();
        adapter.notifyDataSetChanged();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting to the service's local binder gives direct access to the service object,
            // which works only when the service runs in this process.
            cleanerService = ((CleanerService.CleanerServiceBinder) service).getService();
            cleanerService.setOnActionListener(CleanJunkActivity.this);

            // A scan is requested only if none is running and none has completed for this
            // activity. A scan already running reports back through the listener set above.
            if (!cleanerService.isScanning() && !isAlreadyScanned) {
                cleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaching the listener stops callbacks into this activity, and clearing the field
            // makes the click handler treat the service as gone.
            cleanerService.setOnActionListener(null);
            cleanerService = null;
        }
    };

    @Override
    public void onDestroy() {
        // Releases the binding made in controlUI before the activity is torn down.
        if (serviceConnection != null)
            unbindService(serviceConnection);
        super.onDestroy();
    }


    @Override
    public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {

    }
}
