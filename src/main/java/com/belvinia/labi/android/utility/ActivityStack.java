/*
 * Holds Activity instances in a static raw list shared across the app, so finishAll can call
 * finish on each of them in one pass.
 */
package com.belvinia.labi.android.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存储activity，以便结束所有activity
 **/
public class ActivityStack
{

    public static List activities = new ArrayList();

    public static void finishAll()
    {
        finishActivities();
    }

    public static void finishActivities()
    {
        int count = activities.size();
        for (int i = 0; i < count; i++)
        {
            // Null slots are skipped; any other element must be an Activity or the cast throws.
            if (activities.get(i) != null)
            {
                ((Activity) activities.get(i)).finish();
            }
        }
    }
}
