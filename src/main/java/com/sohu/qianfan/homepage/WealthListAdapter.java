/*
 * Binds live-room rows of the wealth list to the item_live_wealth layout. convert casts each item
 * to WealthLiveBean and passes it to bindLiveItem, which fills the cover, blurred background,
 * texts and avatar, then picks an icon and caption from getLiveType. getLiveType maps the bean's
 * live and push codes to one of the four TYPE_ constants, and WealthLiveFragment reuses it to
 * route clicks. loadBlurBackground attaches a Fresco postprocessor that crops the bottom strip of
 * a downsized cover into a bitmap whose shape follows the screen-width-to-px_223 ratio.
 */
package com.sohu.qianfan.homepage;

import app.image.ConfigHolder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.WealthLiveBean;
import com.sohu.qianfan.space.view.RateFrameLayout;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.List;
import java.util.Locale;

/**
 * The four TYPE_ values are the only results of getLiveType, and the fragment's click switch
 * depends on them.
 */
public class WealthListAdapter extends BaseQianfanAdapter {
    public static final int TYPE_REPLAY = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_LIVE_WATCHING = 2;
    public static final int TYPE_PREVIEW = 3;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the adapter's data holds anything other than
        // WealthLiveBean.
        WealthLiveBean wealthLiveBean = (WealthLiveBean) item;
        bindLiveItem(helper, wealthLiveBean);
    }

    public WealthListAdapter(List data) {
        super(R.layout.item_live_wealth, data);
    }

    protected void bindLiveItem(BaseViewHolder helper, WealthLiveBean wealthLiveBean) {
        SimpleDraweeView bigImImageView = helper.getView(R.id.wealth_live_big_im);
        RateFrameLayout.wrap(bigImImageView, 1.f);
        ImageView typeView = helper.getView(R.id.wealth_live_icon);
        SimpleDraweeView focusView = helper.getView(R.id.wealth_live_bur);

        TextView titleView = helper.getView(R.id.wealth_live_title);
        ImageView faceView = helper.getView(R.id.wealth_live_face);
        TextView nameView = helper.getView(R.id.wealth_live_name);
        TextView lookView = helper.getView(R.id.wealth_live_look);
        ImageView shareView = helper.getView(R.id.wealth_live_share);


        bigImImageView.setImageURI(Uri.parse(wealthLiveBean.pic));
        loadBlurBackground(focusView, wealthLiveBean.picBlur);
        titleView.setText(wealthLiveBean.roomName);
        nameView.setText(wealthLiveBean.name);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(wealthLiveBean.avatar, faceView);

        // The default branch is unreachable because getLiveType returns only the four constants.
        switch (getLiveType(wealthLiveBean)) {
            case TYPE_REPLAY:
                typeView.setImageResource(R.drawable.ic_direct_seeding_playback);
                // Replay rows use the follow caption, while both live types format the same focus
                // field with the watching caption.
                lookView.setText(String.format(Locale.getDefault(), "%d人关注", wealthLiveBean.focus));
                break;

            case TYPE_LIVE:
                typeView.setImageResource(R.drawable.ic_direct_seeding2_mobile_terminal);
                lookView.setText(String.format(Locale.getDefault(), "%d人观看", wealthLiveBean.focus));
                break;

            case TYPE_LIVE_WATCHING:
                typeView.setImageResource(R.drawable.ic_direct_seeding_mobile_terminal);
                lookView.setText(String.format(Locale.getDefault(), "%d人观看", wealthLiveBean.focus));
                break;

            case TYPE_PREVIEW:
                typeView.setImageResource(R.drawable.ic_preview);
                // Preview rows show the showTime string in place of a count.
                lookView.setText(wealthLiveBean.showTime);
                break;

            default:
                break;
        }

        // These ids must match the cases in WealthLiveFragment.onItemChildClick, which receives
        // the taps.
        helper.addOnClickListener(R.id.wealth_live_share);
        helper.addOnClickListener(R.id.wealth_live_face);
    }

    /**
     * Blur backgrounds skip a null view. A null URL clears the view so it shows no earlier image.
     */
    private void loadBlurBackground(SimpleDraweeView simpleDraweeView, final String blurImageUrl) {
        if (simpleDraweeView == null) {
            return;
        }
        if (blurImageUrl == null) {
            simpleDraweeView.setImageURI((Uri) null);
            return;
        }
        Uri uri = Uri.parse(blurImageUrl);
        // The postprocessor runs on the bitmap already shrunk by the 256x256 ResizeOptions below.
        BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return "blurBitmapProcessor";
            }

            @Override
            @SuppressWarnings("CheckResult")
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                int realHeight = (int) QianFanContext.getContext().getResources().getDimension(R.dimen.px_223);
                // This gives width * px_223 / screenWidth. For example, width 256, screen 1080 and
                // px_223 of 223 give 256 / (1080 / 223) ≈ 52.9, which truncates to 52 rows.
                int scaledHeight = (int) (width / (DeviceInfo.getInstance().getScreenWidth() * 1.f / realHeight));
                // RGB_565 stores no alpha, so the crop uses two bytes per pixel.
                CloseableReference<Bitmap> reference = bitmapFactory.createBitmap(width, scaledHeight, Bitmap.Config.RGB_565);
                try {
                    Bitmap target = reference.get();
                    // Offsetting by height - scaledHeight copies the bottom scaledHeight rows, not
                    // the top ones.
                    int yOffset = height - scaledHeight;
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < scaledHeight; y++) {
                            int pixel = sourceBitmap.getPixel(x, yOffset + y);
                            target.setPixel(x, y, pixel);
                        }
                    }
                    // The clone is returned to the caller while finally closes the local
                    // reference, so the new bitmap lives only through the returned reference.
                    return CloseableReference.cloneOrNull(reference);
                } finally {
                    CloseableReference.closeSafely(reference);
                }
            }

            @Override
            public CacheKey getPostprocessorCacheKey() {
                // The key is the encoded cache key of the bare URL. An empty URL yields null.
                CacheKey cacheKey = null;
                if (!TextUtils.isEmpty(blurImageUrl)) {
                    ImageRequest request = ImageRequest.fromUri(blurImageUrl);
                    cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                }
                return cacheKey;
            }
        };

        // The 256x256 resize keeps the per-pixel copy loop in process(Bitmap, PlatformBitmapFactory) small.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(postprocessor)
                .setResizeOptions(new ResizeOptions(256, 256)).build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();

        // Setting a new controller replaces any request a recycled row view was still showing.
        simpleDraweeView.setController(controller);
    }

    /**
     * live 1 maps to TYPE_LIVE unless push is 2 or 3, which gives TYPE_LIVE_WATCHING. live 2 maps
     * to TYPE_PREVIEW, and any other live value maps to TYPE_REPLAY. For example, live=1 with
     * push=3 gives TYPE_LIVE_WATCHING, and live=0 gives TYPE_REPLAY.
     */
    public int getLiveType(WealthLiveBean wealthLiveBean) {
        int type;
        switch (wealthLiveBean.live) {
            case 1:
                boolean isPlaying = true;
                if (wealthLiveBean.push == 2 || wealthLiveBean.push == 3) isPlaying = false;

                if (isPlaying) {
                    type = TYPE_LIVE;
                } else {
                    type = TYPE_LIVE_WATCHING;
                }
                break;
            case 2:
                type = TYPE_PREVIEW;
                break;
            default:
                type = TYPE_REPLAY;
                break;
        }

        return type;
    }
}
