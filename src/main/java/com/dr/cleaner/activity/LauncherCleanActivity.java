/*
 * Shows a small cleaning animation over the launcher icon that opened it, binds to CoreService and
 * asks it to clean all processes once the connection is up. The activity registers itself as the
 * service's listener, so scan and clean callbacks update the status text, and the clean-completed
 * callback closes the screen one second later. onCreate styles the status bar, looks up the views,
 * binds the service and then positions the animation. shortcut must run after initUI because it
 * uses the views found there. If the launching intent carries no source bounds, the activity
 * finishes at once.
 */
package com.dr.cleaner.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.object.AppProcess;
import com.dr.cleaner.service.CoreService;
import com.dr.cleaner.utils.ConfigPreference;
import com.dr.cleaner.utils.StorageUtil;
import com.dr.cleaner.widget.TextViewUTMAvo;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;

public class LauncherCleanActivity extends BaseActivity implements CoreService.OnPeocessActionListener{
    private static final String TAG = LauncherCleanActivity.class.getName();
    private CoreService coreService;
    RelativeLayout relativeLayout;
    ImageView btnClose;
    private Handler handler = new Handler();
    private Animation animation;
    private Rect rect;
    LinearLayout layoutAnim;
    TextViewUTMAvo txt;
    ConfigPreference pref;
    AdView mAdView;
    /**
     * The listener is set before cleanAllProcess is called, so callbacks raised by that call reach
     * this activity; cleaning starts only after binding completes.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            coreService = ((CoreService.ProcessServiceBinder)iBinder).getService();
            coreService.setOnActionListener(LauncherCleanActivity.this);
            coreService.cleanAllProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The listener is cleared before the reference is dropped, so the service stops
            // calling back into this activity.
            coreService.setOnActionListener(null);
            coreService = null;
        }
    };
    /**
     * Posted from onCleanCompleted with a one-second delay, so the result text stays visible
     * before the activity closes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_clean);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color_blue));
        }
        pref = new ConfigPreference(this);
       // Any exception from view lookup, binding or positioning is only logged, and the activity
       // stays open with whatever setup had finished.
       try {
           initUI();
           bindService(new Intent(context, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);
           btnClose.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });
           shortcut();
       }catch (Exception e){
           Log.e(TAG, e.getMessage());
       }
    }
    private void initUI() {
        relativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);
        layoutAnim = (LinearLayout) findViewById(R.id.layout_anim);
        txt = (TextViewUTMAvo) findViewById(R.id.txtCleanStatus);
        mAdView = (AdView) findViewById(R.id.adView);
        btnClose = (ImageView) findViewById(R.id.btnClose);


    }
    private void shortcut() {
        // getSourceBounds is the on-screen rectangle of the icon or shortcut that sent the intent,
        // and it is null when the sender gave none; the centering below needs it.
        rect = getIntent().getSourceBounds();
        if(rect == null){
            finish();
        }
        else
            {
            int status_bar_height = 0;
            try
            {
                // Reads the platform's status bar height resource id by reflection; any failure is
                // printed and layout continues.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                status_bar_height = Integer.parseInt(field.get(obj).toString());
                int x = getResources().getDimensionPixelSize(status_bar_height);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            // Measures the layout before placement so its width is known for the centering below.
            layoutAnim.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int height = layoutAnim.getMeasuredHeight();
            int width = layoutAnim.getMeasuredWidth();
            // center the animation layout horizontally over the launcher icon
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layoutAnim.getLayoutParams();
            // Example: an icon with left 100 and width 80 and a layout 60 wide give 100 + 40 - 30
            // = 110, which puts the layout's center at 140, the icon's center.
            layoutparams.leftMargin = rect.left + rect.width()/2 - width/2;
            relativeLayout.updateViewLayout(layoutAnim, layoutparams);
            }

    }



    /**
     * This and the callbacks below are invoked by CoreService through the listener set in
     * onServiceConnected.
     */
    @Override
    public void onScanStarted(Context context) {
        txt.setText("Begin scanning....");
        System.out.println("Start Scan");
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // current is shown directly with a percent sign, so 42 becomes "Scan 42%"; max does not
        // appear in the text.
        txt.setText("Scan "+current+"%");
        System.out.println("Scan "+current);
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcess> list) {
        System.out.println("Scan completed");
    }

    @Override
    public void onCleanStarted(Context context) {
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        System.out.println("Scan ok!");
        // A size of zero or less shows the generic message instead of a formatted byte count.
        if (cacheSize > 0){
            txt.setText("Successfully cleared " + StorageUtil.convertStorage(cacheSize) + " "+getString(R.string.sms_ram));
        }else {
            txt.setText(getString(R.string.sms_just_clean_up_the_memory));
        }
        // Closing is delayed rather than immediate so the user can read the result.
        handler.postDelayed(runnable,1000);
    }

    @Override
    public void onDestroy() {
        // serviceConnection is set when the object is built, so this releases the binding made in
        // onCreate before the activity goes away.
        if(serviceConnection != null){
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
