package fragment;

import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.base.BaseLiveFragment;

/**
 * The content of an ordinary room: the anchor's name over the stream.
 */
public class DefaultLiveFragment extends BaseLiveFragment {

    @Override
    protected void bindShowMessage(ShowMessageBean bean) {
        titleView.setText(bean.getAnchor() == null ? null : bean.getAnchor().getAname());
    }
}
