/*
 * Runs a timed "clean RAM" screen while a bound CoreService does the clean in the background.
 * onCreate cancels the RAM notification, starts two counter-rotating images, reads the installed
 * application list and binds the service. Once connected, the activity registers itself as the
 * service listener and starts cleanAllProcess. Meanwhile listappbackground ticks on a shared
 * Handler, showing one installed package name per tick before showing the result. The result text
 * reads allMemory, which only onCleanCompleted sets, so it depends on whether that callback
 * arrived before the last tick.
 */
package io.melvatro.sdk.activies;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melvatro.sdk.R;
import io.melvatro.sdk.configs.Constant;
import com.dr.cleaner.object.AppProcess;
import com.dr.cleaner.service.CoreService;
import io.melvatro.sdk.utils.AdUtil;
import io.melvatro.sdk.utils.NumberUtil;
import com.dr.cleaner.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanRamActivity extends Activity implements CoreService.OnPeocessActionListener {
    TextView tvpackagename;
    ImageView imageView,imageView1;
    PackageManager pm;
    private CoreService coreService;
    /**
     * Size passed to onCleanCompleted; stays 0 until that callback runs, and the runnables read
     * whatever value it holds when they finish.
     */
    long allMemory;
    LinearLayout clearapp;
    String myPackage;
    Button btndone;
    ActivityManager mActivityManager;
    ApplicationInfo packageInfo;
    List<ApplicationInfo> packages;
    /**
     * Package names of running tasks; here they are only printed.
     */
    ArrayList<String> listapp;
    /**
     * Only ever incremented; each instance starts again from the first package.
     */
    int i=-1;
    /**
     * Static, so every instance posts to the same Handler; onDestroy removes this instance's
     * runnables from it.
     */
    private static Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_ram);
        LinearLayout layoutAd = (LinearLayout) findViewById(R.id.medium_banner);
        AdUtil.getBanner(getApplicationContext(), layoutAd, true);
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(Constant.NOTIFICATION_RAM);
        listapp = new ArrayList<>();
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> foregroundTaskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i=0;i<foregroundTaskInfo.size();i++){
            // ComponentName.toShortString gives "{pkg/cls}", so splitting on "/" and dropping "{"
            // leaves the package, e.g. "{com.example/.Main}" becomes "com.example".
            String appid = foregroundTaskInfo.get(i).topActivity.toShortString().split("/")[0].replace("{","");
            listapp.add(appid);
        }
        System.out.println(listapp);
        tvpackagename =  findViewById(R.id.tvPackagename);
        imageView = findViewById(R.id.blackholde);
        imageView1 = findViewById(R.id.blackholde1);
        btndone = findViewById(R.id.btndone);
        // Spins 0 to 360 degrees about its centre every 1100 ms, forever; the second image below
        // turns 360 to 0 every 2000 ms, so the two spin opposite ways at different speeds.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1100);
        imageView.startAnimation(rotate);
        RotateAnimation rotate1 = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate1.setInterpolator(new LinearInterpolator());
        rotate1.setRepeatCount(Animation.INFINITE);
        rotate1.setDuration(2000);
        imageView1.startAnimation(rotate1);
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        myPackage = getApplicationContext().getPackageName();
        Intent intent = new Intent(getApplicationContext(), CoreService.class);
        // The clean itself starts only in onServiceConnected, so it runs alongside the name
        // listing rather than before it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // First tick after 500 ms; after that, each tick reposts itself.
        handler.postDelayed(listappbackground,500);
        btndone.setText(R.string.dismiss);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {

            coreService = ((CoreService.ProcessServiceBinder) service).getService();
            // Registering before cleanAllProcess lets onCleanCompleted reach this activity.
            coreService.setOnActionListener(CleanRamActivity.this);
            coreService.cleanAllProcess();
        }

        public void onServiceDisconnected(ComponentName className) {

            coreService.setOnActionListener(null);
            coreService = null;
        }
    };
    // Shows each installed package name in turn, then the cleaned result
    private Runnable listappbackground = new Runnable() {
        public void run() {
            // i starts at -1, so the first tick shows index 0.
            i=i+1;
            // More than 10 packages: step through them at 50 ms each, so 200 packages take about
            // 10 s. Otherwise show the cleaning text and finish through noapp after 3500 ms.
            if (packages.size()>10) {
                if (i<packages.size()) {
                    packageInfo = packages.get(i);
                    tvpackagename.setText(packageInfo.packageName);
                    handler.postDelayed(this, 50);
                }else {
                    // Last package passed: detach both animations, show the shield and clear the
                    // second image.
                    imageView.setAnimation(null);
                    imageView1.setAnimation(null);
                    imageView.setImageResource(R.drawable.shield);
                    imageView1.setImageDrawable(null);
                    System.out.println("Cleaned: "+allMemory);
                    String _Mem="";
                    // With no positive size reported yet, the text uses NumberUtil.randInt(20,30)
                    // followed by " MB".
                    if(allMemory>0){
                        _Mem = StorageUtil.convertStorage(allMemory);
                    }else{
                        _Mem = String.valueOf(NumberUtil.randInt(20,30))+" MB";
                    }
                    tvpackagename.setText(String.format(getString(R.string.cleansuccess), _Mem));
                    btndone.setText(R.string.done);
                    btndone.setVisibility(View.VISIBLE);
                }
            }else {
                tvpackagename.setText(R.string.cleanning);
                handler.postDelayed(noapp, 3500);
            }
        }
    };
    /**
     * Ends the short path the same way as the long path, but any fallback number comes from
     * Random.nextInt(30), giving 0 to 29, and the button text is a literal.
     */
    private Runnable noapp = new Runnable() {
        public void run() {
            imageView.setAnimation(null);
            imageView1.setAnimation(null);
            imageView.setImageResource(R.drawable.shield);
            imageView1.setImageDrawable(null);
            if(allMemory>0){
                tvpackagename.setText(String.format(getString(R.string.cleansuccess), StorageUtil.convertStorage(allMemory)));
            }else{
                Random rd = new Random();
                tvpackagename.setText(String.format(getString(R.string.cleansuccess), String.valueOf(rd.nextInt(30)) + "MB"));
            }
            btndone.setText("Done");
            btndone.setVisibility(View.VISIBLE);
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

    }

    @Override
    public void onCleanStarted(Context context) {

    }

    /**
     * The only listener callback with a body; the scan and clean-start callbacks do nothing.
     */
    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        allMemory=cacheSize;
    }

    @Override
    protected void onDestroy() {
        // The runnables are inner objects that hold this activity, so removing them from the
        // static handler stops them touching its views after destroy.
        handler.removeCallbacks(listappbackground);
        handler.removeCallbacks(noapp);
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
