/*
 * Feeds a grid RecyclerView laid out in rows of three with two sections of cover pictures. The
 * first section is a title, the small-picture items and an add tile. The second is another title,
 * the big-picture items, another add tile, and then one footer. getItemViewType works out each
 * position's section from the current sizes of the two lists passed to the constructor. getItem,
 * bindItem, onItemClicked and CoverSpanSizeLookup all depend on that mapping, so a size change to
 * either list must be followed by notifyDataSetChanged. Cell sizes are computed once from the
 * screen width, and taps on status icons and add tiles are passed to the registered
 * CoverActionListener.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.bean.CoverPicBean;
import com.sohu.qianfan.utils.BitmapUtils;
import app.util2.DensityUtil;

import java.util.List;

/**
 * 封面adapter
 */

public class CoverAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * 底部为了填充空白高度设计
     */
    public static final int TYPE_FOOTER = 1;
    /**
     * "封面一:
     */
    public static final int TYPE_TITLE_FIRST = 2;
    /**
     * "封面二:"
     */
    public static final int TYPE_TITLE_SECOND = 3;
    /**
     * 封面小图
     */
    public static final int TYPE_SMALL_PIC = 4;
    /**
     * 封面大图
     */
    public static final int TYPE_BIG_PIC = 5;

    /**
     * 默认加号
     */
    public static final int TYPE_ADD_SMALL = 6;
    /**
     * 默认加号，全屏图
     */
    public static final int TYPE_ADD_BIG = 7;

    /**
     * 封面二的样式
     */
    public static final int TYPE_TITLE_SECOND_ALT = TYPE_TITLE_SECOND;


    /**
     * May stay null; onItemClicked then ignores every tap.
     */
    private CoverActionListener listener;
    /**
     * Held by reference, not copied, so items the caller adds or removes appear after a notify;
     * never null, because the constructor rejects null.
     */
    private List<CoverPicBean> smallPicList;
    private List<CoverPicBean> bigPicList;
    private LayoutInflater inflater;
    /**
     * Width of one grid cell including one gutter; small cells and the small add tile also use it
     * as their height, which makes them square.
     */
    private int itemWidth;
    /**
     * 10dp converted to pixels for the current display.
     */
    private int gutter;
    /**
     * Used as both the loading and the failure image of every picture cell; the holders skip it
     * when it is null.
     */
    private NinePatchDrawable placeholderDrawable;
    /**
     * Height of big cells and of the big add tile.
     */
    private int bigItemHeight;
    private int screenWidth;

    public void setListener(CoverActionListener listener) {
        this.listener = listener;
    }

    /**
     * The base adapter gets null data because getItem is overridden to read from the two lists.
     * computeSizes must run here, before any holder is created, because the holder constructors
     * read the computed sizes.
     */
    public CoverAdapter(Activity record, List<CoverPicBean> smallPics, List<CoverPicBean> bigPics) {
        super(null);
        if (smallPics == null || bigPics == null)
            throw new IllegalStateException("smallPicList or bigPicList can't be null");
        this.smallPicList = smallPics;
        this.bigPicList = bigPics;
        computeSizes(record);
        inflater = record.getLayoutInflater();
        placeholderDrawable = BitmapUtils.loadNinePatch(record.getResources(), R.drawable.ic_error_logo);
    }


    /**
     * Worked example: widthPixels 1080 and a gutter of 30px give (1080-120)/3 = 320, so itemWidth
     * = 350. bigItemHeight = 320*1.45+30 = 494. The division by 3 is integer division done before
     * the 1.45 factor, so any remainder pixels are dropped.
     */
    private void computeSizes(Activity record) {
        DisplayMetrics dm = new DisplayMetrics();
        record.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        gutter = DensityUtil.dp2px(record, 10.0F);
        itemWidth = (screenWidth - gutter * 4) / 3 + gutter;
        bigItemHeight = (int) ((screenWidth - gutter * 4) / 3 * 1.45 + gutter);

    }

    @Override
    public int getItemCount() {
        // Five fixed rows: two titles, two add tiles and one footer. With both lists empty, the
        // count is 5.
        return 5 + smallPicList.size() + bigPicList.size();
    }

    /**
     * "封面一:"
     * 封面小图
     * 封面二：
     * 封面大图
     */
    @Override
    public int getItemViewType(int position) {
        // Example with 2 small and 1 big: 0 first title, 1-2 small, 3 small add, 4 second title, 5
        // big, 6 big add, 7 footer. Any position past the count also maps to the footer.
        int to2 = bigPicList.size();
        int to1 = smallPicList.size();
        if (position == 0)
            return TYPE_TITLE_FIRST;
        else if (position < to1 + 1)
            return TYPE_SMALL_PIC;
        else if (position == to1 + 1)
            return TYPE_ADD_SMALL;
        else if (position == to1 + 2)
            return TYPE_TITLE_SECOND;
        else if (position < to1 + to2 + 3)
            return TYPE_BIG_PIC;
        else if (position == to1 + to2 + 3)
            return TYPE_ADD_BIG;
        else
            return TYPE_FOOTER;

    }

    @Override
    public Object getItem(int position) {
        // Small items start after the title, hence position-1. Big items start after the title,
        // the small add tile and the second title, hence position-to1-3. With 2 small items,
        // position 5 maps to big index 0. Titles, add tiles and the footer have no item and get
        // null.
        int to1 = smallPicList.size();
        if (getItemViewType(position) == TYPE_SMALL_PIC)
            return smallPicList.get(position - 1);
        else if (getItemViewType(position) == TYPE_BIG_PIC)
            return bigPicList.get(position - to1 - 3);
        return null;

    }

    /**
     * Runs in two passes: the first sizes grid cells, the second fills in their content. Holders
     * are recycled, so both margin branches must assign values, or a cell would keep the width of
     * its previous position.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object data) {
        // the third item of each row of three also takes the right gutter
        switch (getItemViewType(position)) {
            case TYPE_ADD_SMALL:
            case TYPE_SMALL_PIC:
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // Small cells start at position 1 right after the full-width title, so positions
                // 3, 6, 9 and so on fall in a row's third column. Those cells get one extra gutter
                // of width and a right margin; all other cells are reset to zero margin.
                if (position % 3 == 0) {
                    layoutParams.rightMargin = gutter;
                    layoutParams.width = itemWidth + gutter;
                } else {
                    layoutParams.rightMargin = 0;
                    layoutParams.width = itemWidth;
                }
                break;
            case TYPE_ADD_BIG:
            case TYPE_BIG_PIC:
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // The first big cell is at to1+3, so subtracting to1+2 numbers the big cells from
                // 1, and a multiple of 3 marks a third column. With 2 small items, big positions
                // 5, 6 and 7 give 1, 2 and 3, so position 7 is widened. The big add tile counts as
                // the next cell in this sequence.
                if ((position - smallPicList.size() - 2) % 3 == 0) {
                    layoutParams1.rightMargin = gutter;
                    layoutParams1.width = itemWidth + gutter;
                } else {
                    layoutParams1.rightMargin = 0;
                    layoutParams1.width = itemWidth;
                }
                break;

        }
        // The footer has no case here; it has nothing to fill.
        switch (getItemViewType(position)) {
            case TYPE_TITLE_SECOND:
                ((TitleViewHolder) holder).titleView.setText("封面二:");
                break;
            case TYPE_TITLE_FIRST:
                ((TitleViewHolder) holder).titleView.setText("封面一:");
                break;
            case TYPE_SMALL_PIC:
                SmallPicViewHolder sViewHolder = (SmallPicViewHolder) holder;
                CoverPicBean coverPicBean1 = (CoverPicBean) data;
                sViewHolder.picView.setImageURI(Uri.parse(coverPicBean1.photoUrl));
                // Status -1 shows the review icon and removes its click, and status 1 shows the
                // delete icon and makes it clickable. Any other status leaves the icon and click
                // from the holder's previous binding.
                if (coverPicBean1.status == -1) {
                    sViewHolder.statusIcon.setImageResource(R.drawable.ic_center_cover_icon_shenhe);
                    unbindClick(sViewHolder.statusIcon);
                } else if (coverPicBean1.status == 1) {
                    sViewHolder.statusIcon.setImageResource(R.drawable.ic_center_cover_btn_delete);
                    // Null data is passed because onItemClicked resolves the item again from the
                    // holder's adapter position.
                    bindClick(sViewHolder.statusIcon, holder, null, new Object[0]);
                }
                break;
            case TYPE_BIG_PIC:
                BigPicViewHolder bViewHolder = (BigPicViewHolder) holder;
                CoverPicBean coverPicBean2 = (CoverPicBean) data;
                bViewHolder.picView.setImageURI(Uri.parse(coverPicBean2.photoUrl));
                if (coverPicBean2.status == -1) {
                    bViewHolder.statusIcon.setImageResource(R.drawable.ic_center_cover_icon_shenhe);
                    unbindClick(bViewHolder.statusIcon);
                } else if (coverPicBean2.status == 1) {
                    bViewHolder.statusIcon.setImageResource(R.drawable.ic_center_cover_btn_delete);
                    bindClick(bViewHolder.statusIcon, holder, null, new Object[0]);
                }
                break;
            case TYPE_ADD_SMALL:
                AddViewHolder smallViewHolder = (AddViewHolder) holder;
                // The add tiles share one holder type, so their height is set on every binding:
                // square for the small section, bigItemHeight for the big one.
                smallViewHolder.itemView.getLayoutParams().height = itemWidth;
                smallViewHolder.bgView.setBackgroundResource(R.drawable.ic_center_cover_btn_upload);
                bindClick(smallViewHolder.itemView, holder, null, new Object[0]);
                break;
            case TYPE_ADD_BIG:
                AddViewHolder bigViewHolder = (AddViewHolder) holder;
                bigViewHolder.itemView.getLayoutParams().height = bigItemHeight;
                bigViewHolder.bgView.setBackgroundResource(R.drawable.ic_center_cover_btn_upload2);
                bindClick(bigViewHolder.itemView, holder, null, new Object[0]);
                break;

        }


    }

    /**
     * Returns null for a view type outside the cases; every type getItemViewType can return is
     * handled. Both titles share one layout, and both add tiles share another.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SMALL_PIC:
                itemView = inflater.inflate(R.layout.item_upload_cover_smallpic, parent, false);
                holder = new SmallPicViewHolder(itemView);
                break;
            case TYPE_BIG_PIC:
                itemView = inflater.inflate(R.layout.item_upload_cover_bigpic, parent, false);
                holder = new BigPicViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                itemView = inflater.inflate(R.layout.item_upload_cover_footer, parent, false);
                holder = new FooterViewHolder(itemView);
                break;
            case TYPE_TITLE_SECOND:
            case TYPE_TITLE_FIRST:
                itemView = inflater.inflate(R.layout.item_upload_cover_title, parent, false);
                holder = new TitleViewHolder(itemView);
                break;
            case TYPE_ADD_SMALL:
            case TYPE_ADD_BIG:
                itemView = inflater.inflate(R.layout.item_upload_cover_add, parent, false);
                holder = new AddViewHolder(itemView);
                break;


        }
        return holder;
    }

    @Override
    public void onItemClicked(View view, RecyclerView.ViewHolder holder, Object data, Object[] params) {
        // Uses the holder's current adapter position, so the item is looked up against the lists
        // as they are now, not as they were at bind time.
        final int position = holder.getAdapterPosition();
        if (listener != null)
            switch (getItemViewType(position)) {
                case TYPE_BIG_PIC:
                case TYPE_SMALL_PIC:
                    CoverPicBean coverPicBean = (CoverPicBean) getItem(position);
                    listener.onCoverClick(coverPicBean);
                    break;
                case TYPE_ADD_SMALL:
                    // true marks the small-section add tile and false the big one.
                    listener.onAddClick(true);
                    break;
                case TYPE_ADD_BIG:
                    listener.onAddClick(false);
                    break;

            }

    }

    /**
     * Has no views of its own; CoverSpanSizeLookup makes it span the full row at the end of the
     * grid.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The text is assigned in bindItem, because one holder type serves both section titles.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Sizes are fixed once at creation, because every big cell has the same dimensions.
     */
    class BigPicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picView;
        private ImageView statusIcon;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            itemView.getLayoutParams().height = bigItemHeight;
            itemView.getLayoutParams().width = itemWidth;
            picView = (SimpleDraweeView) itemView.findViewById(R.id.im_big_pic);
            statusIcon = (ImageView) itemView.findViewById(R.id.im_big_icon);

            GenericDraweeHierarchy hierarchy = picView.getHierarchy();
            if (hierarchy != null && placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
                hierarchy.setFailureImage(placeholderDrawable);
            }
        }
    }

    /**
     * Set to itemWidth in both directions, so every small cell is square.
     */
    class SmallPicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picView;
        private ImageView statusIcon;

        public SmallPicViewHolder(View itemView) {
            super(itemView);
            itemView.getLayoutParams().height = itemWidth;
            itemView.getLayoutParams().width = itemWidth;
            picView = (SimpleDraweeView) itemView.findViewById(R.id.im_small_pic);
            statusIcon = (ImageView) itemView.findViewById(R.id.im_small_icon);

            GenericDraweeHierarchy hierarchy = picView.getHierarchy();
            if (hierarchy != null && placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
                hierarchy.setFailureImage(placeholderDrawable);
            }
        }
    }

    /**
     * Only the width is set here; bindItem sets the height for the section the tile is bound in.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgView;

        public AddViewHolder(View itemView) {
            super(itemView);

            bgView = (ImageView) itemView.findViewById(R.id.add_bg);
            itemView.getLayoutParams().width = itemWidth;
        }
    }


    /**
     * onCoverClick receives the cover whose status icon was tapped; onAddClick gets true for the
     * small section's tile.
     */
    public interface CoverActionListener {
        void onCoverClick(CoverPicBean coverPicBean);

        void onAddClick(boolean isSmallCover);
    }
}
