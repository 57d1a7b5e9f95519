/** Stand-in for XXPermissions' OnPermissionCallback (library not served). */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** {@code all}: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** {@code never}: at least one was denied with "don't ask again". */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
