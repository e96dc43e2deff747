// Stand-in for the MagicIndicator library, which no registry serves: a filled rounded box behind the current title's text that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a pill, radius half its height, around the current title's content, moving linearly toward
 * the next title by the scroll offset; padding is fixed at 6 dp each side and 3 dp above and
 * below.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float padding;
    private List<View> titles = new ArrayList<>();
    private int position;
    private float offset;

    public WrapPagerIndicator(Context context) {
        super(context);
        padding = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position < 0 || position >= titles.size()) {
            return;
        }
        RectF from = CommonNavigator.contentBounds(titles.get(position));
        RectF to = position + 1 < titles.size() ? CommonNavigator.contentBounds(titles.get(position + 1)) : from;
        box.set(from.left + (to.left - from.left) * offset - padding,
                from.top + (to.top - from.top) * offset - padding / 2,
                from.right + (to.right - from.right) * offset + padding,
                from.bottom + (to.bottom - from.bottom) * offset + padding / 2);
        float radius = box.height() / 2;
        canvas.drawRoundRect(box, radius, radius, paint);
    }
}
