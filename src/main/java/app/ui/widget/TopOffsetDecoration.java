/*
 * Gives every item a top offset equal to the px_80 dimension and leaves the other sides at zero.
 * The dimension is read from the application resources on each getItemOffsets call.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

public class TopOffsetDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_80);
    }

}
