/*
 * Shows the result screen after a clean, chosen from the "memory" and "junk" extras of the
 * launching intent, and loads a banner ad below it. A junk clean gets a fixed message. Otherwise
 * the screen shows the cleared amount next to the RAM figure that getTotalRAM parses from the
 * first line of /proc/meminfo and scales to the largest fitting unit. The back button and the
 * system back both play the same slide animation on leaving.
 */
package com.dr.cleaner.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dr.cleaner.R;
import com.dr.cleaner.utils.ConfigPreference;
import com.dr.cleaner.widget.TextViewUTMAvo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageActivity extends BaseSwipeBackActivity {
    ImageView btnBack;
    ConfigPreference pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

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
        // The stored banner value is only printed here; the ad request below does not use it.
        String ad_banner = pref.getString("admob_banner");
        System.out.println("adbanner:" + ad_banner);
        Bundle b = getIntent().getExtras();
        String ram = "0";
        String junk = "false";
        // Without extras the defaults "0" and "false" stay; junk becomes "true" whenever any
        // "junk" string extra is present, whatever its value.
        if(b != null) {
            if (b.getString("memory") != null)
                ram = b.getString("memory");
            if (b.getString("junk") != null)
                junk = "true";
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        TextViewUTMAvo tv = (TextViewUTMAvo) findViewById(R.id.txtMessage);
        TextViewUTMAvo txtBig = (TextViewUTMAvo) findViewById(R.id.txtBigText);
        if(junk.equals("true")){
            txtBig.setText("Junk Cleaned");
            tv.setText("All your cache has been cleaned.");
        }
        else{
            // Example: a "memory" extra of "120 MB" on a device with about 3.7 GB gives "120 MB
            // memory cleared, You have 3.7 GB free."
            tv.setText(ram + " memory cleared, You have " + getTotalRAM() + " free.");
        }
        // Requests from the emulator and the one listed device are marked as test devices, so they
        // receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("E0BF01C3F851DE83769A854CFDFBF46A")
                .build();
        mAdView.loadAd(adRequest);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
                finish();
            }
        });
    }
    /**
     * Returns an empty string if reading fails, since tot starts empty and an I/O error is only
     * printed.
     */
    public String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;
        DecimalFormat df = new DecimalFormat("#.##");
        String tot = "";
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            // The loop keeps the last run of digits, so "MemTotal: 3882572 kB" yields 3882572,
            // taken as kilobytes.
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            double totalRAM = Double.parseDouble(value);
            double mb = totalRAM/1024.0;
            double gb = totalRAM/1048576.0;
            double tb = totalRAM/1073741824.0;
            // The tests are strict, so exactly 1024 kB gives mb of 1.0 and shows "1024 KB";
            // 3882572 kB gives gb of about 3.7027 and "#.##" prints "3.7 GB".
            if(tb > 1){

                tot = df.format(tb).concat(" TB");
            }
            else if(gb > 1){

                tot = df.format(gb).concat(" GB");
            }
            else if(mb > 1){

                tot = df.format(mb).concat(" MB");
            }
            else{

                tot = df.format(totalRAM).concat(" KB");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return tot;
    }

    @Override
    public void onBackPressed()
    {
        // Plays the same transition as the back button so both ways out look alike.
        super.onBackPressed();
        overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_left2);
    }
}
