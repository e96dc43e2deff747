/*
 * Binds wealth live beans to item_live_wealth cards. For each card, convert fills the cover,
 * title, name and avatar and starts a cropped background load through loadBlurBackground. It picks
 * the badge icon and caption from the state that computeItemType derives from the bean's live and
 * push fields. Clicks on the share button and the avatar are registered as child clicks, so the
 * adapter's item-child click listener receives them.
 */
package com.sohu.qianfan.homepage.adapter;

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
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.WealthLiveBean;
import com.sohu.qianfan.space.view.RateFrameLayout;

import app.image.ConfigHolder;

import java.util.List;
import java.util.Locale;

import app.runtime.DeviceInfo;

/**
 * 神豪主播列表适配器
 */
public class WealthListAdapter extends BaseQianfanAdapter<WealthLiveBean, BaseViewHolder> {

    /**
     * State codes returned by computeItemType and matched in convert's switch to choose the badge
     * and caption.
     */
    public static final int TYPE_SCHEDULED = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_LIVE_MOBILE = 2;
    public static final int TYPE_PREVIEW = 3;


    public WealthListAdapter(List<WealthLiveBean> dataList) {
        super(R.layout.item_live_wealth, dataList);
    }


    @Override
    public void convert(BaseViewHolder holder, WealthLiveBean data) {
        SimpleDraweeView imageView = holder.getView(R.id.wealth_live_big_im);
        RateFrameLayout.wrap(imageView, 1f);
        ImageView wealthLiveIcon = holder.getView(R.id.wealth_live_icon);

        SimpleDraweeView wealthLiveBur = holder.getView(R.id.wealth_live_bur);
        TextView wealthLiveTitle = holder.getView(R.id.wealth_live_title);
        ImageView wealthLiveFace = holder.getView(R.id.wealth_live_face);
        TextView wealthLiveName = holder.getView(R.id.wealth_live_name);
        TextView wealthLiveLook = holder.getView(R.id.wealth_live_look);
        ImageView wealthLiveShare = holder.getView(R.id.wealth_live_share);

        imageView.setImageURI(data.picWebp);
        loadBlurBackground(wealthLiveBur, data.picBlur);
        wealthLiveTitle.setText(data.roomName);
        wealthLiveName.setText(data.name);
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(data.avatar, wealthLiveFace);
        // Scheduled rooms show the focus count as followers. Both live states show the same focus
        // field as viewers and differ only in icon. Previews show the showTime text instead of a
        // count.
        switch (computeItemType(data)) {
            case TYPE_SCHEDULED:
                wealthLiveIcon.setImageResource(R.drawable.ic_direct_seeding_playback);
                wealthLiveLook.setText(String.format(Locale.getDefault(), "%d人关注", data.focus));
                break;
            case TYPE_LIVE:
                wealthLiveIcon.setImageResource(R.drawable.ic_direct_seeding2_mobile_terminal);
                wealthLiveLook.setText(String.format(Locale.getDefault(), "%d人观看", data.focus));
                break;
            case TYPE_PREVIEW:
                wealthLiveIcon.setImageResource(R.drawable.ic_preview);
                wealthLiveLook.setText(data.showTime);
                break;
            case TYPE_LIVE_MOBILE:
                wealthLiveIcon.setImageResource(R.drawable.ic_direct_seeding_mobile_terminal);
                wealthLiveLook.setText(String.format(Locale.getDefault(), "%d人观看", data.focus));
                break;
            default:
                break;
        }
        holder.addOnClickListener(R.id.wealth_live_share);
        holder.addOnClickListener(R.id.wealth_live_face);
    }

    /**
     * Loads blurUrl into v through a Fresco controller whose postprocessor keeps only a bottom
     * strip of the decoded image. A null view or URL returns before setController, so a recycled
     * view keeps whatever controller it already had.
     */
    public final void loadBlurBackground(SimpleDraweeView v, final String blurUrl) {
        if (v == null || blurUrl == null) {
            return;
        }
        Uri uri = Uri.parse(blurUrl);
        // copies the bottom strip of the source, sized to the screen-width / px_223 ratio
        BasePostprocessor blurBitmapProcessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                int width = sourceBitmap.getWidth();
                int sourceHeight = sourceBitmap.getHeight();
                int tempViewHeight = (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px_223);
                float ratio = DeviceInfo.getInstance().getScreenWidth() * 1.0f / tempViewHeight;
                // The strip keeps the source width and takes the height that gives it the shape of
                // a screen-wide, px_223-tall band. For example, a 1080 px screen and a px_223 of
                // 223 px give a ratio of about 4.84, so a 256 px wide bitmap yields a 52 px strip.
                int height = (int) (width / ratio);
                CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(width, height, Bitmap.Config.RGB_565);
                try {
                    Bitmap bitmap = bitmapRef.get();
                    // Rows startY through sourceHeight-1 are copied, so the strip is the bottom of
                    // the source; the copy is pixel by pixel, costing width times height calls.
                    int startY = sourceHeight - height;
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            int color = sourceBitmap.getPixel(x, startY + y);
                            bitmap.setPixel(x, y, color);
                        }
                    }
                    // The pipeline gets a fresh reference and the finally closes the local one, so
                    // the bitmap stays alive only through the returned reference and is released
                    // if the copy throws.
                    return CloseableReference.cloneOrNull(bitmapRef);
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }

            @Override
            public String getName() {
                return "blurBitmapProcessor";
            }

            @Override
            public CacheKey getPostprocessorCacheKey() {
                if (TextUtils.isEmpty(blurUrl)) {
                    return null;
                }
                ImageRequest imageRequest = ImageRequest.fromUri(blurUrl);
                return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            }
        };
        // ResizeOptions asks the pipeline to downscale the decode to about 256x256 before the
        // postprocessor runs, which keeps the copy loop small.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(blurBitmapProcessor)
                .setResizeOptions(new ResizeOptions(256, 256))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        v.setController(controller);
    }

    /**
     * The checks run in order. A live value other than 1 or 2 is scheduled. With live 1, the room
     * is mobile when push is 2 or 3 and plain live otherwise. The one case left, live 2, is
     * preview whatever push is. For example, live=1 and push=3 give TYPE_LIVE_MOBILE, and live=2
     * with push=0 gives TYPE_PREVIEW.
     */
    public int computeItemType(WealthLiveBean data) {
        if (data.live != 1 && data.live != 2) {
            return TYPE_SCHEDULED;
        } else if (data.live == 1 && data.push != 2 && data.push != 3) {
            return TYPE_LIVE;
        } else if (data.live == 1 && (data.push == 2 || data.push == 3)) {
            return TYPE_LIVE_MOBILE;
        } else {
            return TYPE_PREVIEW;
        }
    }


}
