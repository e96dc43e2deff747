/*
 * Feeds a RecyclerView that shows a user's small cover pictures as a three-column grid: a title
 * row, one cell per entry of smallPicList, an upload cell and a footer. getItemViewType maps each
 * adapter position to a type using only the size of smallPicList, and getItem, onBindItem and
 * onItemClick all switch on that type, so the position layout is defined in one place. Cell sizes
 * are computed from the screen width in initSizes and read both when holders are created and when
 * they are bound. Taps become OnCoverActionListener callbacks, either for a picture or for the
 * upload cell.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.CoverPicBean;

import app.util.BitmapHelper;
import app.util2.DensityUtil;

import java.util.List;

/**
 * Typed as Object because rows mix CoverPicBean entries with title, upload and footer rows that
 * carry no data; getItem returns null for those.
 */
public class UploadCoverAdapter extends BaseRecyclerViewAdapter<Object> {
    /**
     * Divides the screen width into equal column slots in initSizes and picks a cell's column in
     * onBindItem.
     */
    public static final int COLUMN_COUNT = 3;
    /**
     * View type codes that getItemViewType returns and that onCreateViewHolder, onItemClick and
     * onBindItem switch on.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_TITLE_SMALL = 2;
    public static final int TYPE_TITLE_BIG = 3;
    public static final int TYPE_SMALL_PIC = 4;
    public static final int TYPE_BIG_PIC = 5;
    public static final int TYPE_ADD_SMALL = 6;
    public static final int TYPE_ADD_BIG = 7;

    /**
     * Held by reference, not copied, so the caller's later changes appear once the adapter is
     * notified; the constructor rejects null for either list.
     */
    private List<CoverPicBean> smallPicList, bigPicList;
    private LayoutInflater layoutInflater;
    /**
     * Gap between cells in pixels, from DensityUtil.dip2px applied to 10.
     */
    private int spacing;
    private int smallPicSize;// 宽高一样
    /**
     * Height of big cover cells: smallPicSize times 1.45, truncated to int.
     */
    private int bigPicHeight;
    /**
     * columnWidth is a third of screenWidth, the horizontal slot each grid cell fills including
     * its margins.
     */
    private int screenWidth, columnWidth;
    private OnCoverActionListener listener;
    /**
     * Both picture holders show this while loading and on failure; it may be null, which the
     * holders check.
     */
    private NinePatchDrawable placeholderDrawable;

    public UploadCoverAdapter(Activity activity, List<CoverPicBean> smallPicList, List<CoverPicBean> bigPicList) {
        // No list is handed to the base class; getItem and getItemCount read the two fields
        // instead.
        super(null);
        if (smallPicList == null || bigPicList == null) {
            throw new IllegalStateException("smallPicList or bigPicList can't be null");
        }
        this.smallPicList = smallPicList;
        this.bigPicList = bigPicList;
        // Sizes must be set before any holder is created, because holder constructors read
        // smallPicSize and bigPicHeight.
        initSizes(activity);
        layoutInflater = activity.getLayoutInflater();
        placeholderDrawable = BitmapHelper.loadNinePatch(activity.getResources(), R.drawable.ic_error_logo);
    }

    /**
     * Derives all pixel sizes from the display width. Example: width 1080 and spacing 30 give
     * columnWidth 360, smallPicSize (1080 - 4*30) / 3 = 320 and bigPicHeight 464.
     */
    public final void initSizes(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        columnWidth = screenWidth / COLUMN_COUNT;
        spacing = DensityUtil.dip2px(activity, 10.0F);
        // Four gaps are removed before splitting among three columns: both outer edges plus the
        // two between cells. Integer division drops any remainder.
        smallPicSize = (screenWidth - spacing * (COLUMN_COUNT + 1)) / COLUMN_COUNT;
        bigPicHeight = (int) (smallPicSize * 1.45);
    }

