package cover;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.view.FavorLayout;

/**
 * The landscape cover of the older phone live room (PhoneLiveActivity.getCoverTransFragment): the
 * same panels as the portrait cover, over the full-screen video.
 */
public class GuardDialog extends ChatListener {

    /** Where the sunshine stars the viewer sends fly up. */
    public FavorLayout starAnimContainer;

    public static GuardDialog newInstance() {
        return new GuardDialog();
    }

    @Override
    protected void onCoverCreated(FrameLayout root) {
        starAnimContainer = new FavorLayout(root.getContext());
        root.addView(starAnimContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
