package com.dr.cleaner.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.adapter.SoftwareAdapter;
import com.dr.cleaner.object.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App manager: lists the installed user apps with icon, name and size; each row's button hands
 * the app to the system's uninstall screen. The list is read again whenever the screen shows, so
 * an app removed there is gone on return.
 */
public class UninstallActivity extends BaseActivity {
    private AppCompatImageView btnBack;
    private RecyclerView rvApp;
    private List<AppInfo> appInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);
        btnBack = findViewById(R.id.btnBack);
        rvApp = (RecyclerView) findViewById(R.id.rvApp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvApp.setLayoutManager(layoutManager);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillData();
    }

    /**
     * Non-system apps only; the size is that of its installed APK files.
     */
    private void fillData() {
        PackageManager pm = getPackageManager();
        appInfoList = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                long size = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
                if (app.splitSourceDirs != null) {
                    for (String split : app.splitSourceDirs) {
                        size += new File(split).length();
                    }
                }
                appInfoList.add(new AppInfo(app.loadIcon(pm), app.loadLabel(pm).toString(), app.packageName, size));
            }
        }
        rvApp.setAdapter(new SoftwareAdapter(appInfoList, this));
    }
}
