/*
 * Sets the anchor's name on the title. When the anchor has a background and the fragment's view is
 * a FrameLayout, it also loads that image with Glide into a full-size ImageView behind the rest of
 * the view.
 */
package fragment;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.base.BaseLiveFragment;

/**
 * The content of a special room, which shows its own background behind the anchor's name.
 */
public class SpecialLiveFragment extends BaseLiveFragment {

    private ImageView backgroundView;

    @Override
    protected void bindShowMessage(ShowMessageBean bean) {
        // Without an anchor, neither the title nor the background changes.
        if (bean.getAnchor() == null) {
            return;
        }
        titleView.setText(bean.getAnchor().getAname());
        String background = bean.getAnchor().getBackground();
        if (TextUtils.isEmpty(background) || !(getView() instanceof FrameLayout)) {
            return;
        }
        // The image view is made once, at index 0 so it sits under the other children. Later calls
        // only load the new image into it.
        if (backgroundView == null) {
            backgroundView = new ImageView(getView().getContext());
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((FrameLayout) getView()).addView(backgroundView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Glide.with(backgroundView.getContext()).load(background).into(backgroundView);
    }
}
