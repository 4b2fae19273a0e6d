package com.quararen.permission;

/**
 * The outcome of a PermissionHelper request.
 */
public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onGranted();

    /**
     * permission was refused. tips is the text to show: when the user chose "don't ask again" it
     * starts with "需要权限，请在「设置」-「系统设置」" and the permission can only be turned on in the
     * system settings.
     */
    default void onDenied(String permission, String tips) {
    }
}
