/*
 * Opens the gift list of a post: launch packs the post, the uid and the room id into the Intent,
 * and onCreate sets the titled layout and finds its root layout.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.space.view.ScrollLinearLayout;

public class SpaceGiftActivity extends BaseFragmentActivity {
    /**
     * Same "data" key as SpaceCommentActivity.DATA, which the post list uses to read the gift
     * result.
     */
    public static final String DATA = "data";

    public static void launch(Activity activity, Integer requestCode,Parcelable bean,String uid,String roomId ){
        Intent intent = new Intent(activity, SpaceGiftActivity.class);
        intent.putExtra("BUNDLE_DATA",bean);
        intent.putExtra("BUNDLE_UID",uid);
        intent.putExtra("BUNDLE_RID",roomId);
        if (requestCode != null) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    public ScrollLinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_space_gift_cummunity, "赞助榜");
        rootLayout = findViewById(R.id.root_layout);
    }


}
