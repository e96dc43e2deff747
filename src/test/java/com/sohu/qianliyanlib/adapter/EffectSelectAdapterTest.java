/*
 * Fills a horizontal RecyclerView with 20 effect items through EffectSelectAdapter, with 0 passed
 * to setItems. It scrolls the first row just off screen, clicks row 2, scrolls back and checks row
 * 0's icon background. Row 0 must come back showing the unselected no-effect drawable even though
 * it was off screen when the selection moved.
 */
package com.sohu.qianliyanlib.adapter;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sohu.qf.fuconfig.BaseFuBean;
import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.model.FuBeanItemModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an effect unselects the old one even when its row was scrolled just off screen. */
@RunWith(RobolectricTestRunner.class)
public class EffectSelectAdapterTest {

    @Test
    public void theOldRowComesBackUnselected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shared ImageLoader is initialised before the adapter is attached and any row binds.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        EffectSelectAdapter adapter = new EffectSelectAdapter(list, 700);
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<FuBeanItemModel> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            FuBeanItemModel item = new FuBeanItemModel();
            item.baseFuBean = new BaseFuBean();
            item.baseFuBean.id = i;
            items.add(item);
        }
        adapter.setItems(items, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // One pixel past the first row's right edge takes it fully off screen, so the click on row
        // 2 happens while row 0 is not laid out.
        int offset = list.getChildAt(0).getRight() + 1;
        list.scrollBy(offset, 0);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.scrollBy(-offset, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder old = list.findViewHolderForAdapterPosition(0);
        // Drawables loaded from the same resource share a constant state, so comparing constant
        // states checks which resource the background came from.
        assertSame(activity.getDrawable(R.drawable.effect_item_no_effect_unselected).getConstantState(),
                old.itemView.findViewById(R.id.item_icon).getBackground().getConstantState());
    }
}
