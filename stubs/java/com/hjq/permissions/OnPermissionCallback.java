// Stand-in for XXPermissions (com.hjq.permissions): not served by any registry; the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** @param all true when every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never true when at least one of the denied permissions can no longer be asked for */
    void onDenied(List<String> permissions, boolean never);
}
