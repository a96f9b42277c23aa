// Stand-in for the plug-in loader's record of a loaded plug-in apk.
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {
    /**
     * The loaded apk's package info (version name and so on).
     */
    public PackageInfo packageInfo;
}
