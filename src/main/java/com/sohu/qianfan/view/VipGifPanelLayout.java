/*
 * Builds a paged VIP emoticon panel. loadGifPages pairs the ids in SmileyTable.vipGifIds with the
 * vip_gif_texts string array by index, cuts the result into pages of 27 items, and wraps each page
 * in a seven-column GridView. The ViewPager with id view_pager then shows those pages through
 * ViewPagerAdapter, so that child must already exist when loadGifPages runs. Both inner adapters
 * read state held by the outer view: GifGridAdapter uses its inflater and ViewPagerAdapter uses
 * its pages list. setEnable lays a cover over the panel that blocks it and explains why.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im.smily.SmileyTable;

import app.util.UserPrefs;
import app.emoji.EmoticonInfo;
import app.stat.StatReporter;
import app.live2.RoomInfoManager;
import app.event.Dispatcher;
import app.live2.EventKeys;
import org.greenrobot.eventbus.EventBus;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * VIP表情面板
 */
public class VipGifPanelLayout extends FrameLayout {
    /**
     * Together with ROW_COUNT this sets how many items fit on one page: 7 * 4 - 1 = 27, one cell
     * fewer than the full grid.
     */
    public static final int COLUMN_COUNT = 7; // 列数
    public static final int ROW_COUNT = 4; // 行数
    public LayoutInflater inflater;
    /**
     * Page views built by loadGifPages, which replaces the whole list on each call;
     * ViewPagerAdapter hands out these same instances.
     */
    public ArrayList<View> pages;
    /**
     * Stays null until the panel is first disabled; after that it is only shown or hidden, never
     * inflated again.
     */
    public View limitCoverView;

    public VipGifPanelLayout(Context context) {
        this(context, null);
    }

    public VipGifPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipGifPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for GifGridAdapter, which inflates every grid cell with it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every page gets the same click listener, and each cell carries its EmoticonInfo as a tag set
     * in GifGridAdapter.getView.
     */
    public final View createPage(ArrayList<EmoticonInfo> items, AdapterView.OnItemClickListener onItemClickListener) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(COLUMN_COUNT);
        gridView.setVerticalSpacing((int) (getResources().getDimension(R.dimen.px_23)));
        gridView.setAdapter(new GifGridAdapter(items));
        gridView.setOnItemClickListener(onItemClickListener);
        layout.addView(gridView);
        return layout;
    }

    public void loadGifPages(AdapterView.OnItemClickListener onItemClickListener) {
        ArrayList<EmoticonInfo> items = new ArrayList<>();
        pages = new ArrayList<>();
        int[] gifIds = SmileyTable.vipGifIds;
        String[] gifTexts = getResources().getStringArray(R.array.vip_gif_texts);
        // Ids and texts are paired by index, so a length mismatch leaves items empty, which gives
        // zero pages and an empty pager.
        if (gifIds.length == gifTexts.length) {
            for (int i = 0; i < gifTexts.length; i++) {
                items.add(new EmoticonInfo(gifTexts[i], gifIds[i], true));
            }
        }

        // 每页显示 COLUMN_COUNT * ROW_COUNT - 1 个表情
        int totalCount = items.size();
        // Ceiling division. With 60 items, 60 / 27 = 2 and 60 % 27 = 6 > 0, so there are 3 pages
        // holding 27, 27 and 6 items.
        int pageCount = totalCount / (COLUMN_COUNT * ROW_COUNT - 1);
        if (totalCount % (COLUMN_COUNT * ROW_COUNT - 1) > 0) {
            pageCount++;
        }

        for (int pos = 0; pos < pageCount; pos++) {
            ArrayList<EmoticonInfo> subItems = new ArrayList<>();
            for (int i = 0; i < COLUMN_COUNT * ROW_COUNT - 1; i++) {
                // Flat index into items: page 1, slot 0 gives 27. The break stops the last,
                // shorter page at totalCount.
                int gifId = pos * (COLUMN_COUNT * ROW_COUNT - 1) + i;
                if (gifId >= totalCount) {
                    break;
                }
                subItems.add(items.get(gifId));
            }
            View pageView = createPage(subItems, onItemClickListener);
            pages.add(pageView);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A fresh adapter on each call makes the pager read the rebuilt pages list.
        viewPager.setAdapter(new ViewPagerAdapter());
    }

    public class GifGridAdapter extends BaseAdapter {
        public ArrayList<EmoticonInfo> items;

        public GifGridAdapter(ArrayList<EmoticonInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EmoticonInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when the grid recycles a cell; the cast below requires the
                // root of smiley_item to be an ImageView.
                convertView = inflater.inflate(R.layout.smiley_item, parent, false);
            }
            EmoticonInfo item = items.get(position);
            ImageView gif = (ImageView) convertView;

            int padding = getResources().getDimensionPixelOffset(R.dimen.px_12);
            // Animated entries load through Glide as GIFs, while static ones are set directly and
            // padded by px_12.
            if (item.isGif) {
                Glide.with(getContext()).asGif().load(item.iconRes).into(gif);
            } else {
                gif.setImageResource(item.iconRes);
                gif.setPadding(padding, padding, padding, padding);
            }
            // The tag lets click handlers read the EmoticonInfo back from the clicked view.
            convertView.setTag(item);

            return convertView;
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Adds the prebuilt page and returns that same view as the key, which isViewFromObject
         * then matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Restoring and saving do nothing, because loadGifPages rebuilds the pages instead of
         * restoring them.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Enabling only hides a cover that already exists. Disabling creates the cover once, rewrites
     * its message on every call and shows it, so the text follows the current diamond VIP status.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            if (limitCoverView != null) {
                limitCoverView.setVisibility(GONE);
            }
        } else {
            if (limitCoverView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and added last, so it takes FrameLayout's default
                // layout params and is drawn above the children added earlier.
                limitCoverView = inflater.inflate(R.layout.fans_smiley_limit_cover, null);
                addView(limitCoverView);
            }
            TextView tvTips = (TextView) limitCoverView.findViewById(R.id.tv_fans_smiley_limit_tips);
            // Diamond VIP users get a plain notice; everyone else gets a prompt whose last four
            // characters are colored and clickable.
            if (UserPrefs.isDiamondVipValid()) {
                tvTips.setText("飞屏/广播/私聊暂不支持VIP表情");
            } else {
                SpannableString spanText = new SpannableString("这是钻石VIP的专属表情哦~立即开通");
                // Both spans cover the last four characters, from length() - 4 to length().
                spanText.setSpan(new ForegroundColorSpan(0xFFFF9600), spanText.length() - 4, spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        StatReporter.report(111177, 111, null);
                        // The purchase page opens only when getUidOrLogin returns a non-empty id.
                        // The stat report and the MenuEvent post happen either way.
                        if (!TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(getContext()))) {
                            QFWebViewConfig webViewConfig = new QFWebViewConfig();
                            webViewConfig.params.put("uid", UserPrefs.getUserId());
                            webViewConfig.params.put("from", "3");
                            webViewConfig.shareEnabled = true;
                            QFWebViewActivity.openUrlWithConfig(getContext(), "https://app.example/feh5/vu/vip.html#/buy", webViewConfig);
                        }
                        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MenuEvent());
                    }
                }, spanText.length() - 4, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTips.setText(spanText);
                // Without LinkMovementMethod the TextView would not pass touches to the
                // ClickableSpan.
                tvTips.setMovementMethod(LinkMovementMethod.getInstance());
            }
            limitCoverView.setVisibility(VISIBLE);
        }
    }
}
