/*
 * Callback that PermissionHelper calls when every requested permission is granted.
 */
package com.solrifen.xinfameibo.helper;

public interface PermissionListener {
    /**
     * 允许全部权限
     */
    void allGranted();
}
