/*
 * Adds MainFragment on first creation only. The options menu either swaps in MoreAppFragment or
 * starts other screens. A one-time install-shortcut broadcast goes to the launcher, guarded by the
 * "shortcut" preference. The nested receiver toggles the flashlight and keeps its on/off state and
 * any open legacy camera in static fields, so they outlive a single receiver instance.
 */
package com.dr.cleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.fragment.MainFragment;
import com.dr.cleaner.fragment.MoreAppFragment;

import es.dmoral.prefs.Prefs;

/**
 * Launcher screen: hosts the home (MainFragment), its options menu, and asks the launcher once for
 * the one-tap clean shortcut.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getName();
    private static final String TAG_MAIN = "main";
    private static final String TAG_MORE_APP = "more_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainFragment(), TAG_MAIN).commit();
        }
        addShortcut();
    }

    /**
     * The shortcut opens LauncherCleanActivity; the launcher hands it the icon's bounds.
     */
    private void addShortcut() {
        // The flag is written after the broadcast, whether or not the launcher honoured it, so the
        // request goes out once until the app's data is cleared.
        if (Prefs.with(this).readBoolean("shortcut")) {
            return;
        }
        Intent launch = new Intent(this, LauncherCleanActivity.class).setAction(Intent.ACTION_MAIN);
        Intent install = new Intent(Constant.INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Boost");
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_rocket));
        // Asks the launcher not to create a second icon when one with the same name and intent
        // already exists.
        install.putExtra("duplicate", false);
        sendBroadcast(install);
        Prefs.with(this).writeBoolean("shortcut", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_more_app) {
            // Only one MoreAppFragment is ever added; a second tap while it shows does nothing.
            // Hiding MainFragment rather than replacing it keeps its view and state. The back
            // stack entry makes Back remove MoreAppFragment and show MainFragment again.
            if (getSupportFragmentManager().findFragmentByTag(TAG_MORE_APP) == null) {
                Fragment main = getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
                getSupportFragmentManager().beginTransaction().hide(main)
                        .add(R.id.container, new MoreAppFragment(), TAG_MORE_APP)
                        .addToBackStack(null).commit();
            }
            return true;
        } else if (id == R.id.action_store) {
            startActivity(new Intent(this, StoreActivity.class));
            return true;
        } else if (id == R.id.action_system_info) {
            startActivity(new Intent(this, SystemInfoActivity.class));
            return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The notification's flashlight button: the torch goes on, and off on the next press.
     */
    public static class buttonListener extends BroadcastReceiver {
        /**
         * Static so the state survives from one broadcast to the next. It starts false, so the
         * first press turns the torch on.
         */
        private static boolean torchOn;
        private static Camera camera;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = !torchOn;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    // Only the first camera that reports a flash unit is switched. If no camera
                    // reports one, torchOn stays unchanged.
                    for (String cameraId : cameraManager.getCameraIdList()) {
                        if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId)
                                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                            cameraManager.setTorchMode(cameraId, on);
                            torchOn = on;
                            return;
                        }
                    }
                } else if (on) {
                    // Before Android M the legacy Camera API is used. The camera opened here is
                    // kept in the static field so the next press can stop and release it.
                    camera = Camera.open();
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    torchOn = true;
                } else if (camera != null) {
                    // Reached only when off is wanted and a camera is held; with no camera held,
                    // nothing happens.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    torchOn = false;
                }
            } catch (Exception e) {
                // Any failure, such as the camera being held by another app, is only logged.
                // torchOn is assigned only after a step succeeds, so it keeps its previous value.
                Log.e(TAG, "Flashlight: " + e.getMessage());
            }
        }
    }
}
