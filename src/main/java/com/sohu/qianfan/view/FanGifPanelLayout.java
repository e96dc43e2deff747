/*
 * Builds a paged panel of fan emoticons that writes into a bound EditText. The constructor calls
 * initPages, which pairs SmileyTable.fanGifIds with the fan_gif_texts strings, splits them 27 to a
 * page, adds a delete cell to each page and builds each page as a 7-column GridView.
 * onFinishInflate then looks up the view_pager child and gives it GifPagerAdapter, which hands out
 * those prebuilt page views. Tapping a cell runs itemClickListener, which reads the EmoticonInfo
 * tag set by SmileyAdapter and inserts or deletes text in editText. A cover view can be laid over
 * the panel to block taps.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.smily.SmileyParser;
import com.sohu.qianfan.im.smily.SmileyTable;

import app.chat.span.TextLengthFilter;
import app.emoji.EmoticonInfo;
import app.util2.AppUtils;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 粉丝专属表情
 */
public class FanGifPanelLayout extends FrameLayout {

    public LayoutInflater inflater;
    /**
     * 每页显示一行表情列数
     */
    public static final int COLUMN_COUNT = 7;
    public static final int ROW_COUNT = 4;

    /**
     * Must be bound through setBindEditText or bindEditText before any cell is tapped, because the
     * click listener writes into it.
     */
    public EditText editText;
    public ArrayList<View> pages;
    public ViewPager viewPager;

    /**
     * 输入框可输入的长度上限
     */
    public int editSizeLimit = 30;
    /**
     * Created on the first showLimitCover and reset to null by hideLimitCover, so each show after
     * a hide inflates a new cover.
     */
    public View coverView;

    public FanGifPanelLayout(Context context) {
        this(context, null);
    }

    public FanGifPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanGifPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs in the constructor so that pages is already filled when onFinishInflate gives the
        // pager its adapter.
        initPages();
    }

    /**
     * 绑定输入框，默认长度上限为30
     */
    public void setBindEditText(EditText editText) {
        // Resets the limit to 30 on every call, replacing any value set earlier through
        // setEditSizeLimit.
        bindEditText(editText, 30);
    }

    /**
     * 绑定输入文本控件
     */
    public void bindEditText(EditText editText, int limit) {
        this.editText = editText;
        editSizeLimit = limit;
    }

    public void setEditSizeLimit(int limit) {
        editSizeLimit = limit;
    }

    /**
     * 显示限制遮罩层
     */
    public void showLimitCover() {
        if (coverView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            coverView = inflater.inflate(R.layout.fans_smiley_limit_cover, null);
            // 拦截点击，不做处理
            coverView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The check stops a second show from adding the cover twice; being added last, it draws
        // over the pager.
        if (indexOfChild(coverView) < 0) {
            addView(coverView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    public void hideLimitCover() {
        if (coverView != null) {
            removeView(coverView);
            coverView = null;
        }
    }

    public class GifPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no pager state, as the pages are rebuilt by initPages.
            return null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // view_pager must exist in the inflated children; otherwise setAdapter is called on null.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new GifPagerAdapter());
    }

    public final void initPages() {
        ArrayList<EmoticonInfo> emoticons = new ArrayList<EmoticonInfo>();

        pages = new ArrayList<View>();

        int[] resIds = SmileyTable.fanGifIds;
        String[] resTxt = getResources().getStringArray(R.array.fan_gif_texts);

        // If the id and text arrays differ in length, no emoticons are added, size is 0 and the
        // panel has no pages.
        if (resIds.length == resTxt.length) {
            for (int i = 0; i < resTxt.length; i++) {
                emoticons.add(new EmoticonInfo(resTxt[i], resIds[i], false));
            }
        }

        int size = emoticons.size();

        //计算出要显示的页数
        int pageCount = size / 27;
        // 27 is COLUMN_COUNT × ROW_COUNT (7 × 4) less the delete key's cell. A partial page adds one,
        // so 30 emoticons give 2 pages.
        if (size % 27 > 0) {
            pageCount++;
        }
        // Page i takes indexes i*27 up to i*27+26 and stops at size; with 30 emoticons the second
        // page holds indexes 27 to 29 and then the delete cell, 4 cells in all.
        for (int i = 0; i < pageCount; i++) {
            ArrayList<EmoticonInfo> pageList = new ArrayList<EmoticonInfo>();

            for (int j = 0; j < 27; j++) {
                int index = i * 27 + j;
                if (index >= size) {
                    break;
                }
                pageList.add(emoticons.get(index));
            }

            // 每页末尾添加一个删除表情
            pageList.add(new EmoticonInfo("del", -1, false));

            // Pages are built once and kept in pages; the adapter only attaches and detaches them.
            View vv = createPage(pageList);
            pages.add(vv);
        }
    }

    public final View createPage(ArrayList<EmoticonInfo> emoticons) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        GridView gridView = new GridView(getContext());
        // Seven columns over 28 cells give four rows when a page is full.
        gridView.setNumColumns(COLUMN_COUNT);
        gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.px_23));
        gridView.setAdapter(new SmileyAdapter(emoticons));
        // Every page's grid shares the one click listener, so its behaviour does not depend on the
        // page.
        gridView.setOnItemClickListener(itemClickListener);

        linearLayout.addView(gridView);

        return linearLayout;
    }

    public class SmileyAdapter extends BaseAdapter {
        public ArrayList<EmoticonInfo> items;

        public SmileyAdapter(ArrayList<EmoticonInfo> items) {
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
            View view = convertView;
            if (convertView == null) {
                // convertView is reused when given; the root of smiley_item must be an ImageView
                // because of the cast below.
                view = inflater.inflate(R.layout.smiley_item, parent, false);
            }

            EmoticonInfo emoticonInfo = items.get(position);

            ImageView imageView = (ImageView) view;
            int commonPadding = getResources().getDimensionPixelOffset(R.dimen.px_12);
            // The delete icon gets 28 px of vertical padding against 12 px for emoticons, so it is
            // drawn smaller within the same cell.
            int deletePadding = getResources().getDimensionPixelOffset(R.dimen.px_28);
            // A resource id of 0 or more is drawn as an emoticon; the delete cell added by
            // initPages has -1 and takes the else branch.
            if (emoticonInfo.iconRes >= 0) {
                imageView.setImageResource(emoticonInfo.iconRes);
                imageView.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
            } else if (emoticonInfo.iconRes < 0) {
                imageView.setImageResource(R.drawable.ic_chat_dele);
                imageView.setPadding(commonPadding, deletePadding, commonPadding, deletePadding);
            }
            // The click listener reads this tag back to decide between inserting and deleting.
            view.setTag(emoticonInfo);

            return view;
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EmoticonInfo emoticonInfo = null;
            if (view.getTag() != null) {
                emoticonInfo = (EmoticonInfo) view.getTag();
                // Only positive ids insert; negative ids delete, and an id of 0 does neither.
                if (emoticonInfo.iconRes > 0) {
                    //判断是否超出最大长度
                    if (TextLengthFilter.fits(editText.getText(), editSizeLimit, emoticonInfo.code)) {
                        SmileyParser smileyParser = new SmileyParser(getContext(), emoticonInfo.code, 4100);
                        smileyParser.insertSmiley(getContext(), editText, emoticonInfo.code);
                    }
                } else if (emoticonInfo.iconRes < 0) {
                    //键盘软删除
                    AppUtils.deleteSpanAtCursor(editText);
                }
            }
        }
    };
}
