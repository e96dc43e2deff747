/*
 * Shared string keys for Bundle extras, plus the two type codes stored under KEY_TYPE.
 */
package app.ui;

public class BundleKeys {

    public static final String KEY_TYPE = "BUNDLE_TYPE";//动态或视频
    public static final String KEY_UID = "BUNDLE_UID";//个人uid
    public static final String KEY_DATA = "BUNDLE_DATA";
    public static final String KEY_RID = "BUNDLE_RID";
    public static final String KEY_FROM = "BUNDLE_FROM";
    public static final String KEY_TRY_SELECTED = "BUNDLE_TRY_SELECTED";
    public static final String KEY_ANCHOR_ID = "BUNDLE_ANCHORID";

    /**
     * Match the type codes returned by the comment item wrappers.
     */
    public static final int TYPE_DYNAMIC = 2;
    public static final int TYPE_VIDEO = 1;
}
