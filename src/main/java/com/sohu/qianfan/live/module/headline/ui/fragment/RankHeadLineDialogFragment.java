/*
 * Offers the viewer a one-tap gift bundle worth at least a given coin price, framed by its texts
 * as helping a host to a top rank or week star. showGrabDialog picks a gift and a count from the
 * cached gift list and shows this fragment with gift, count and type as arguments. With no usable
 * cache, it fetches the list, stores it and retries. onViewCreated registers on the default
 * EventBus and binds the views; the button passes the bundle to HeadLineGiftManager, and a
 * GiftSentEvent then closes the dialog.
 */
package com.sohu.qianfan.live.module.headline.ui.fragment;

import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.torvelio.GiftResourceCache;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftNewBean;
import com.sohu.qianfan.bean.GiftNewListBean;

import app.util2.QianfanApi;

import org.greenrobot.eventbus.Subscribe;

import app.headline.HeadLineGiftManager;

import app.net.ResponseCallback;


public class RankHeadLineDialogFragment extends DialogFragment {

    public static final String TAG = "RankHeadLineDialogFragment";

    public final static int TYPE_TOP_RANK = 0;
    public final static int TYPE_WEEK_STAR_RANK = 1;

    /**
     * The three argument keys written here are the ones bindGrabViews reads back, so a rename must
     * change both sides.
     */
    public static RankHeadLineDialogFragment newInstance(GiftNewBean gift, int giftNum, int type) {
        Bundle args = new Bundle();
        args.putParcelable("gift_bean", gift);
        args.putInt("gift_num", giftNum);
        args.putInt("type", type);
        RankHeadLineDialogFragment fragment = new RankHeadLineDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Walks getAddPrefixList in order and takes the first gift priced from 1000 to 500000 coins
     * that can still cover grabPrice within its count limit. A maxNum of zero or less means no
     * limit. If no gift fits, nothing is shown. Example: with grabPrice 25000, a 3000-coin gift
     * capped at 5 is skipped because 15000 < 25000, and a following unlimited 1000-coin gift gives
     * a count of 25.
     */
    public static void showGrabDialog(final FragmentManager manager, final long grabPrice) {
        GiftNewListBean giftListBean = null;
        String giftCache = GiftResourceCache.loadCache(2);
        if (!TextUtils.isEmpty(giftCache)) {
            try {
                giftListBean = new Gson().fromJson(giftCache, GiftNewListBean.class);
            } catch (JsonSyntaxException e) {
                // A malformed cache counts as empty, which sends control to the fetch branch
                // below.
                giftListBean = null;
            }
        }
        if (giftListBean != null && !giftListBean.getAddPrefixList().isEmpty()) {
            GiftNewBean grabGift = null;
            int grabGiftNum = 1;
            for (GiftNewBean gift : giftListBean.getAddPrefixList()) {
                if (gift.getCoin() < 1000 || gift.getCoin() > 500000) continue;
                if (gift.getMaxNum() > 0 && gift.getCoin() * gift.getMaxNum() < grabPrice)
                    continue;
                // Rounds up so the bundle never falls short of the price: grabPrice 2500 with a
                // 1000-coin gift gives ceil(2.5) = 3.
                grabGiftNum = (int) Math.ceil((float) grabPrice / gift.getCoin());
                if (gift.getMaxNum() > 0 && grabGiftNum > gift.getMaxNum()) continue;
                grabGift = gift;
                break;
            }
            if (grabGift == null) {
                return;
            }
            newInstance(grabGift, grabGiftNum, TYPE_TOP_RANK).show(manager, TAG);
        } else {
            // The body is cached first, so the recursive call below takes the cache branch.
            // hasPrefixGifts stops that recursion from fetching again when the server list has no
            // prefix gifts.
            QianfanApi.fetchPayGiftList(new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String result) {
                    GiftResourceCache.saveCache(result, 2);
                    // Showing after the manager has saved its state or been destroyed would fail,
                    // so the dialog is dropped. The cache is still updated for the next call.
                    if (manager.isStateSaved() || manager.isDestroyed()) {
                        return;
                    }
                    if (hasPrefixGifts(result)) {
                        showGrabDialog(manager, grabPrice);
                    }
                }
            });
        }
    }

    /**
     * Returns false for an empty string, JSON that Gson rejects or a null parse. It returns true
     * only when the add-prefix list has an entry.
     */
    private static boolean hasPrefixGifts(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            GiftNewListBean bean = new Gson().fromJson(json, GiftNewListBean.class);
            return bean != null && !bean.getAddPrefixList().isEmpty();
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the dialog window's own background so only the layout's drawing shows.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_headline, container, false);
    }

    /**
     * Needs getView(), so it only works after onCreateView; onViewCreated is its caller. The price
     * shown is coin times count, for example 1000 × 3 = 3000. A type other than the two constants
     * leaves the title image, title text and button label as the layout defines them.
     */
    public final void bindGrabViews() {
        final GiftNewBean gift = getArguments().getParcelable("gift_bean");
        final int num = getArguments().getInt("gift_num");
        final int type = getArguments().getInt("type");

        ImageView ivGift = getView().findViewById(R.id.iv_rank_grab_gift);
        Glide.with(this).load(gift.getImg()).into(ivGift);
        TextView tvName = getView().findViewById(R.id.tv_rank_grab_gift_name);
        tvName.setText(String.valueOf(gift.getSubject() + "*" + num));
        TextView tvPrice = getView().findViewById(R.id.tv_rank_grab_gift_price);
        tvPrice.setText(String.format("价值：%d帆币", gift.getCoin() * num));

        ImageView ivTitle = getView().findViewById(R.id.iv_rank_grab_title);
        TextView tvTitle = getView().findViewById(R.id.tv_rank_grab_title);
        Button btnGrab = getView().findViewById(R.id.btn_rank_grab);
        if (type == TYPE_TOP_RANK) {
            ivTitle.setImageResource(R.drawable.ic_grab_top_rank);
            tvTitle.setText("送给主播以下礼物，帮TA得头条");
            btnGrab.setText("一键抢TOP主播");
        } else if (type == TYPE_WEEK_STAR_RANK) {
            ivTitle.setImageResource(R.drawable.ic_grab_week_star_rank);
            tvTitle.setText("送给主播以下礼物，帮TA抢周星");
            btnGrab.setText("一键抢周星");
        }
        btnGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unknown type keeps -1, so the click sends nothing.
                int tpmType = -1;
                if (type == TYPE_TOP_RANK) {
                    tpmType = 111148;
                } else if (type == TYPE_WEEK_STAR_RANK) {
                    tpmType = 111143;
                }
                if (tpmType > 0) {
                    HeadLineGiftManager.getInstance().sendGift(gift, num, getContext(), tpmType);
                }
            }
        });
        getView().findViewById(R.id.iv_rank_grab_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before binding so the GiftSentEvent from this dialog's button is
        // received; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        bindGrabViews();
    }


    /**
     * Any GiftSentEvent closes the dialog, whatever gift or count it carries.
     */
    @Subscribe
    public void onSendGift(HeadLineGiftManager.GiftSentEvent giftSent) {
        dismiss();
    }

}
