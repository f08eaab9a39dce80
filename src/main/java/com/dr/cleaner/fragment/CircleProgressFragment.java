/*
 * Shows three circular gauges: the percentage of RAM in use, the percentage of storage in use, and
 * a value taken from the battery temperature broadcast. onCreateView binds the gauges, then
 * fillData reads memory and storage once, and a receiver for ACTION_BATTERY_CHANGED is registered.
 * Each gauge update runs on a one-shot Timer after 50 ms, moves to the UI thread, and animates
 * from 0 to the value over 100 ms. onDestroy cancels the timers and unregisters the receiver.
 */
package com.dr.cleaner.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.grabner.circleprogress.CircleProgressView;

import com.dr.cleaner.R;
import com.dr.cleaner.object.BatteryInfo;
import com.dr.cleaner.utils.AppUtil;
import com.dr.cleaner.utils.SDCardInfo;
import com.dr.cleaner.utils.StorageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgressFragment extends BaseFragment {
    private static final String TAG = CircleProgressFragment.class.getName();
    CircleProgressView cvStorage;
    CircleProgressView cvRam;
    CircleProgressView cvCPU;
    private View view;
    /**
     * Hides BaseFragment's context field; this one is set in onCreateView and read by fillData.
     */
    private Context context;
    private Timer timerRam;
    private Timer timerStorage;
    private Timer timerCPU;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_circle_progress, container, false);
        context = getActivity();
        // The gauges must be bound before controlUI, because the timers scheduled there write to
        // them.
        initUI(view);
        controlUI();
        return view;
    }

    private void controlUI() {
        fillData();
        registerBatteryLevelReceiver();
    }

    private void initUI(View v) {
        cvStorage = (CircleProgressView) v.findViewById(R.id.cvStorage);
        cvRam = (CircleProgressView) v.findViewById(R.id.cvRam);
        cvCPU = (CircleProgressView) v.findViewById(R.id.cvCPU);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Scales the stored reading down by ten, so 315 becomes 31.5.
     */
    private float getTemperature(BatteryInfo saveInfo) {
        float temp = saveInfo.getTemperature();
        temp = temp / 10.0f;
        return temp;
    }

    /**
     * Reads RAM and storage once per call and gives each gauge its own new Timer. The percentages
     * are final locals so the TimerTask closures can capture them.
     */
    private void fillData() {
        if (timerRam != null) {
            timerRam = null;
            timerStorage = null;
        }
        timerRam = new Timer();
        timerStorage = new Timer();
        long aMem = AppUtil.getAvailMemory(context);
        long tMem = AppUtil.getTotalMemory(context);
        // Used share of memory: 1000 available out of 4000 total gives 3000 / 4000 * 100 = 75.
        // Because the division is in double, a total of 0 gives NaN or infinity instead of
        // throwing.
        final double ramPercent = ((double) (tMem - aMem) / tMem) * 100.0;
        // After 50 ms the task runs once and animates the gauge from 0 to the value over 100 ms.
        timerRam.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the gauge is set through
                // runOnUiThread, and getActivity() must still return the activity when the task
                // fires.
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                cvRam.setValueAnimated(0f, (int) ramPercent, 100L);
                            }
                        }
                );
            }
        }, 50L);
        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo systemSpaceInfo = StorageUtil.getSystemSpaceInfo(context);
        long freeSpace;
        long totalSpace;
        // Without an SD card only system space counts. With one, both are summed: 8 free of 32
        // plus 4 free of 16 gives 12 free of 48, so 75% is used.
        if (sdCardInfo != null) {
            freeSpace = sdCardInfo.free + systemSpaceInfo.free;
            totalSpace = sdCardInfo.total + systemSpaceInfo.total;
        } else {
            freeSpace = systemSpaceInfo.free;
            totalSpace = systemSpaceInfo.total;
        }
        final double percentStorage = ((double) (totalSpace - freeSpace) / totalSpace) * 100.0;
        timerStorage.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                cvStorage.setValueAnimated(0f, (int) percentStorage, 100L);
                            }
                        }
                );

            }
        }, 50L);

    }

    @Override
    public void onDestroy() {
        // fillData in onCreateView creates timerRam and timerStorage. timerCPU exists only after a
        // broadcast with present set to true, which is why only it is null-checked.
        timerRam.cancel();
        timerStorage.cancel();
        if (timerCPU != null) {
            timerCPU.cancel();
        }
        // Pairs with registerBatteryLevelReceiver in controlUI.
        getActivity().unregisterReceiver(battery_receiver);
        super.onDestroy();

    }

    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once and later changes follow.
            boolean present = intent.getBooleanExtra("present", false);

            int i = intent.getIntExtra("temperature", 0);
            if (present)
            {
                // Integer arithmetic: 315 gives 3150 / 100 = 31, the same as dropping the last
                // digit, and a missing extra gives 0.
                int tempCPU = i * 10 / 100;
                getCpu(tempCPU);
            }

        }

    };

    private void registerBatteryLevelReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getActivity().registerReceiver(battery_receiver, intentFilter);
    }

    private void getCpu(final int temperature) {
        // Each broadcast replaces the previous gauge timer, so only the latest value is animated.
        if(timerCPU != null){
            timerCPU.cancel();
            timerCPU = null;
        }
        timerCPU = new Timer();
        timerCPU.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uses mainActivity, which BaseFragment.onCreate set, rather than getActivity().
                mainActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                cvCPU.setValueAnimated(0f, temperature, 100L);
                            }
                        }
                );

            }
        }, 50L);

    }
}
