/*
 * Hosts SpaceLiveFragment for the user id given in its intent. start stores the user id, room id
 * and nickname as the "mUid", "mRid" and "mNickName" extras.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;

public class SpaceReplayListActivity extends BaseFragmentActivity {

    public SpaceLiveFragment liveFragment;
    public String userId;

    public static void start(Activity activity,String userId, String mRid,String nickName) {
        Intent intent = new Intent(activity,SpaceReplayListActivity.class);
        intent.putExtra("mUid", userId);
        intent.putExtra("mRid", mRid);
        intent.putExtra("mNickName",nickName);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_replayer_list, "直播回放");
        userId = getIntent().getStringExtra("mUid");
        // On a fresh create the fragment is added with its class name as its tag. After recreation
        // the fragment manager restores it, so it is looked up by that tag rather than added a
        // second time.
        if (savedInstanceState == null) {
            liveFragment = SpaceLiveFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.activity_root_view, liveFragment, SpaceLiveFragment.class.getName()).
                    commit();
        } else {
            liveFragment = (SpaceLiveFragment) getSupportFragmentManager().findFragmentByTag(SpaceLiveFragment.class.getName());
        }
    }
}
