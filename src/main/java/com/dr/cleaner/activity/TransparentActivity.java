/*
 * Adds a full-screen translucent system-alert overlay, inflated from content_holder, through the
 * WindowManager and ends the whole process on the first touch event it receives. The activity sets
 * no content view of its own, so the overlay is a separate window held by the window manager.
 */
package com.dr.cleaner.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dr.cleaner.R;

public class TransparentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("Hello World");

        // Not focusable leaves key input to other windows, not touch modal passes outside touches
        // to windows behind, and watch-outside-touch still reports those to this view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.content_holder, null);

        myView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Any event reaching the listener, including an outside-touch report, ends the
                // process.
                System.exit(0);
                return true;
            }
        });

        wm.addView(myView, params);

    }
}
