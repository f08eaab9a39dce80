/*
 * Keeps one eagerly created shared instance whose list other code appends activities to; nothing
 * here ever removes them.
 */
package com.dr.cleaner;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTack {
    public List<Activity> activityList = new ArrayList<>();
    public static ActivityTack tack = new ActivityTack();
    private ActivityTack(){

    }
    public static ActivityTack getInstanse(){
        return tack;
    }
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
