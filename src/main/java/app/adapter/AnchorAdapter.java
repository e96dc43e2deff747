/*
 * Feeds a RecyclerView grid of up to nine anchors followed by one footer cell, drawing rows from
 * the base class's dataList. getItemViewType decides for each position whether the cell is an
 * anchor or the footer, and getItemCount, getAnchor, onCreateViewHolder and bindAnchor all follow
 * that decision. The constructor loads one nine-patch error image, and every anchor holder reuses
 * it as its avatar placeholder and failure image. Clicks are wired through the base class's
 * bindClick, either on an anchor's avatar or on the footer's button.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

/**
 * 主播Adapter
 */
public class AnchorAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_ANCHOR = 0; //主播
    public static final int TYPE_FOOTER = 1; // 换一换
    /**
     * Caps how many anchors are shown; list entries past this count are never bound.
     */
    public static final int MAX_ANCHORS = 9;

    private NinePatchDrawable errorDrawable;

    public AnchorAdapter(Context context, List<HomePageAnchorBean> anchorList) {
        super(anchorList);
        // Loaded once here so every AnchorHolder shares the same drawable rather than decoding it
        // for each cell.
        errorDrawable = BitmapUtils.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only ever returns these two types, so holder is always assigned before
        // it is returned.
        switch (viewType) {
            case TYPE_ANCHOR: {
                View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_anchor, parent, false);
                holder = new AnchorHolder(itemLayout, errorDrawable);
            }
            break;
            case TYPE_FOOTER: {
                View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_footview, parent, false);
                holder = new FooterHolder(itemLayout);
            }
            break;
        }
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position, Object item) {
        bindAnchor(viewHolder, position, (HomePageAnchorBean) item);
    }

    @Override
    public Object getItem(int position) {
        // Footer positions get null here, because getAnchor only reads dataList for anchor
        // positions.
        return getAnchor(position);
    }

    public void bindAnchor(RecyclerView.ViewHolder holder, int position, HomePageAnchorBean anchor) {
        switch (getItemViewType(position)) {

            case TYPE_FOOTER:
                // The footer's button is bound with no item, and the anchor argument is not read
                // in this branch, so it may be null here.
                bindClick(((FooterHolder) holder).changeButton);
                break;

            case TYPE_ANCHOR:
                AnchorHolder anchorHolder = (AnchorHolder) holder;
                anchorHolder.avatar.setImageURI(Uri.parse(anchor.getPic51()));

                anchor.showMark(anchorHolder.statusIcon);

                anchorHolder.nameText.setText(anchor.getName());

                // A missing count is written back into the bean as "0", so this bind and any later
                // bind show 0 rather than null.
                if(anchor.getFocus()==null){
                    anchor.setFocus("0");
                }

                // Live anchors (live == 1) show the count with the watching suffix; every other
                // value shows it with the followers suffix.
                if(anchor.getLive()==1){
                    anchorHolder.lookText.setText(anchor.getFocus() +"人观看");
                }else{
                    anchorHolder.lookText.setText(anchor.getFocus() + "人关注");
                }

                bindClick(anchorHolder.avatar, anchor);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 5 anchors: positions 0–4 are anchors and 5 is the footer. With 12 anchors,
        // positions 0–8 are anchors and 9 is the footer.
        if (position >= dataList.size() || position >= MAX_ANCHORS) {
            return TYPE_FOOTER;
        }
        return TYPE_ANCHOR;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the footer.
        if (dataList.isEmpty()) {
            return 0;
        } else if (dataList.size() > MAX_ANCHORS) {
            // The count is the shown anchors plus one footer: 12 anchors give 9 + 1 = 10 cells,
            // and 5 anchors give 5 + 1 = 6.
            return MAX_ANCHORS + 1;
        }
        return dataList.size() + 1;
    }


    /**
     * Returns a bean only for anchor positions, so dataList is never indexed past the nine-anchor
     * cap or past the end of the list.
     */
    public HomePageAnchorBean getAnchor(int position) {
        HomePageAnchorBean anchor = null;
        switch (getItemViewType(position)) {
            case TYPE_ANCHOR:
                anchor = (HomePageAnchorBean) dataList.get(position);
                break;
        }
        return anchor;
    }


    class AnchorHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private ImageView statusIcon;
        private TextView nameText;
        private TextView lookText;

        public AnchorHolder(View itemView, NinePatchDrawable errorDrawable) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.im_anchor_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.im_status_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_find_anchor_name);
            lookText = (TextView) itemView.findViewById(R.id.tv_find_anchor_look);
            GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
            // The error image replaces Fresco's placeholder and failure images only when both the
            // hierarchy and the drawable exist.
            if (hierarchy!=null&&errorDrawable!=null){
                hierarchy.setPlaceholderImage(errorDrawable);
                hierarchy.setFailureImage(errorDrawable);
            }
        }


    }

    class FooterHolder extends RecyclerView.ViewHolder {
        private FrameLayout changeButton;

        public FooterHolder(View itemView) {
            super(itemView);
            // This is the view that bindAnchor passes to bindClick for the footer.
            changeButton = (FrameLayout) itemView.findViewById(R.id.fl_change_btn);
        }
    }

}
