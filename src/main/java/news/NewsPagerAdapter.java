/*
 * Builds and recycles the item views of the news carousel. Pages the pager discards go into a
 * queue of soft references, and instantiateItem takes the oldest one back, or inflates a fresh
 * layout when the queue is empty or the reference was cleared. bindNewsView then sets the icon,
 * title, detail line, action button and whole-item click from the bean's type, inTime, showStatus
 * and isFocus, with the bean as the tag.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.NewsBean;

import java.lang.ref.SoftReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import view.pager.InfinitePagerAdapter;

import app.ui.ResourceResolver;

public class NewsPagerAdapter extends InfinitePagerAdapter<NewsBean> {

    public Context context;
    public View.OnClickListener watchClickListener;
    public View.OnClickListener detailClickListener;
    public View.OnClickListener followClickListener;

    public NewsPagerAdapter(Context context, View.OnClickListener watchListener,
                            View.OnClickListener detailListener, View.OnClickListener followListener) {
        // No list is handed to the superclass here, and getCount reports 0 while items is null.
        super(null);
        this.context = context;
        this.watchClickListener = watchListener;
        this.detailClickListener = detailListener;
        this.followClickListener = followListener;
    }

    /**
     * Soft references let the garbage collector reclaim idle pages, so an entry may yield null
     * when it is reused.
     */
    public LinkedList<SoftReference<View>> cachedViews = new LinkedList<SoftReference<View>>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Views are added at the back while instantiateItem takes from the front, so the oldest
        // discarded page is reused first.
        cachedViews.addLast(new SoftReference<View>(view));
    }

    /**
     * Recycled views keep their earlier content, so a branch below that sets nothing leaves the
     * previous item's icon, title, detail text or button in place.
     */
    public final void bindNewsView(@NonNull View view, NewsBean tag) {
        if (tag == null) {
            return;
        }

        ImageView iconView = view.findViewById(R.id.iv_news_icon);
        // An item counts as live when type is 2, or when inTime is 2 with showStatus 1; the same
        // test recurs for the detail line and, for type 1, for the button and item click.
        if (tag.type == 2) {
            iconView.setImageResource(ResourceResolver.getInstance().resolveResId(context, R.drawable.icon_zhiji));
        } else if (tag.inTime == 2 && tag.showStatus == 1) {
            iconView.setImageResource(ResourceResolver.getInstance().resolveResId(context, R.drawable.icon_zhiji));
        } else if (tag.inTime == 3) {
            iconView.setImageResource(ResourceResolver.getInstance().resolveResId(context, R.drawable.icon_yugao));
        }

        if (!TextUtils.isEmpty(tag.shareTxt)) { // title
            ((TextView) view.findViewById(R.id.tv_news_title)).setText(tag.shareTxt);
        }

        if (tag.type == 2) {
            view.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_news_details)).setText("正在进行中");
        } else if (tag.showStatus == 1 && tag.inTime == 2) {
            view.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_news_details)).setText("正在进行中");
        } else if (TextUtils.isEmpty(tag.starttime) == false) {
            // Parsing with a ParsePosition returns null on malformed text instead of throwing, so
            // an unparseable starttime leaves the detail line as it was.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault());
            Date date = simpleDateFormat.parse(tag.starttime, new ParsePosition(0));
            if (date != null) {
                view.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
                final SimpleDateFormat sf1 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
                ((TextView) view.findViewById(R.id.tv_news_details)).setText("预告 " + sf1.format(date));
            }
        } else {
            view.findViewById(R.id.tv_news_details).setVisibility(View.GONE);
        }

        // action button
        Button b = view.findViewById(R.id.btn_news);
        // Live items get a watch button; other type 1 items get the detail listener when isFocus
        // is 1 and the follow listener otherwise; any other type leaves the button untouched.
        if (tag.type == 2) {
            b.setText("观看");
            b.setTag(tag);
            b.setOnClickListener(watchClickListener);
        } else if (tag.type == 1) {
            if (tag.inTime == 2 && tag.showStatus == 1) {
                b.setText("观看");
                b.setTag(tag);
                b.setOnClickListener(watchClickListener);
            } else {
                b.setTag(tag);
                if (tag.isFocus == 1) {
                    b.setText("详情");
                    b.setOnClickListener(detailClickListener);
                } else {
                    b.setText("关注");
                    b.setOnClickListener(followClickListener);
                }
            }
        }

        // whole item view
        if (tag.type == 2) {
            // The whole item follows the same split, except that non-live type 1 items always open
            // details, whatever isFocus holds.
            view.setTag(tag);
            view.setOnClickListener(watchClickListener);
        } else if (tag.type == 1) {
            view.setTag(tag);
            if (tag.inTime == 2 && tag.showStatus == 1) {
                view.setOnClickListener(watchClickListener);
            } else {
                view.setOnClickListener(detailClickListener);
            }
        }
    }

    public final View inflateItemView() {
        LayoutInflater li = LayoutInflater.from(context);
        // The view is inflated without a parent because instantiateItem adds it to the pager
        // container itself.
        int id = ResourceResolver.getInstance().resolveResId(context, R.layout.item_news_list2);
        return li.inflate(id, null, false);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View newView = null;
        // A cleared soft reference gives null here, which falls through to inflating a new view.
        if (cachedViews.size() > 0) {
            newView = cachedViews.removeFirst().get();
        }
        NewsBean item = items.get(position);
        if (item != null && newView == null) {
            newView = inflateItemView();
        }
        // When the item is null and no cached view exists, nothing is added and null is returned
        // to the pager.
        if (newView != null) {
            bindNewsView(newView, item);
            container.addView(newView);
        }
        return newView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
