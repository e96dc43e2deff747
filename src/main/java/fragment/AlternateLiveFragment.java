package fragment;

import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.base.BaseLiveFragment;

import app.live.controller.LiveDataManager;

/**
 * The content of a room that shows another room's stream (live types 2 and 3): the anchor's name with
 * the room that is shown.
 */
public class AlternateLiveFragment extends BaseLiveFragment {

    @Override
    protected void bindShowMessage(ShowMessageBean bean) {
        String name = bean.getAnchor() == null ? "" : bean.getAnchor().getAname();
        titleView.setText(name + " · " + LiveDataManager.getInstance().getAlternateRoomId());
    }
}
