/*
 * Holds, as constants, the two custom permission name strings for the app's push message
 * receivers.
 */
package app.config;

public final class PushPermissions {

    public static final class PushPermissionNames {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.sohu.qianfan.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.sohu.qianfan.permission.MIPUSH_RECEIVE";
    }
}
