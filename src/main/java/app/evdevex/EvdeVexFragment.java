/*
 * Binds a click listener for new-anchor rows to the shared WorthAdapter. A live anchor opens its
 * room, and any other anchor opens a replay with share data built from the item. The adapter and
 * homeTab come from WorthBaseFragment, and the listener is attached in onDetach, which
 * onInitPresenter runs after onStart4 has found the adapter.
 */
package app.evdevex;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.homepage.bean.AnchorNewBean;
import com.sohu.qianfan.homepage.bean.WorthItemBean;
import com.sohu.qianfan.space.replay.RePlayActivity;

import app.live2.RoomLauncher;
import app.stat.StatReporter;

public class EvdeVexFragment extends WorthBaseFragment {

    @Override
    public void onDetach() {
        super.onDetach();
        // If onStart4 found no WorthAdapter, no listener is attached.
        if (adapter != null) {
            adapter.addItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    WorthItemBean item = EvdeVexFragment.this.adapter.getItem(position);
                    // Null items and objects that are not AnchorNewBean are skipped before the
                    // cast.
                    if (item == null || !(item.getObject() instanceof AnchorNewBean)) {
                        return;
                    }
                    AnchorNewBean data = (AnchorNewBean) item.getObject();
                    switch (view.getId()) {
                        case R.id.id_item_anchornew:
                            // A live value of 1 opens the room and reports 104002. Any other value
                            // goes to replay and reports 104003.
                            if (data.getLive() == 1) {
                                RoomLauncher.launchDefault(data.getRoomid(), getWorthActivity());
                                StatReporter.report(104002, 104, WorthUtils.getTabCode(homeTab) + "");
                            } else {
                                // An empty share url falls back to a fixed h5 prefix followed by
                                // the room id, and an empty share title falls back to a fixed
                                // default title.
                                ShareBean shareBean = new ShareBean(TextUtils.isEmpty(data.getShareUrl()) ?
                                        "https://live.example/h5/" + data.getRoomid() : data.getShareUrl());
                                shareBean.mTitle = TextUtils.isEmpty(data.getShareTitle()) ? "示例频道" : data.getShareTitle();
                                shareBean.mContent = data.getShareContent();
                                shareBean.pic = data.getSharePic();
                                shareBean.streamName = data.getStreamName();
                                // The vid is passed in its string form.
                                RePlayActivity.launch(getReplayActivity(), data.getRoomid(), String.valueOf(data.getVid()), data.getUid(), shareBean);
                                StatReporter.report(104003, 104, WorthUtils.getTabCode(homeTab) + "");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Both getters return the same activity field.
     */
    private BaseFragmentActivity getWorthActivity() {
        return activity;
    }

    private BaseFragmentActivity getReplayActivity() {
        return activity;
    }

}
