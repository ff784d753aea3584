package com.belvinia.android;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * Maps a name to the app's string resource of the same name, falling back to the name itself. One
 * lazily created instance keeps the first context it receives. getString checks a per-instance
 * cache, then looks the name up in the app's own package, and caches whatever it returns, fallback
 * included. A static switch turns lookup off so names pass through unchanged.
 */
public class StringResolver {

    private static final String RESOURCE_TYPE = "string";

    private static boolean enabled = true;

    private HashMap      cache = new HashMap();

    private static StringResolver instance;

    private Context context;


    private StringResolver(Context context) {
        this.context = context;
    }

    private int getResourceId(String name, String resourceType) {
        if (context == null) {
            // Returning 0 matches getIdentifier's not-found value, so a null context reads as a
            // missing resource.
            return 0;
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, resourceType, packageName);
    }

    public static StringResolver getInstance(Context context) {
        // Later calls ignore their context argument and reuse the instance built with the first
        // one.
        if (instance == null) {
            instance = new StringResolver(context);
        }
        return instance;
    }

    static void setEnabled(boolean enabled) {
        StringResolver.enabled = enabled;
    }
    

    public String getString(String name) {
        if (!isEnabled()) {
            return name;
        }

        if (cache.containsKey(name)) {
            return (String) cache.get(name);
        }
        String resolved = lookupString(name);
        if (resolved == null) {
            // Misses are cached too, so a missing name such as "title" is looked up only once.
            resolved = name;
        }
        cache.put(name, resolved);
        return resolved;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String lookupString(String name) {
        int id = getResourceId(name, RESOURCE_TYPE);
        return (id == 0) ? null : context.getString(id);
    }
}
