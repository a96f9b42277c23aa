package com.synodor.sdk.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.util.List;

/**
 * Permission checks and the entry to SDKRequestPermissionActivity.
 */
public class PermissionUtil {

    public static boolean hasWritePermission(Context context) {
        // Context.checkSelfPermission exists only from API 23.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the permission screen, which asks for the permissions and explains a refusal with tips
     * (its default text when tips is empty).
     *
     * @param hasInit true for the second request made during initialisation
     */
    public static void applyPermission(Activity activity, List<String> permissions, String tips, boolean hasInit) {
        // The activity lives in the plug-in, so it is started through DLPluginManager with the
        // plug-in package name, not with startActivity.
        DLIntent intent = new DLIntent("app.synodor.sdk.logiclibrary", SDKRequestPermissionActivity.class.getName());
        // These extra keys must match the ones SDKRequestPermissionActivity reads;
        // "sdk_apply_permission_time" carries hasInit.
        intent.putExtra("sdk_extra_data", permissions.toArray(new String[0]));
        intent.putExtra("sdk_apply_permissiontips", tips);
        intent.putExtra("sdk_apply_permission_time", hasInit);
        DLPluginManager.getInstance().startPluginActivity(activity, intent);
    }
}
