/*
 * Shows game categories as a horizontally paged grid. setGameTypes copies the list into gameTypes,
 * builds a GameTypePagerAdapter and ties the PageIndicator to the ViewPager. The pager adapter
 * splits gameTypes into pages of columnCount (four) items. Each page is a RecyclerView with a
 * four-column grid, whose GameTypeAdapter picks one of two item layouts by game id. Taps are
 * reported through OnGameTypeListener with the item's index in the full list, computed from the
 * page index and the position within the page. The listener field is read at click time, so it can
 * be set before or after the data.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.bumptech.glide.Glide;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeGameTypeBean;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页游戏分类横幅，每页显示四个分类
 */
public class HomeGamesTopBanner extends RelativeLayout {
    private ViewPager viewPager;
    private PageIndicator indicator;

    private GameTypePagerAdapter pagerAdapter;
    private List<HomeGameTypeBean> gameTypes;
    private OnGameTypeListener listener;
    private final int columnCount = 4;
    /**
     * Side length of the square cover image in each normal item: one eighth of the screen width,
     * so a 1080 px wide screen gives 135 px.
     */
    private int itemSize;

    public HomeGamesTopBanner(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public HomeGamesTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public HomeGamesTopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeGamesTopBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        itemSize = DeviceInfo.getInstance().getScreenWidth() / 8;
        // The root is inflated without a parent and then added, so it takes default layout params
        // from addView rather than the layout_ attributes in its XML; the findViewById calls below
        // then search inside it for the pager and indicator.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_homegame_top_banner, null, false);
        addView(rootView);
        viewPager = (ViewPager) findViewById(R.id.games_type_viewpager);
        indicator = (PageIndicator) findViewById(R.id.games_type_indicator);
        gameTypes = new ArrayList<>();
    }

    public void setGameTypes(List<HomeGameTypeBean> types) {
        // Null or empty input is ignored and leaves the current pages in place; otherwise the list
        // is copied, so later changes to the caller's list do not reach the pages.
        if (types != null && types.size() > 0) {
            gameTypes.clear();
            gameTypes.addAll(types);
            // A fresh adapter is set each time so the pager rebuilds every page from the new list;
            // the indicator is bound to the pager before it is told to refresh, so it reads the
            // new page count.
            pagerAdapter = new GameTypePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            indicator.setViewPager(viewPager);
            indicator.notifyDataChanged();
        }
    }

    public void setOnGameTypeListener(OnGameTypeListener listener) {
        this.listener = listener;
    }

    public interface OnGameTypeListener {
        void onGameTypeClick(int pos, HomeGameTypeBean gameTypeBean);
    }

    private class GameTypeAdapter extends BaseRecyclerViewAdapter<HomeGameTypeBean> {
        private final int typeNormal = 0;
        private final int typeExpect = 1;
        private final int pageIndex;
        /**
         * Width for the join image and the expect image: one sixth of the screen width, wider than
         * the cover's one eighth.
         */
        private final int itemWidth = (int) (DeviceInfo.getInstance().getScreenWidth() * 1f / 6f);

        public GameTypeAdapter(List<HomeGameTypeBean> list, int index) {
            super(list);
            pageIndex = index;
        }

        @Override
        public int getItemViewType(int position) {
            // Game id "-2" selects the expect layout; every other id, including "-1", uses the
            // normal item layout.
            HomeGameTypeBean item = getItem(position);
            if ("-2".equals(item.getGameId())) {
                return typeExpect;
            }
            return typeNormal;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == typeNormal) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_top_rv, parent, false);
                viewHolder = new GameItemViewHolder(itemView);
            } else {
                View expectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_top_expect, parent, false);
                viewHolder = new GameExpectViewHolder(expectView);
            }
            return viewHolder;
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position, final HomeGameTypeBean bean) {
            // Sizes are written straight into the views' existing layout params so they scale with
            // screen width; the join image is three times as wide as it is tall.
            if (bean == null) return;
            if (holder instanceof GameExpectViewHolder) {
                ((GameExpectViewHolder) holder).qidaiView.getLayoutParams().width = itemWidth;
            } else {
                final GameItemViewHolder viewHolder = (GameItemViewHolder) holder;
                viewHolder.coverView.getLayoutParams().width = itemSize;
                viewHolder.coverView.getLayoutParams().height = itemSize;
                viewHolder.joinView.getLayoutParams().width = itemWidth;
                viewHolder.joinView.getLayoutParams().height = (int) (itemWidth * 1.0f / 3);
                Glide.with(getContext()).load(bean.getPic()).placeholder(R.drawable.image_def_nav).into(viewHolder.coverView);
                viewHolder.nameView.setText(bean.getName());
                // For id "-1" the join image is hidden and the whole item takes the tap; for other
                // ids only the join image is clickable.
                if ("-1".equals(bean.getGameId())) {
                    viewHolder.joinView.setVisibility(View.GONE);
                    viewHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Maps back to the index in gameTypes: with four per page,
                                // position 2 on page 1 gives 1 * 4 + 2 = 6. The adapter position
                                // is read when the click happens, not captured at bind time.
                                int pro = pageIndex * columnCount + viewHolder.getAdapterPosition();
                                listener.onGameTypeClick(pro, bean);
                            }
                        }
                    });
                } else {
                    viewHolder.joinView.setVisibility(View.VISIBLE);
                    viewHolder.joinView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                int pro = pageIndex * columnCount + viewHolder.getAdapterPosition();
                                listener.onGameTypeClick(pro, bean);
                            }
                        }
                    });
                }
            }
        }
    }

    private class GameTypePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling of count / columnCount: 10 types gives 10 % 4 = 2, so 10 / 4 + 1 = 3 pages;
            // 8 types gives exactly 2; an empty list gives 0.
            int result = 0;
            int count = gameTypes.size();
            if (count > 0) {
                result = count % columnCount == 0 ? count / columnCount : count / columnCount + 1;
            }
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView gameRcView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.item_home_game_top_vp, null, false);
            gameRcView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));

            // The page slice is [position * 4, min((position + 1) * 4, size)); with 10 types, page
            // 2 covers indexes 8 and 9 only.
            int end = (position + 1) * columnCount;
            int endIndex = end > gameTypes.size() ? gameTypes.size() : end;
            List<HomeGameTypeBean> list = gameTypes.subList(position * columnCount, endIndex);

            // The slice is copied because a subList view of gameTypes would throw
            // ConcurrentModificationException once setGameTypes clears and refills that list.
            GameTypeAdapter gameTypeAdapter = new GameTypeAdapter(new ArrayList<HomeGameTypeBean>(list), position);

            gameRcView.setAdapter(gameTypeAdapter);
            container.addView(gameRcView);
            return gameRcView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class GameItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView coverView;
        private TextView nameView;
        private ImageView joinView;

        public GameItemViewHolder(View itemView) {
            super(itemView);
            coverView = (CircleImageView) itemView.findViewById(R.id.item_homegame_cv);
            nameView = (TextView) itemView.findViewById(R.id.item_homegame_tv);
            joinView = (ImageView) itemView.findViewById(R.id.item_homegame_join);
        }
    }

    class GameExpectViewHolder extends RecyclerView.ViewHolder {
        private ImageView qidaiView;

        public GameExpectViewHolder(View expectView) {
            super(expectView);
            qidaiView = (ImageView) expectView.findViewById(R.id.iv_homegame_top_qidai);
        }
    }
}
