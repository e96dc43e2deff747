/*
 * Shared string keys for the push code: meta-data names, deploy keys, intent action names and
 * intent extra names. Keeping them in one place means senders and readers spell each key the same
 * way. Changing a value changes what every reader looks up.
 */
package com.sohu.push.constants;

import com.sohu.news.mp.sp.SohuNewsService;

public class PushConstants {

    /**
     * Values read under these names must match the names declared by the host app, so renaming one
     * breaks lookups for apps that still use the old name.
     */
    public final static String SOHU_PUSH_META_DATA_APPKEY = "SOHUPUSH_APPKEY";
    public final static String SOHU_PUSH_META_DATA_CHANNEL = "SOHUPUSH_CHANNEL";
    public final static String SOHU_PUSH_META_DATA_APIVERSION = "SOHUPUSH_APIVER";
    public final static String SOHU_PUSH_META_DATA_PRODUCTID = "SOHUPUSH_PID";
    public final static String SOHU_PUSH_META_DATA_FILTER = "SOHUPUSH_FILTER";
    public final static String SOHU_PM_CHANNEL_KEY = "SOHUPM_CHANNEL";

    /**
     * Push deploy
     */
    public final static String DEPLOY_KEY_PLUGIN = "deploy.push.plugin";
    public final static String DEPLOY_KEY_ACTIVITY = "deploy.push.activity";
    public final static String DEPLOY_KEY_SERVICE = "deploy.push.service";
    public final static String DEPLOY_KEY_SERVICE_RECEIVER = "deploy.push.receiver";

    /**
     * Service
     * Receiver
     * Activity
     */
    public static final String ACTION_PUSH_SERVICE = "com.sohu.push.action.PUSH_SERVICE";
    public static final String ACTION_SOHUNEWS_SERVICE = "com.sohu.push.action.SOHUNEWS_SERVICE";

    /**
     * Set from SohuNewsService's class name when the class loads; it is not final, so any code can
     * reassign it at runtime.
     */
    public static String PUSH_SERVICE_NAME = SohuNewsService.class.getName();


    public static final String ACTION_SERVICE_CONF = "com.sohu.push.action.SERVICE_CONF";
    public static final String ACTION_MESSAGE_RECEIVED = "com.sohu.push.action.MESSAGE_RECEIVED";
    public static final String ACTION_SERVICE_START = "com.sohu.push.action.SERVICE_START";
    public static final String ACTION_SERVICE_STOP = "com.sohu.push.action.SERVICE_STOP";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.sohu.push.action.NOTIFICATION_CLICK";
    public static final String ACTION_NOTIFICATION_SHOW = "com.sohu.push.actin.notification.SHOW";
    public static final String ACTION_REGISTERED = "com.sohu.push.action.REGISTERED";
    public static final String ACTION_SERVICE_FEATURE_TOKEN = "com.sohu.push.action.FEATURE_TOKEN";
    public static final String ACTION_THIRDPARTY_REGISTERED = "com.sohu.push.action.THIRDPARTY_REGISTERED";

    /**
     * Extra keys used to put values into and read values out of intent bundles.
     */
    public static final String EXTRA_SUBACTION = "extra_subaction";
    public static final String EXTRA_APPTOKEN = "extra_app_token";
    public static final String EXTRA_APPTOKEN_EXPIRE = "extra_app_token_expire";
    public static final String EXTRA_PUSHTOKEN = "extra_push_token";
    public static final String EXTRA_PUSHTOKEN_EXPIRE = "extra_push_token_expire";
    public static final String EXTRA_MESSAGE_ID = "extra_push_message_id";
    public static final String EXTRA_NOTIFICATION_FROM = "extra_notification_from";
    public static final String EXTRA_DEBUG = "extra_debug";
    public static final String EXTRA_THIRDPARTY_REGID = "extra_thirdparty_registid";
    public static final String EXTRA_THIRDPARTY_PRODUCT_ID = "extra_thirdparty_product_id";
    public static final String EXTRA_THIRDPARTY_SHOWNOTI = "extra_thirdparty_shownoti";
    public static final String EXTRA_THIRDPARTY_SHOWNOTI_MEDIA = "extra_thirdparty_shownoti_media";

    //intent put extra，json string
    public static final String EXTRA_ENTITY = "extra_push_entity";

    public static final String PUSH_SDK_NAME = "com.sohu.pushsdk";

    /**
     * Compared as the literal "test", so the value must match the channel text exactly.
     */
    public static final String SOHU_PUSH_META_DATA_CHANNEL_TEST = "test";
}
