/*
 * Shows a read-only device summary: manufacturer, model, IMEI, OS version with codename, screen
 * resolution and density. The values are read through the EasyDeviceMod and EasyDisplayMod helpers
 * and written into labelled text views. onCreate must call initUI before controlUI, because
 * controlUI writes into the views that initUI looks up and attaches the back handler. Leaving
 * through the back button finishes with a slide-right transition.
 */
package com.dr.cleaner.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.widget.TextViewUTMAvo;

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;
import github.nisrulz.easydeviceinfo.base.EasyDisplayMod;

public class SystemInfoActivity extends BaseActivity {
    private TextViewUTMAvo tvManufacture;
    private TextViewUTMAvo tvModel;
    private TextViewUTMAvo tvIMEI;
    private TextViewUTMAvo tvOSVersion;
    private TextViewUTMAvo tvDensity;
    private TextViewUTMAvo tvResolution;
    private AppCompatImageView btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_infor);
        initUI();
        controlUI();
    }

    private void controlUI() {
        EasyDeviceMod easyDeviceMod = new EasyDeviceMod(getApplicationContext());
        EasyDisplayMod easyDisplayMod = new EasyDisplayMod(context);

        tvManufacture.setText("Manufacture: "+easyDeviceMod.getManufacturer());
        tvModel.setText("Model: "+easyDeviceMod.getModel());
        tvIMEI.setText("IMEI: "+easyDeviceMod.getIMEI());
        // Version and codename share one line, separated by a single space.
        tvOSVersion.setText("OS version: "+easyDeviceMod.getOSVersion()+" "+easyDeviceMod.getOSCodename());
        tvResolution.setText("Resolution: " + easyDisplayMod.getResolution()+" (px)");
        tvDensity.setText("Density: " + easyDisplayMod.getDensity());

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish, so the slide applies to
                // this screen's exit.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }

    private void initUI() {
        tvManufacture = (TextViewUTMAvo) findViewById(R.id.tvManufacture);
        tvModel = (TextViewUTMAvo) findViewById(R.id.tvModel);
        tvIMEI = (TextViewUTMAvo) findViewById(R.id.tvIMEI);
        tvOSVersion = (TextViewUTMAvo) findViewById(R.id.tvOSVersion);
        tvDensity = (TextViewUTMAvo) findViewById(R.id.tvDensity);
        tvResolution = (TextViewUTMAvo) findViewById(R.id.tvResolution);
        btnBack = findViewById(R.id.btnBack);
    }
}