    public void setListener(OnCoverActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        int smallPicStartPosition = 1;
        int bigPicStartPosition = smallPicStartPosition + smallPicList.size() + 2;
        if (getItemViewType(position) == TYPE_SMALL_PIC) {
            Object item = smallPicList.get(position - smallPicStartPosition);
            return item;
        } else if (getItemViewType(position) == TYPE_BIG_PIC) {
            Object item = bigPicList.get(position - bigPicStartPosition);
            return item;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int smallNum = smallPicList.size();
        int smallPicStartPosition = 1;
        int smallAddImagePosition = smallPicStartPosition + smallNum;
        int smallTitlePosition = 0;
        if (position == smallTitlePosition) {
            return TYPE_TITLE_SMALL;
        } else if (position < smallAddImagePosition) {
            return TYPE_SMALL_PIC;
        } else if (position == smallAddImagePosition) {
            return TYPE_ADD_SMALL;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;
        switch (viewType) {
            case TYPE_FOOTER:
                view = layoutInflater.inflate(R.layout.item_upload_cover_footer, parent, false);
                vh = new FooterViewHolder(view);
                break;
            case TYPE_TITLE_SMALL:
            case TYPE_TITLE_BIG:
                view = layoutInflater.inflate(R.layout.item_upload_cover_title, parent, false);
                vh = new TitleViewHolder(view);
                break;
            case TYPE_SMALL_PIC:
                view = layoutInflater.inflate(R.layout.item_upload_cover_smallpic, parent, false);
                vh = new SmallPicViewHolder(view);
                break;
            case TYPE_BIG_PIC:
                view = layoutInflater.inflate(R.layout.item_upload_cover_bigpic, parent, false);
                vh = new BigPicViewHolder(view);
                break;
            case TYPE_ADD_SMALL:
            case TYPE_ADD_BIG:
                view = layoutInflater.inflate(R.layout.item_upload_cover_add, parent, false);
                vh = new AddViewHolder(view);
                break;
            default:
                break;
        }
        return vh;
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, Object data, Object[] params) {
        int position = holder.getAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_TITLE_SMALL:
            case TYPE_TITLE_BIG:
                break;
            case TYPE_SMALL_PIC:
            case TYPE_BIG_PIC:
                // For the picture types getItem returns a CoverPicBean, so the cast holds.
                CoverPicBean item = (CoverPicBean) getItem(position);
                listener.onPicClick(item);
                break;
            case TYPE_ADD_SMALL:
                listener.onAddClick(true);
                break;
            case TYPE_ADD_BIG:
                listener.onAddClick(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, int position, Object data) {
        if (getItemViewType(position) == TYPE_SMALL_PIC
                || getItemViewType(position) == TYPE_BIG_PIC
                || getItemViewType(position) == TYPE_ADD_SMALL
                || getItemViewType(position) == TYPE_ADD_BIG) {
            int smallPicStartPosition = 1;
            int bigPicStartPosition = 0;
            switch (getItemViewType(position)) {
                case TYPE_SMALL_PIC:
                case TYPE_ADD_SMALL:
                    bigPicStartPosition = 0;
                    break;
                case TYPE_BIG_PIC:
                case TYPE_ADD_BIG:
                    // For big-cover types the column index is counted from smallPicList.size() + 2
                    // instead of 0.
                    bigPicStartPosition = smallPicStartPosition + smallPicList.size() + 1;
                    break;
                default:
                    break;
            }
            // Outer margin of the edge columns; with the example sizes this is 360 - 320 - 30 =
            // 10.
            int leftMargin = (columnWidth - smallPicSize - spacing);
            int rightMargin = (columnWidth - smallPicSize - spacing);
            // The cast requires the inflated root's params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.width = smallPicSize;
            // Each branch makes left margin + width + right margin equal columnWidth, up to
            // integer rounding. With 360/320/30, column 0 is 10+320+30, column 1 is 30+320+10 and
            // column 2 is 20+320+20. Small pictures start at position 1, so the first one takes
            // case 1.
            switch ((position - bigPicStartPosition) % COLUMN_COUNT) {
                case 0:
                    lp.leftMargin = leftMargin;
                    lp.rightMargin = spacing;
                    break;
                case 1:
                    lp.leftMargin = spacing;
                    lp.rightMargin = rightMargin;
                    break;
                case 2:
                    lp.leftMargin = spacing - rightMargin;
                    lp.rightMargin = spacing - rightMargin;
                    break;
                default:
                    break;
            }
            holder.itemView.setLayoutParams(lp);
        }
        switch (getItemViewType(position)) {
            case TYPE_TITLE_SMALL:
                ((TitleViewHolder) holder).titleView.setText("封面:");
                break;
            case TYPE_TITLE_BIG:
                ((TitleViewHolder) holder).titleView.setText("封面二:");
                break;
            case TYPE_SMALL_PIC:
                SmallPicViewHolder viewHolder = (SmallPicViewHolder) holder;
                CoverPicBean pic = (CoverPicBean) data;
                viewHolder.pic.setImageURI(Uri.parse(pic.photoUrl));
                // Status -1 shows the review badge and clears the icon's click tag. Status 1 shows
                // the delete button and binds the icon's click to this holder through
                // bindClickTag.
                if (pic.status == -1) {
                    viewHolder.icon.setImageResource(R.drawable.ic_center_cover_icon_shenhe);
                    clearClickTag(viewHolder.icon);
                } else if (pic.status == 1){
                    viewHolder.icon.setImageResource(R.drawable.ic_center_cover_btn_delete);
                    bindClickTag(viewHolder.icon, holder, null);
                }
                break;
            case TYPE_BIG_PIC:
                BigPicViewHolder viewHolder2 = (BigPicViewHolder) holder;
                CoverPicBean pic2 = (CoverPicBean) data;
                viewHolder2.pic.setImageURI(Uri.parse(pic2.photoUrl));
                if (pic2.status == -1) {
                    viewHolder2.icon.setImageResource(R.drawable.ic_center_cover_icon_shenhe);
                    clearClickTag(viewHolder2.icon);
                } else if (pic2.status == 1){
                    viewHolder2.icon.setImageResource(R.drawable.ic_center_cover_btn_delete);
                    bindClickTag(viewHolder2.icon, holder, null);
                }
                break;
            case TYPE_ADD_SMALL:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                // Both add types share one holder class, so the height is set at each bind while
                // the constructor fixes only the width.
                addViewHolder.itemView.getLayoutParams().height = smallPicSize;
                addViewHolder.addImage.setBackgroundResource(R.drawable.ic_center_cover_btn_upload);
                // The whole cell, not just the image, is bound for clicks.
                bindClickTag(holder.itemView, holder, null);
                break;
            case TYPE_ADD_BIG:
                AddViewHolder addViewHolder2 = (AddViewHolder) holder;
                addViewHolder2.itemView.getLayoutParams().height = bigPicHeight;
                addViewHolder2.addImage.setBackgroundResource(R.drawable.ic_center_cover_btn_upload2);
                bindClickTag(holder.itemView, holder, null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // title header, then the add button and the footer
        int headerCount = 1;
        // Counts the upload cell and the footer row, so an empty list still yields 3 items.
        int footerCount = 2;
        return headerCount + smallPicList.size() + footerCount;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    public class SmallPicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView pic;
        private ImageView icon;

        public SmallPicViewHolder(View itemView) {
            super(itemView);
            // The cell is made square at construction, so calling initSizes again affects only
            // holders created afterwards.
            itemView.getLayoutParams().height = smallPicSize;
            itemView.getLayoutParams().width = smallPicSize;
            pic = (SimpleDraweeView) itemView.findViewById(R.id.im_small_pic);
            icon = (ImageView) itemView.findViewById(R.id.im_small_icon);
            final GenericDraweeHierarchy hierarchy = pic.getHierarchy();
            // The placeholder and the failure image use the same nine-patch; both are skipped if
            // either the hierarchy or the drawable is null.
            if (hierarchy != null && placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
                hierarchy.setFailureImage(placeholderDrawable);
            }
        }
    }

    public class BigPicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView pic;
        private ImageView icon;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            // Big cells keep the small-cell width and are only taller.
            itemView.getLayoutParams().height = bigPicHeight;
            itemView.getLayoutParams().width = smallPicSize;
            pic = (SimpleDraweeView) itemView.findViewById(R.id.im_big_pic);
            icon = (ImageView) itemView.findViewById(R.id.im_big_icon);
            final GenericDraweeHierarchy hierarchy = pic.getHierarchy();
            if (hierarchy != null && placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
                hierarchy.setFailureImage(placeholderDrawable);
            }
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView addImage;

        public AddViewHolder(View itemView) {
            super(itemView);
            addImage = (ImageView) itemView.findViewById(R.id.add_bg);
            itemView.getLayoutParams().width = smallPicSize;
        }
    }

    /**
     * onAddClick receives true from the small upload cell and false from the big one.
     */
    public interface OnCoverActionListener {
        void onPicClick(CoverPicBean pic);

        void onAddClick(boolean coverType1);
    }
}
