/*
 * Shows football gift rows in a RecyclerView, each with the gift image, a label and an optional
 * cover overlay. setGifts copies a non-empty list into the adapter's own list and refreshes it.
 * The create and bind helpers inflate adapter_shooter_gift and let GiftViewHolder choose the label
 * text from the gift's giftType and ifFirst.
 */
package com.sohu.qianfan.live.module.shoot;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import image.ImageLoader;
import com.sohu.qianfan.live.module.shoot.data.FootballGiftBean;

import java.util.ArrayList;
import java.util.List;

public class ShooterGiftAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and is never reassigned, so getItemCount needs no null check.
     */
    private List<FootballGiftBean> gifts=new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GiftViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent,viewType);
    }


    public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shooter_gift, parent, false);
        return new GiftViewHolder(view);
    }


    public void bindViewHolder(GiftViewHolder holder, int position) {
        holder.bind(gifts.get(position),position);
    }

    public void setGifts(List<FootballGiftBean> gifts) {
        // A null or empty list is ignored, so the previous gifts stay on screen and setGifts
        // cannot clear the adapter.
        if(gifts==null || gifts.size()==0) return;

        // The contents are copied, so later changes to the caller's list reach the adapter only
        // through another setGifts call.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    protected class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView giftText;
        private View coverView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage=(ImageView) itemView.findViewById(R.id.iv_gift_shooter);
            giftText=(TextView) itemView.findViewById(R.id.tv_gift_game);
            coverView=itemView.findViewById(R.id.view_gift_cover);
        }
        public void bind(FootballGiftBean bean,int position){
            // The image is cleared when giftPic is empty, so a recycled row does not show a stale
            // picture.
            if(!TextUtils.isEmpty(bean.giftPic))
                ImageLoader.getInstance().displayImage(bean.giftPic,giftImage);
            else
                giftImage.setImageDrawable(null);
            // Type 102 shows the bare name, and any other type appends the count; for example,
            // name "Ball" with giftNum 3 gives "Ball*3".
            if(bean.giftType!=102){
                giftText.setText(bean.giftName+"*"+bean.giftNum);
            }else {
                giftText.setText(bean.giftName);
            }
            // An ifFirst of -1 shows the cover and replaces the label set above with giftAttach.
            // Otherwise the cover is hidden, so recycled rows lose it.
            if(bean.ifFirst==-1){
                coverView.setVisibility(View.VISIBLE);
                giftText.setText(bean.giftAttach);
            }else {
                coverView.setVisibility(View.GONE);
            }
        }
    }
}
