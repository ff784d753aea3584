package com.belvinia.labi.android.utility.iq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers that parse iq children and message/presence extensions, each registered under
 * its element name and namespace. A provider may also be registered as a Class, which the
 * readers take as no provider.
 */
public class ExtensionRegistry {

    private static ExtensionRegistry instance;

    private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();

    private ExtensionRegistry() {
    }

    public static synchronized ExtensionRegistry getInstance() {
        if (instance == null) {
            instance = new ExtensionRegistry();
        }
        return instance;
    }

    private static String key(String elementName, String namespace) {
        return "<" + elementName + "/><" + namespace + "/>";
    }

    public Object getIqProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }

    /**
     * A later provider for the same element name and namespace replaces the earlier one.
     */
    public void addIqProvider(String elementName, String namespace, Object provider) {
        iqProviders.put(key(elementName, namespace), provider);
    }

    public Object getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(key(elementName, namespace));
    }

    public void addExtensionProvider(String elementName, String namespace, Object provider) {
        extensionProviders.put(key(elementName, namespace), provider);
    }

    /**
     * Nothing registers presence providers, so there is never one to find.
     */
    public Object getPresenceProvider(String elementName, String namespace) {
        return null;
    }
}
