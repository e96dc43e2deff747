/*
 * An emoticon keyboard pairs icon ids from SmileyTable with code strings from a string array. It
 * splits them into pages of 27 icons plus a delete cell; each page is a 7-column GridView shown in
 * a ViewPager with a page indicator. The pages are built in the constructor, before
 * onFinishInflate attaches the pager. Tapping an icon inserts its code into the bound EditText if
 * the length limit allows, and tapping the delete cell removes the span at the cursor. An EditText
 * must be bound before taps arrive, since the click listener uses inputEditText directly.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.smily.SmileyParser;
import com.sohu.qianfan.im.smily.SmileyTable;

import app.chat.span.TextLengthFilter;
import app.emoji.EmoticonInfo;
import app.ui.widget.PageIndicator;
import app.util2.AppUtils;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Smiley layout view
 */
public class SmileyPanelLayout extends RelativeLayout {
    public SmileyPanelLayout(Context context) {
        this(context, null);
    }

    public SmileyPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs before onFinishInflate, so pageViews exists when the pager adapter asks for its
        // count.
        loadSmileys();
    }

    public LayoutInflater inflater;
    public EditText inputEditText;

    public ArrayList<EmoticonInfo> allSmileys;
    public ArrayList<View> pageViews;
    public final int columns = 7;
    public final int rows = 4;
    public ViewPager viewPager;
    /**
     * Maximum text size passed to TextLengthFilter.fits before an emoticon is inserted.
     */
    public int sizeLimit = 30;

    public final View createPageGrid(ArrayList<EmoticonInfo> list) {
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(columns);
        gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.px_4));
        gridView.setAdapter(new SmileyGridAdapter(list));
        gridView.setOnItemClickListener(itemClickListener);
        return gridView;
    }

    public final void loadSmileys() {
        allSmileys = new ArrayList<>();
        // 读取所有表情标识
        pageViews = new ArrayList<>();
        int[] smileyIds = SmileyTable.iconSmileyIds;
        String[] smileyTexts = getResources().getStringArray(R.array.smiley_texts_layout2);
        // Ids and texts are paired by position; if the two lengths differ, nothing is loaded and
        // the pager has no pages.
        if (smileyIds.length == smileyTexts.length) {
            int smileyNum = smileyTexts.length;
            for (int i = 0; i < smileyNum; ++i) {
                EmoticonInfo emo = new EmoticonInfo(smileyTexts[i], smileyIds[i], false);
                allSmileys.add(emo);
            }
        }
        // 每页要显示的表情图标，最后一格留给删除键
        int smileyCount = allSmileys.size();
        // 7 × 4 = 28 cells per page, minus one for the delete key, gives 27 emoticons.
        int pageSize = columns * rows - 1;
        // Ceiling division: 60 emoticons give 60 / 27 = 2 remainder 6, so 3 pages, the last
        // holding 6 icons plus delete.
        int iconSize = smileyCount / pageSize;
        if (smileyCount % pageSize > 0)
            iconSize++;
        for (int i = 0; i < iconSize; ++i) {
            ArrayList<EmoticonInfo> list = new ArrayList<>();
            for (int j = 0; j < pageSize; ++j) {
                int pos = i * pageSize + j;
                if (pos >= smileyCount)
                    break;
                list.add(allSmileys.get(pos));
            }
            // The delete cell has iconRes -1; getView and the click listener recognise it by the
            // negative value.
            list.add(new EmoticonInfo("dele", -1, false));
            pageViews.add(createPageGrid(list));
        }
    }

    /**
     * Sets both the target field and the length limit.
     */
    public void bindEditText(EditText editText, int sizeThreshold) {
        inputEditText = editText;
        sizeLimit = sizeThreshold;
    }

    /**
     * 设置绑定的EditText,最大个数默认30
     */
    public void setBindEditText(EditText editText) {
        bindEditText(editText, 30);
    }

    /**
     * 设置可输入文字最长限制
     */
    public void setEditSizeLimit(int sizeThreshold) {
        this.sizeLimit = sizeThreshold;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.view_pager);
        // Any layout using this view must contain view_pager and default_center_bottom_indicator,
        // or these lookups return null.
        viewPager.setAdapter(new SmileyPagerAdapter());
        PageIndicator indicator = findViewById(R.id.default_center_bottom_indicator);
        indicator.setViewPager(viewPager);
    }

    public class SmileyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself serves as the key object returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so page state is not kept across restarts.
            return null;
        }
    }

    public class SmileyGridAdapter extends BaseAdapter {
        public ArrayList<EmoticonInfo> smileys;

        public SmileyGridAdapter(ArrayList<EmoticonInfo> smileys) {
            this.smileys = smileys;
        }

        @Override
        public int getCount() {
            return smileys.size();
        }

        @Override
        public EmoticonInfo getItem(int position) {
            return smileys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells and inflates smiley_item only when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.smiley_item, parent, false);
            }
            EmoticonInfo smiley = smileys.get(position);
            // Assumes the root of smiley_item is an ImageView.
            ImageView ib = (ImageView) convertView;
            int paddingH = getResources().getDimensionPixelOffset(R.dimen.px_12);
            int paddingV = getResources().getDimensionPixelOffset(R.dimen.px_26);
            // Non-negative iconRes draws the emoticon; negative draws the delete icon; both get
            // the same padding.
            if (smiley.iconRes >= 0) {
                ib.setImageResource(smiley.iconRes);
                ib.setPadding(paddingH, paddingV, paddingH, 0);
            } else if (smiley.iconRes < 0) {
                ib.setImageResource(R.drawable.icon_biaoqing_del);
                ib.setPadding(paddingH, paddingV, paddingH, 0);
            }
            // The click listener reads the EmoticonInfo back from this tag.
            convertView.setTag(smiley);
            return convertView;
        }

    }


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view.getTag() == null) return;
            EmoticonInfo emoInfo = (EmoticonInfo) view.getTag();
            // Only positive ids insert and negative ones delete, so an entry with iconRes 0 does
            // nothing.
            if (emoInfo.iconRes > 0) {
                // Inserts only when adding the code keeps the text within sizeLimit.
                if (TextLengthFilter.fits(inputEditText.getText(), sizeLimit, emoInfo.code)){
                    new SmileyParser(SmileyPanelLayout.this.getContext(), emoInfo.code, 4097)
                            .insertSmiley(SmileyPanelLayout.this.getContext(), inputEditText, emoInfo.code);
                }
            } else if (emoInfo.iconRes < 0) {
                AppUtils.deleteSpanAtCursor(inputEditText);
            }
        }
    };

}
