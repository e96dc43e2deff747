package giftgrid;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.base.GiftSelectListener;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.GiftBean;

import java.util.List;

import live.room.ui.GiftAdapter;

/**
 * One tab's gifts in the landscape gift panel, over the landscape gift cells of
 * {@link GiftAdapter}: a tapped cell (its view tagged with its gift) goes to the
 * {@link GiftSelectListener}.
 */
public class GiftGridAdapter extends GiftAdapter {

    /** The panel's tab the gifts belong to. */
    private int tab;
    private GiftSelectListener selectListener;

    public GiftGridAdapter(Context context, List<GiftBean> gifts, int tab) {
        super(context, gifts);
        this.tab = tab;
        setOnGiftClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectListener != null && position >= 0) {
                    selectListener.onGiftSelected(view, position);
                }
            }
        });
    }

    public void setGifts(List<GiftBean> gifts, int tab) {
        this.tab = tab;
        setGifts(gifts);
    }

    public void setOnGiftSelectedListener(GiftSelectListener listener) {
        this.selectListener = listener;
    }
}
