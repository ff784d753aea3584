/*
 * Maps an Activity's canonical class name, or any key, to a display name taken from a string
 * resource of the same name in the app's package. When no such resource exists, the key itself is
 * used. Results, fallbacks included, are cached per key in a map for the life of the singleton. A
 * static flag turns lookup off so raw names are returned.
 */
package com.belvinia.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 全局设置是否打开Cname(别名)来记录页面
 *
 */

public class CnameLoader {


    private HashMap<String, String> cnameMap = new HashMap<String, String>();

    private Context context;
    private static CnameLoader instance;

    public boolean isUseCname() {
        return isUseCname;
    }

    static void setUseCname(boolean useCname) {
        isUseCname = useCname;
    }


    //用于是否支持cname的标识符
    private static boolean isUseCname = true;

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static CnameLoader getInstance(Context context) {

        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new CnameLoader(context);
        }
        return instance;
    }

    public String getActivityName(Activity activity) {
        String canonicalName = activity.getClass().getCanonicalName();
        if(isUseCname()){
            if (cnameMap.containsKey(canonicalName)) {
                return cnameMap.get(canonicalName);
            } else {

                String name = getString(canonicalName);
                if (name == null) {
                    name = canonicalName;
                }
                // The fallback is cached too, so a missing resource is looked up only once per key
                // and never re-checked afterwards.
                cnameMap.put(canonicalName, name);
                return name;
            }
        }else{
            return canonicalName;
        }

    }


    public String getStringName(String cname) {
        if(!isUseCname()){
            return cname;
        }
        if (cnameMap.containsKey(cname)) {
            return cnameMap.get(cname);
        } else {

            String name = getString(cname);
            if (name == null) {
                name = cname;
            }
            cnameMap.put(cname, name);
            return name;
        }
    }

    public String getString(String key) {
        int id = getResourceIdForType(key, "string");
        // getIdentifier returns 0 when no resource matches, which becomes null here so callers can
        // fall back to the key.
        if (id == 0) {
            return null;
        } else {
            return context.getString(id);
        }
    }

    private int getResourceIdForType(String key, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }


    private CnameLoader(Context context) {
        this.context = context;

    }

}
