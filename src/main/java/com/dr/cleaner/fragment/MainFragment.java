/*
 * Shows the main screen: four buttons, a two-page ViewPager with a progress page and an ads page,
 * and a memory-clean action fed by CoreService. controlUI binds CoreService. Once it connects, the
 * fragment registers itself as the listener and starts a scan, and onScanCompleted fills
 * appProcessList and allMemory with the non-system processes. Clicking btnCleanMemory kills the
 * checked entries through the bound service, removes them from the list and subtracts their memory
 * from allMemory. onDestroy releases the binding made in controlUI, and the page indicators follow
 * the ViewPager through setSelectTab.
 */
package com.dr.cleaner.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dr.cleaner.R;
import com.dr.cleaner.activity.BackGroundActivity;
import com.dr.cleaner.activity.CleanJunkActivity;
import com.dr.cleaner.activity.UninstallActivity;
import io.melvatro.sdk.utils.NetworkUtil;
import com.dr.cleaner.object.AppProcess;
import com.dr.cleaner.service.CoreService;
import com.dr.cleaner.utils.AdUtil;
import com.dr.cleaner.utils.AppUtil;
import com.dr.cleaner.utils.NotificationUltil;
import com.dr.cleaner.utils.StorageSize;
import com.dr.cleaner.utils.StorageUtil;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements CoreService.OnPeocessActionListener {

    //ui
    FrameLayout btnAppManager, btnBackGround, btnCleanRubbish;
    LinearLayout btnCleanMemory;
    WindowManager windowManager = null;
    View viewbutton = null;
    Bundle savedInstanceState;

    /**
     * Sum of the memory of the non-system processes from the last scan, minus whatever
     * btnCleanMemory has killed since then. It is 0 until a scan completes.
     */
    public long allMemory;
    /**
     * Pager index of the progress page. The adapter and setSelectTab treat every other index as
     * the ads page.
     */
    public static final int CIRCLE_PROGRESS = 0;
    /**
     * Built once in controlUI and returned by the adapter for every request for page 0, as
     * adsFragment is for page 1.
     */
    private CircleProgressFragment circleProgressFragment;
    private AdsFragment adsFragment;

    private Context context;
    private ViewPager viewPager;
    private View viewAds, viewCicleProgress;


    //CoreService
    private List<AppProcess> appProcessList = new ArrayList<>();
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before the
     * binding completes and after it drops.
     */
    private CoreService coreService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        context = getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        viewbutton = LayoutInflater.from(context).inflate(R.layout.activity_giftbox, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initUI(view);
        controlUI();
        // The small ad box is shown only below Android M (API 23), and only while the
        // showSmallAdBox preference is true or unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Prefs.with(context).readBoolean("showSmallAdBox", true)) {
                AdUtil.showIcon(context, inflater);
            }
        }
        return view;
    }

    private void controlUI() {
        Intent intent = new Intent(getActivity(), CoreService.class);
        // BIND_AUTO_CREATE starts CoreService if it is not running. The connection must be unbound
        // later, which onDestroy does.
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        io.melvatro.sdk.utils.AppUtil.checkUpdate(context);
        // configs comes from BaseFragment. The notification shows unless showNotification is
        // stored as false, and it carries the value from AppUtil.getTemperature.
        if (configs.getBoolean("showNotification", true)) {
            NotificationUltil.showNotification(getContext(), AppUtil.getTemperature(getActivity()));
        }
        btnAppManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UninstallActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
            }
        });

        btnCleanMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUI();
                long killAppmemory = 0;
                // Entries marked checked are killed and leave the list, and add to the amount
                // reported as cleared. The loop runs backwards so removing an entry skips none.
                for (int i = appProcessList.size() - 1; i >= 0; i--) {
                    if (appProcessList.get(i).checked) {
                        killAppmemory = killAppmemory + appProcessList.get(i).memory;
                        coreService.killBackgroundProcesses(appProcessList.remove(i).processName);
                    }
                }
                // Before any scan completes the list is empty and allMemory is 0, so nothing is
                // killed and the all-removed message shows. Otherwise, with allMemory 500 and
                // checked entries of 120 and 80, killAppmemory is 200 and allMemory drops to 300.
                // The toast then shows 200 converted by StorageUtil.convertStorageSize into a
                // value and a suffix. With nothing checked, it reports 0 cleared.
                if (allMemory > 0) {
                    allMemory = allMemory - killAppmemory;
                    StorageSize mStorageSize = StorageUtil.convertStorageSize(killAppmemory);
                    Toast.makeText(getActivity(), mStorageSize.value + " " + mStorageSize.suffix + " memory cleared", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sms_you_remove_all_excess_capacity_of_memory), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBackGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BackGroundActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
            }
        });
        btnCleanRubbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CleanJunkActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
            }

        });
        // Both page fragments must exist before updateUI builds the first adapter, because getItem
        // hands out these same instances.
        circleProgressFragment = new CircleProgressFragment();
        adsFragment = new AdsFragment();
        updateUI();
        // With a network the pager moves to the ads page after 5000 ms. Without one it stays on
        // the progress page.
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            },5000);

        }
    }

    /**
     * Each call builds a new adapter over the same two page fragments and replaces the page
     * listener. The listener's only effect is to recolor the indicators through setSelectTab when
     * a page is selected.
     */
    private void updateUI() {
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initUI(View view) {
        btnAppManager = (FrameLayout) view.findViewById(R.id.app_manager);
        btnCleanMemory = (LinearLayout) view.findViewById(R.id.btnClean);
        btnBackGround = (FrameLayout) view.findViewById(R.id.background_app);
        btnCleanRubbish = (FrameLayout) view.findViewById(R.id.junk_clean);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewCicleProgress = view.findViewById(R.id.viewCicleProgress);
        viewAds = view.findViewById(R.id.viewAds);
    }

    /**
     * Two pages: index 0 gives circleProgressFragment, and index 1 or any other index gives
     * adsFragment.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == CIRCLE_PROGRESS)
                return circleProgressFragment;
            else
                return adsFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder temp) {
            // The listener is registered before scanRunProcess so that the scan's completion
            // reaches onScanCompleted.
            coreService = ((CoreService.ProcessServiceBinder) temp).getService();
            coreService.setOnActionListener(MainFragment.this);
            coreService.scanRunProcess();
        }

        public void onServiceDisconnected(ComponentName className) {
            coreService.setOnActionListener(null);
            coreService = null;
        }
    };

    /**
     * The scan and clean callbacks are required by OnPeocessActionListener. This fragment acts
     * only on onScanCompleted.
     */
    @Override
    public void onScanStarted(Context ctx) {

    }

    @Override
    public void onScanProgressUpdated(Context ctx, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context ctx, List<AppProcess> apps) {
        // Clearing first makes each scan replace the previous list and total instead of adding to
        // them. System processes are left out of both. For example, apps of 100 (system), 40 and
        // 60 give a two-entry list and allMemory 100.
        appProcessList.clear();
        allMemory = 0;
        for (AppProcess appInfo : apps) {
            if (!appInfo.isSystem) {
                appProcessList.add(appInfo);
                allMemory += appInfo.memory;
            }
        }
    }

    @Override
    public void onCleanStarted(Context ctx) {

    }

    @Override
    public void onCleanCompleted(Context ctx, long cacheSize) {

    }

    @Override
    public void onDestroy() {
        // Releases the binding made in controlUI, before super.onDestroy runs.
        getActivity().unbindService(mServiceConnection);
        super.onDestroy();
    }

    /**
     * The CIRCLE_PROGRESS page highlights the progress indicator, and any other page highlights the
     * ads indicator.
     */
    private void setSelectTab(int position) {
        if (position == CIRCLE_PROGRESS) {
            viewCicleProgress.setBackgroundResource(R.drawable.indicator_cyan);
            viewAds.setBackgroundResource(R.drawable.indicator_white);
        } else {
            viewCicleProgress.setBackgroundResource(R.drawable.indicator_white);
            viewAds.setBackgroundResource(R.drawable.indicator_cyan);
        }
    }
}
