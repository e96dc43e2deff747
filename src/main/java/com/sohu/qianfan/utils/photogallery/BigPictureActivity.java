/*
 * Shows a swipeable, full-screen gallery of the image paths carried in a BigPictureConfig read
 * from the launching Intent. onCreate reads the config before laying out, then initViews wires the
 * toolbar, the pager and its adapter, and jumps to the start index. The config's paths list and
 * position are shared, mutable state: page changes update position. A confirmed delete removes the
 * current path, swaps in a fresh PictureAdapter and reports the removed path and old index to the
 * listener held by BigPictureManager. The page closes once no paths remain.
 */
package com.sohu.qianfan.utils.photogallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.github.chrisbanes.photoview.PhotoView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnViewTapListener;

import com.sohu.qianfan.base.view.ConfirmDialog;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

/**
 * 大图浏览页面
 */

public class BigPictureActivity extends BaseActivity {

    /**
     * Toolbar title showing "current/total"; setTitle writes here, so it must be assigned before
     * any setTitle call.
     */
    public TextView titleView;

    public ViewPager viewPager;

    /**
     * Read from the Intent in onCreate; its paths and position are changed in place by paging and
     * deleting.
     */
    public BigPictureConfig config;

    /**
     * Taken once from the BigPictureManager singleton in initViews; when it is null, deletes are
     * not reported to anyone.
     */
    public BigPictureManager.OnPictureDeleteListener deleteListener;

    /**
     * Replaced with a new instance after each delete so the page count follows the shortened paths
     * list.
     */
    public PictureAdapter adapter;

    /**
     * Intent extra key under which BigPictureManager puts the parcelled config.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * Must run after setContentView and after config is set, since views are looked up here and
     * both the title and the delete button read config.
     */
    public final void initViews() {
        titleView = findViewById(R.id.tv_title_toolbar);
        viewPager = findViewById(R.id.view_pager);
        initRightTitle(findViewById(R.id.tv_right_toolbar));
        findViewById(R.id.iv_left_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Covers a start at index 0, for which the page listener does not fire; for example, 5
        // paths give "1/5".
        setTitle("1/" + config.paths.size());
        deleteListener = BigPictureManager.getInstance().getListener();
        adapter = new PictureAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position >= 0) {
                    config.position = position;
                    // Titles are 1-based: position 2 of 4 paths shows "3/4".
                    setTitle(config.position + 1 + "/" + config.paths.size());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is added before this call, so a non-zero start index fires onPageSelected
        // and sets the title.
        viewPager.setCurrentItem(config.position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra(EXTRA_DATA);
        setContentView(R.layout.activity_picture);
        initViews();
    }


    @Override
    public void initRightTitle(TextView textView) {
        super.initRightTitle(textView);
        // The delete action is shown only when the config asks for it; otherwise the right toolbar
        // view is left as the base class set it up.
        if (config != null && config.showDelete) {
            textView.setText("删除");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog dialog = new ConfirmDialog(BigPictureActivity.this, "确定删除此图片", R.string.cancel, R.string.sure);
                    dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onConfirm() {
                            // Path and index are saved before removal because the listener
                            // receives them after the list has shrunk.
                            String local = config.paths.get(config.position);
                            int _index = config.position;
                            config.paths.remove(config.position);
                            // A new adapter is built because page views are inflated once per path
                            // in the adapter's constructor.
                            adapter = new PictureAdapter();
                            viewPager.setAdapter(adapter);
                            // Clamps to the new last index: deleting index 2 of [a,b,c] leaves
                            // size 2 and position 1, titled "2/2"; deleting index 0 keeps position
                            // 0, titled "1/2".
                            config.position = config.position >= config.paths.size() - 1 ? config.paths.size() - 1 : config.position;
                            viewPager.setCurrentItem(config.position);
                            if (deleteListener != null) {
                                // Strips the prefix that BigPictureConfig.setPaths adds to local
                                // paths, so the listener gets the plain file path.
                                if (local.startsWith("file://")) {
                                    local = local.replaceFirst("file://", "");
                                }
                                deleteListener.onDelete(local, _index);
                            }
                            dialog.dismiss();
                            setTitle(config.position + 1 + "/" + config.paths.size());
                            // When the last picture is deleted the position becomes -1 and the
                            // page closes.
                            if (config.paths.isEmpty()) {
                                finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Sends titles to the custom toolbar text view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }


    /**
     * Pager adapter that inflates one page view per path up front; the view itself serves as the
     * page key, and tapping any photo closes the gallery.
     */
    public class PictureAdapter extends PagerAdapter implements OnViewTapListener {

        public List<View> views;

        public PictureAdapter() {
            views = new ArrayList<>();
            for (int i = 0; i < config.paths.size(); i++) {
                View view = LayoutInflater.from(BigPictureActivity.this).inflate(R.layout.item_pic_layout, null);
                views.add(view);
            }
        }

        /**
         * Rebuilds the page views to match the current number of paths while keeping this adapter
         * instance.
         */
        public void reloadViews() {
            views.clear();
            for (int i = 0; i < config.paths.size(); i++) {
                View view = LayoutInflater.from(BigPictureActivity.this).inflate(R.layout.item_pic_layout, null);
                views.add(view);
            }
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            // Reuses the view inflated for this index in the constructor instead of inflating on
            // demand.
            final View view = views.get(position);
            ((ViewPager) container).addView(view);
            // The loading indicator is shown until Glide reports the image as ready.
            views.get(position).findViewById(R.id.loading_ic).setVisibility(View.VISIBLE);
            Glide.with(BigPictureActivity.this).load(config.paths.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default handling of the
                            // result.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            views.get(position).findViewById(R.id.loading_ic).setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into((ImageView) view.findViewById(R.id.root_view));
            ((PhotoView) view.findViewById(R.id.root_view)).setOnViewTapListener(this);
            // The returned view is the key that isViewFromObject compares against.
            return views.get(position);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }

        /**
         * Only detaches the view; it stays in the list and is reused when the page is instantiated
         * again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Follows the views list, which is sized to the paths when built.
         */
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
