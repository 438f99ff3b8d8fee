/*
 * Keeps one PluginLifecycle in static state shared process-wide; a stored non-null plugin stays
 * until clearPlugin resets it.
 */
package com.valvinor.texas.input;

import com.valvinor.texas.plugin.PluginLifecycle;

public class PluginHolder {
    private static PluginLifecycle plugin = null;

    private static Boolean registered = false;

    public static PluginLifecycle getPlugin() {
        return plugin;
    }

    public static void setPlugin(PluginLifecycle v) {
        if (PluginHolder.plugin == null) {
            PluginHolder.plugin = v;
        }
        // Set to true on every call, even when the existing plugin is kept; clearPlugin never
        // resets it.
        registered = true;
    }

    public static void clearPlugin() {
        PluginHolder.plugin = null;
    }

    public static Boolean isRegistered() {
        return registered;
    }
}
