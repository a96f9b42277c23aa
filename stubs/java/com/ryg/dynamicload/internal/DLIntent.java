// Stand-in for the plug-in loader's intent that names a plug-in package and a class inside it.
package com.ryg.dynamicload.internal;

import android.content.Intent;

/**
 * The plug-in runs in-process here, so only the class name is kept; DLPluginManager resolves it in
 * the caller's own package.
 */
public class DLIntent extends Intent {
    private String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginClass = pluginClass;
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        this(pluginPackage, clazz.getName());
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
