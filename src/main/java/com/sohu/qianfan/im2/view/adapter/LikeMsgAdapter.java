/*
 * Binds the rows of a like-message list. Each row shows a status dot, text, the first liker's
 * avatar, a cover image, the time and a horizontal strip of liker avatars. The strip's nested
 * adapter, item decoration and listeners are created once per strip RecyclerView and kept in its
 * tag as a ZanUsersHolder; a reused row only gets new data. When the strip comes to rest at its
 * right end, LoadMoreListener gets the nested adapter and the row position, and a tap on an avatar
 * goes to ZanUserClickListener. Both listeners are read when the event happens, so they can be set
 * after binding.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.bean.LikeMsgBean;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.TimeUtils;
import app.util2.ResourceUtils;

import app.image.ConfigHolder;

public class LikeMsgAdapter extends BaseQianfanAdapter<LikeMsgBean, BaseViewHolder> {
    public LoadMoreListener loadMoreListener;
    public ZanUserClickListener zanUserClickListener;

    public LikeMsgAdapter() {
        super(R.layout.item_likemsg);
    }

    @Override
    public void convert(BaseViewHolder helper, LikeMsgBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_likemsg_avatar);
        ImageView ivCover = helper.getView(R.id.iv_likemsg_cover);
        TextView tvName = helper.getView(R.id.tv_likemsg_name);
        TextView tvTime = helper.getView(R.id.tv_likemsg_time);
        FrameLayout rcvLayout = helper.getView(R.id.rcv_layout);
        RecyclerView rcvUsers = helper.getView(R.id.rcv_likemsg_users);
        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);

        // Status 0 shows the red dot, and any other status hides it.
        if (item.getStatus() == 0) {
            tvRedCircle.setVisibility(View.VISIBLE);
        } else {
            tvRedCircle.setVisibility(View.GONE);
        }

        tvName.setText(item.getContent());

        // With no first liker, the placeholder logo is shown instead of an avatar.
        if (item.firstZanUser != null) {
            ConfigHolder.getFreshConfig()
                    .setLoadingResource(R.drawable.ic_error_logo)
                    .displayWithDefaults(item.firstZanUser.avatar, ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.ic_error_logo);
        }

        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.color.common_e5e5e5)
                .displayWithDefaults(item.getCover(), ivCover);

        tvTime.setText(TimeUtils.formatSmartDate(item.getCreatetime()));

        //增加头像RecyclerView
        if (item.getInData().zanUserList != null && item.getInData().zanUserList.size() > 0) {
            rcvLayout.setVisibility(View.VISIBLE);
        } else {
            rcvLayout.setVisibility(View.GONE);
        }

        rcvUsers.setFocusableInTouchMode(false);
        rcvUsers.requestFocus();
        // The layout manager is replaced on every bind, while the nested adapter and decoration
        // below are created only once.
        rcvUsers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // No ZanUsersHolder in the tag means this strip has not been set up yet; otherwise only
        // the data is swapped, which keeps decorations and scroll listeners from piling up on
        // reused rows.
        if (rcvUsers.getTag() == null || !(rcvUsers.getTag() instanceof ZanUsersHolder)) {
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Puts a 20 px gap to the right of each avatar.
                    outRect.right = 20;
                }
            };

            //头像
            BaseQianfanAdapter zanUsersAdapter = new BaseQianfanAdapter<LikeMsgBean.ZanUser, BaseViewHolder>(item.getInData().zanUserList) {
                @Override
                public void convert(BaseViewHolder helper, LikeMsgBean.ZanUser item) {
                    // The item view is the CircleImageView made in createBaseViewHolder, given a
                    // square size of px_50.
                    ImageView ivUserLogo = (ImageView) helper.itemView;
                    int widthPx = (int) ResourceUtils.getDimension2(R.dimen.px_50);
                    int heightPx = (int) ResourceUtils.getDimension2(R.dimen.px_50);
                    ivUserLogo.setLayoutParams(new RecyclerView.LayoutParams(widthPx, heightPx));
                    ConfigHolder.getFreshConfig()
                            .setLoadingResource(R.color.common_e5e5e5)
                            .displayWithDefaults(item.avatar, ivUserLogo);
                }

                @Override
                public BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
                    return super.createBaseViewHolder(new CircleImageView(parent.getContext()));
                }
            };
            rcvUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The view has reached its right end when visible extent plus offset equals
                    // the total range, e.g. 400 + 600 = 1000. Only the sum is used, so which
                    // variable holds which value does not matter.
                    int end = recyclerView.computeHorizontalScrollExtent();
                    int extent = recyclerView.computeHorizontalScrollOffset();
                    int range = recyclerView.computeHorizontalScrollRange();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && (end + extent) == range) {
                        //滑动到最右端
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(zanUsersAdapter, helper.getAdapterPosition());
                        }
                    }
                }
            });

            rcvUsers.addItemDecoration(itemDecoration);
            zanUsersAdapter.bindToRecyclerView(rcvUsers);

            zanUsersAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (zanUserClickListener != null) {
                        // Passes the row position, the avatar position within the strip and the
                        // tapped liker.
                        zanUserClickListener.onZanUserClick(helper.getAdapterPosition(), position, (LikeMsgBean.ZanUser) adapter.getItem(position));
                    }
                }
            });

            rcvUsers.setTag(new ZanUsersHolder(itemDecoration, zanUsersAdapter));
        } else {
            ((ZanUsersHolder) rcvUsers.getTag()).adapter.setNewData(item.getInData().zanUserList);
        }

        // Lets the outer adapter's child click listener receive taps on the main avatar.
        helper.addOnClickListener(R.id.iv_likemsg_avatar);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setZanUserClickListener(ZanUserClickListener zanUserClickListener) {
        this.zanUserClickListener = zanUserClickListener;
    }

    /**
     * Called with the strip's nested adapter and the row position, so the caller can add more
     * likers to that adapter.
     */
    public interface LoadMoreListener {

        void onLoadMore(BaseQuickAdapter adapter, int position);
    }

    public interface ZanUserClickListener {
        void onZanUserClick(int parentPosition, int position, LikeMsgBean.ZanUser zanUser);
    }

    /**
     * Holds the decoration and adapter made for one strip; its presence in the strip's tag marks
     * the strip as set up.
     */
    public class ZanUsersHolder {
        public RecyclerView.ItemDecoration itemDecoration;
        public BaseQianfanAdapter adapter;

        public ZanUsersHolder(RecyclerView.ItemDecoration itemDecoration, BaseQianfanAdapter adapter) {
            this.itemDecoration = itemDecoration;
            this.adapter = adapter;
        }
    }
}
