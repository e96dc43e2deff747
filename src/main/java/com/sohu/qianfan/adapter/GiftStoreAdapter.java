/*
 * Binds a list of gift records into selectable cells, each showing an image, name, price, corner
 * badges, an expiry countdown and an optional disabled overlay. onCreateViewHolder sizes each cell
 * by the grid flag, and onBindViewHolder fills it. The bind step delegates selection styling to
 * updateSelectionState, which for a checked gift calls loadImage and bindAuthText, and delegates
 * badges and price to bindBadges. Clicks go through GiftViewHolder to the listener with a position
 * shifted by the state that setGridMode stores. The listener is copied into each holder when it is
 * created, so setListener must come before the first cells are made.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.bean.UnlockGift;

import app.util.ImageUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.binaryresource.BinaryResource;

import com.facebook.cache.common.CacheKey;
import app.util2.TimeUtils;
import app.util2.DensityUtil;
import app.util2.AnimationUtils2;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.GiftImageCache;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

import app.runtime.GiftPanelCallback;

import app.image.ConfigHolder;

import app.live2.RoomInfoManager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
public class GiftStoreAdapter extends RecyclerView.Adapter {

    /**
     * Kept only to inflate badge views and resolve resources and dp sizes during binding.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * Never null after construction or setGifts or setGiftsWithSpan, since each replaces null with
     * an empty list, so getItemCount is 0 rather than failing.
     */
    public List<GiftBean> gifts;
    public GiftPanelCallback listener;
    public boolean gridMode;
    /**
     * Used only in the click position offset computed by GiftViewHolder.onClick.
     */
    public int spanCount;

    /**
     * Both are written only by setGridMode and multiplied together in onClick; with the
     * two-argument constructor they stay 0, so clicks report the raw adapter position.
     */
    public int offsetX, hiddenVisibility;

    public GiftStoreAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
    }

    public GiftStoreAdapter(Context context, List<GiftBean> gifts, int spanCount) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.spanCount = spanCount;
        // Non-grid mode sets offsetX to 2 and hiddenVisibility to View.INVISIBLE (4), so the click
        // offset becomes spanCount * 8.
        setGridMode(false);
    }

    public void setListener(GiftPanelCallback listener) {
        // Only holders created after this call receive the listener, because each holder keeps its
        // own copy from onCreateViewHolder.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gift_store_item_view, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The inflated root may have no params before it is attached, so a MATCH_PARENT fallback
        // is built to size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Grid mode fixes the cell width at 106dp and leaves the height from the layout; otherwise
        // the height is fixed and the width kept.
        if (gridMode) {
            lp.width = DensityUtil.dip2px(context, 106);
        } else {
            lp.height = DensityUtil.dip2px(context, 106);
        }
        view.setLayoutParams(lp);
        return new GiftViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GiftBean gift = gifts.get(position);
        GiftViewHolder holder = (GiftViewHolder) viewHolder;
        // Stores the bound gift on the cell so code holding only the view can recover it.
        holder.itemView.setTag(gift);
        // Types 14 and -10 show bundled drawables through a res URI whose path is the resource id,
        // so the gift's own image URL is ignored for them.
        if (gift.getType() == 14) {
            holder.giftImage.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_show_sun120)).build());
        } else if (gift.getType() == -10) {
            holder.giftImage.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_show_fudai)).build());
        } else {
            holder.giftImage.setTag(gift.getImg());
            holder.giftImage.setImageURI(gift.getImg());
        }
        holder.nameText.setText(gift.getSubject());
        // Type 5 gets a leading drawable on the name; every other type clears it, because recycled
        // holders may still carry one.
        if (gift.getType() == 5) {
            ImageUtils.setCompoundDrawableIds(holder.nameText, R.drawable.ic_gift_lucky, null, null, null);
        } else {
            holder.nameText.setCompoundDrawables(null, null, null, null);
        }

        updateSelectionState(gift, holder);
        bindBadges(gift, holder);

        // maxTime is compared against the current epoch time in seconds; it stays 0 when no expiry
        // is set. For example, maxTime 200000 seconds ahead gives 200000 / 86400 = 2 whole days,
        // and 3600 ahead goes to formatHms.
        long countdown = 0;
        if (gift.maxTime > 0)
            countdown = gift.maxTime - (System.currentTimeMillis() / 1000);
        if (countdown > 86400L) {
            holder.maxTimeText.setText(String.format("%d天后失效", countdown / 86400L));
        } else if (countdown > 0) {
            holder.maxTimeText.setText(String.format("%s后失效", TimeUtils.formatHms(countdown)));
        } else {
            // Exactly zero remaining, a past expiry, or no expiry at all leaves the countdown
            // blank.
            holder.maxTimeText.setText("");
        }

        // Type 62 ignores expiry and is disabled only while the room's unlock record reports
        // status 0; a missing record counts as unlocked.
        if (gift.getType() == 62) {
            UnlockGift unlockGift = RoomInfoManager.getInstance().getRoomIntimacy().getGiftById(gift.getId());
            if (unlockGift != null && unlockGift.getStatus() == 0) {
                holder.disableText.setVisibility(View.VISIBLE);
                holder.disableText.setText(String.format("%d级\n解锁", unlockGift.getLevel()));
            } else {
                holder.disableText.setVisibility(View.GONE);
            }
        } else if ((gift.maxTime > 0 && countdown < 0)) {
            holder.disableText.setVisibility(View.VISIBLE);
            holder.disableText.setText("已失效");
        } else {
            holder.disableText.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the cell for the gift's check flag; if the image has no View parent the method
     * returns without changing anything.
     */
    public final void updateSelectionState(GiftBean gift, GiftViewHolder holder) {
        ViewParent parent = holder.giftImage.getParent();
        if (!(parent instanceof View)) {
            return;
        }
        if (!gift.check) {
            GenericDraweeHierarchy hierarchy = holder.giftImage.getHierarchy();
            // Placeholder and failure images are reset here because a checked bind replaces them
            // with a cached bitmap in loadImage.
            hierarchy.setPlaceholderImage(R.drawable.ic_gift_default);
            hierarchy.setFailureImage(R.drawable.ic_gift_default);
            ((View) parent).setBackgroundDrawable(null);
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.costText.setTextColor(Color.parseColor("#ffffff"));
            holder.vipText.setVisibility(View.GONE);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#ffda44"));
            holder.costText.setTextColor(Color.parseColor("#ffda44"));
            ((View) parent).setBackgroundResource(R.drawable.shape_gift_selected_bg);
            // Selected cells reload the image, which may swap in an animated URL, and start a
            // wobble animation.
            loadImage(gift, holder.giftImage);
            bindAuthText(gift, holder.vipText);
        }
    }

    /**
     * Rebuilds the corner badge column and the price text for one gift.
     */
    public final void bindBadges(GiftBean gift, GiftViewHolder holder) {
        // Holders are recycled, so old badges must be removed before any are added.
        holder.cornerMarkLayout.removeAllViews();
        // Cleared whenever a local badge drawable is added, so the remote badge URL is shown only
        // when no local badge was chosen.
        boolean show = true;
        if (gift.getType() == 7
                || gift.getType() == 42
                || gift.getType() == 14) { // 免费礼物14按数量处理
            // Types 7, 42 and 14 show a quantity tag like "x3" as the first badge.
            String sNum = "x" + gift.num;
            addTextTag(holder.cornerMarkLayout, sNum);
            if (gift.getType() == 14) {
                holder.costText.setText("免费");
            } else {
                // Types 7 and 42 show the oCoin value struck through in place of the coin price.
                sNum = gift.getoCoin() + "";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(sNum);
                StrikethroughSpan scs = new StrikethroughSpan();
                builder.setSpan(scs, 0, sNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.costText.setText(builder);
            }
        } else {
            holder.costText.setText(String.valueOf(gift.getCoin()));
        }
        // Unmatched extraType values add no badge and leave the remote badge allowed.
        switch (gift.getExtraType()) {
            case 0:
                if (gift.getType() == 6) {
                    addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_personal);
                    show = false;
                } else if (gift.getType() == 36) {
                    addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_fuface);
                    show = false;
                } else if (gift.getType() == -10) {
                    addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_fudai);
                    show = false;
                }
                break;
            case 1:
                addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_active);
                show = false;
                break;
            case 2:
                addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_new);
                show = false;
                break;
            case 3:
                addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_weekly);
                show = false;
                break;
            case 4:
                addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_hot);
                show = false;
                break;
        }
        if (show && !TextUtils.isEmpty(gift.getlUrl())) {
            addRemoteTag(holder.cornerMarkLayout, gift.getlUrl());
        }
        // The expiry badge is always added last, after any other badges, whenever a maxTime is
        // set.
        if (gift.maxTime > 0) {
            addImageTag(holder.cornerMarkLayout, R.drawable.ic_gift_limit_date);
        }
    }

    /**
     * Adds a 25x13dp badge loaded from a URL; it gets a top margin only when the layout already
     * has a child, so the first badge sits flush.
     */
    public final void addRemoteTag(LinearLayout imageView, final String lUrl) {
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(25), DensityUtil.dp2px(13));
        if (imageView.getChildCount() > 0) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.px_4);
        }
        imageView.addView(imgView, params);
        ConfigHolder.getFreshConfig().displayWithDefaults(lUrl, imgView);
    }

    /**
     * Same sizing and spacing rule as addRemoteTag, but with a local drawable.
     */
    public final void addImageTag(LinearLayout imageView, @DrawableRes int resId) {
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(25), DensityUtil.dp2px(13));
        if (imageView.getChildCount() > 0) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.px_4);
        }
        imageView.addView(imgView, params);
    }

    /**
     * Adds a wrap-content text badge at 9sp with a fixed right margin and the same top margin
     * rule.
     */
    public final void addTextTag(LinearLayout imageView, String text) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFE33636);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        textView.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.px_2);
        if (imageView.getChildCount() > 0)
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.px_4);
        imageView.addView(textView, params);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Reads straight from the backing list, so an index outside 0..getItemCount()-1 throws.
     */
    public GiftBean getGift(int position) {
        return gifts.get(position);
    }

    /**
     * 根据礼物不同需求，重新加载图片
     */
    public final void loadImage(GiftBean gift, SimpleDraweeView view) {
        // Only gifts with a W2Url are reloaded; the others keep their current image and just get
        // the animation.
        if (!TextUtils.isEmpty(gift.getW2Url())) {
            // 设置占位图, 预览占位图
            Bitmap bmp = loadCachedBitmap(gift.getImg(), view);
            if (bmp == null || bmp.isRecycled()) {
                // GiftImageCache is the fallback when the disk cache has no usable bitmap.
                bmp = GiftImageCache.INSTANCE.getBitmap2(gift.getId(), true);
            }
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bmp);
            hierarchy.setPlaceholderImage(drawable, GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE);
            hierarchy.setFailureImage(drawable);

            Uri uri = Uri.parse(gift.getW2Url());
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(view.getController())
                    .setAutoPlayAnimations(true)
                    .build());
        }
        // The wobble animation runs for every selected gift, with or without a W2Url.
        AnimationUtils2.createDefaultWobbleAnimator(view).start();
    }

    /**
     * Looks up the encoded disk cache entry for the URL and decodes it; any missing step (empty
     * URL, request, key, entry or file) returns null.
     */
    public final Bitmap loadCachedBitmap(String url, SimpleDraweeView imageView) {
        if (TextUtils.isEmpty(url)) return null;
        final ImageRequest imageRequest = ImageRequest.fromUri(url);
        if (imageRequest == null) return null;
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, imageView);
        if (cacheKey == null) {
            return null;
        }
        BinaryResource cacheEntry = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (cacheEntry == null) {
            return null;
        }
        File file = ((FileBinaryResource) cacheEntry).getFile();
        if (file == null) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
        // Full refresh, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setGiftsWithSpan(List<GiftBean> gifts, int spanCount) {
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.spanCount = spanCount;
        notifyDataSetChanged();
    }

    /**
     * Sets the click offset inputs: grid mode makes offsetX 0, so the offset is always 0;
     * otherwise it is spanCount * 2 * INVISIBLE. With spanCount 4 a click at position 1 reports 1
     * + 4 * 8 = 33.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        offsetX = gridMode ? 0 : 2;
        hiddenVisibility = !gridMode ? View.INVISIBLE : View.VISIBLE;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public SimpleDraweeView giftImage;
        public TextView nameText, costText, maxTimeText, vipText, disableText;
        public LinearLayout cornerMarkLayout;
        public GiftPanelCallback listener;

        public GiftViewHolder(View itemView, GiftPanelCallback listener) {
            super(itemView);
            this.listener = listener;
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            costText = (TextView) itemView.findViewById(R.id.tv_gift_cost);
            maxTimeText = (TextView) itemView.findViewById(R.id.tv_gift_maxtime);
            vipText = (TextView) itemView.findViewById(R.id.tv_vip_logo);
            cornerMarkLayout = (LinearLayout) itemView.findViewById(R.id.ll_corner_mark);
            disableText = (TextView) itemView.findViewById(R.id.tv_gift_disable);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A visible disabled overlay (expired or locked gift) swallows the click.
            if (listener != null && disableText.getVisibility() != View.VISIBLE) {
                int position = getAdapterPosition();
                // Reads spanCount, offsetX and hiddenVisibility from the adapter at click time, so
                // later changes apply to existing holders.
                listener.onItemClick(v, position + spanCount * (offsetX * hiddenVisibility));
            }
        }
    }

    /**
     * Sets the membership label only for type 6 gifts; other types leave the view as it was, and
     * updateSelectionState hides it when the gift is unchecked.
     */
    public final void bindAuthText(GiftBean gift, TextView text) {
        if (gift.getType() == 6) {
            switch (gift.getAuth()) {
                // Any auth value other than -1 to -4 shows the server-provided authInfo, or hides
                // the label when that is empty.
                default:
                    if (!TextUtils.isEmpty(gift.getAuthInfo())) {
                        text.setText(gift.getAuthInfo());
                        text.setVisibility(View.VISIBLE);
                    } else {
                        text.setVisibility(View.GONE);
                    }
                    break;

                case -1:
                    text.setText("守护专属");
                    text.setVisibility(View.VISIBLE);
                    break;

                case -2:
                    text.setText("VIP专属");
                    text.setVisibility(View.VISIBLE);
                    break;

                case -3:
                    text.setText("创始会员专属");
                    text.setVisibility(View.VISIBLE);
                    break;
                case -4:
                    text.setText("年度首富专属");
                    text.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
