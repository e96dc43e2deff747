package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.space.view.ScrollLinearLayout;

import java.util.Locale;

/**
 * Comment page for either a live record or a community post; the launch type decides which layout
 * and bean class onCreate expects.
 */
public class SpaceCommentActivity extends BaseFragmentActivity {

    /**
     * Result extra key; SpaceCummunityFragment reads the returned CummunityBean under this key.
     */
    public static final String DATA = "data";

    /**
     * With a null requestCode the page is started without a result, so the caller's
     * onActivityResult never sees it.
     */
    public static void launch(Activity activity, int mtype, Integer requestCode, Parcelable bean, String uid) {
        Intent intent = new Intent(activity, SpaceCommentActivity.class);
        intent.putExtra("BUNDLE_DATA", bean);
        intent.putExtra("mType",mtype);
        intent.putExtra("BUNDLE_UID",uid);
        if (requestCode != null) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    public static void launchWithFromTag(Activity activity, int mtype, int fromTag, Integer requestCode, Parcelable bean, String uid) {
        Intent intent = new Intent(activity, SpaceCommentActivity.class);
        intent.putExtra("BUNDLE_DATA", bean);
        intent.putExtra("mType", mtype);
        intent.putExtra("BUNDLE_UID", uid);
        // A fromTag of -1 means the FROM_TAG extra is left out entirely.
        if (fromTag != -1) {
            intent.putExtra(FROM_TAG, fromTag);
        }
        if (requestCode != null) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    public static final String FROM_TAG = "FROM_TAG";
    public static final int DEFAULT_FROM_TAG = 1;

    public ScrollLinearLayout rootLayout;


    public static final int TYPE_LIVE = 1;
    public static final int TYPE_CUMMUNITY = 2;
    public int type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "mType" must be TYPE_LIVE or TYPE_CUMMUNITY; any other value throws below.
        type = (int)getIntentExtra("mType");

        switch (type) {
            case TYPE_LIVE:
                // The "BUNDLE_DATA" extra must match the type: SpaceLive here, CummunityBean for
                // TYPE_CUMMUNITY, or the cast fails.
                SpaceLive live = (SpaceLive) getIntentExtra("BUNDLE_DATA");
                // The title carries the current count, e.g. feedCount 12 gives "评论(12)".
                setContentViewWithTitle(R.layout.activity_space_comment_live, String.format(Locale.getDefault(), "评论(%d)", live.feedCount));
                rootLayout = findViewById(R.id.root_layout);
                break;
            case TYPE_CUMMUNITY:
                CummunityBean cummunityBean = (CummunityBean) getIntentExtra("BUNDLE_DATA");
                setContentViewWithTitle(R.layout.activity_space_comment_cummunity, String.format(Locale.getDefault(), "评论(%d)", cummunityBean.feedCount));
                rootLayout = findViewById(R.id.root_layout);
                break;
            default:
                throw new IllegalAccessError("SpaceCommentActivity can`t recevier err type");
        }
    }
}
