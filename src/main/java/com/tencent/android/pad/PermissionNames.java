/*
 * Holds custom permission and permission-group names as string constants, grouped by kind. They
 * are compared as exact strings, so any change must be matched wherever the names are declared or
 * checked.
 */
package com.tencent.android.pad;

public final class PermissionNames {
    public static final class Permission {
        public static final String WRITE_SETTINGS = "com.tencent.android.pad.permission.WRITE_SETTINGS";
		public static final String EXT_IM_SERVICE_PERMISSION = "com.tencent.android.pad.permission.EXT_IM_SERVICE";
		public static final String IM_SERVICE_PERMISSION = "com.tencent.android.pad.permission.IM_SERVICE";
		public static final String READ_SETTINGS_PERMISSION = "com.tencent.android.pad.permission.READ_SETTINGS";
    }
    
    public static final class PermissionGroup {
        public static final String QQ_SERVICES_GROUP = "tencent.permission-group.QQ_SERVICES";
    }
}
