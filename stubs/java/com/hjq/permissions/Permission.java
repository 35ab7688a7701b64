// Stand-in for XXPermissions (com.hjq.permissions): not served by any registry; the permission names the project asks for.
package com.hjq.permissions;

public final class Permission {
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Permission() {
    }
}
