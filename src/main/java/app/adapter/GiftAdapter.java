/*
 * Shows one page of a gift store grid. Each cell has the gift picture, name and price, plus a
 * count and a struck-through price for type 7 gifts, up to two tag icons, and, when selected, a
 * highlight with an exclusivity label. The gift list and the page number come from the constructor
 * or from setGifts; a null list is replaced by an empty one, so getItemCount always has a list to
 * measure. Clicks pass from GiftHolder to the OnItemClickListener, with the adapter position
 * turned into a position across all pages.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.net.SessionManager;
import app.util2.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物Adapter
 */
public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GiftBean> gifts;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    /**
     * The page number; a click reports its position shifted by 8 cells for each page.
     */
    private int selectedIndex = 0; // 第几页

    public GiftAdapter(Context context, List<GiftBean> gifts, int selectedIndex) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gifts = gifts;
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gift_store_item_view, parent, false);
        // The listener is copied into each holder when the holder is created, so a listener set
        // later reaches only holders created after that.
        return new GiftHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftBean gift = gifts.get(position);

        GiftHolder giftHolder = (GiftHolder) holder;
        // 设置礼物图片
        SessionManager.getInstance().loadImage(gift.getImg(), gift.getId() + "",
                giftHolder.giftImage, R.drawable.ic_gift_default);

        // 设置礼物名
        giftHolder.nameText.setText(gift.getSubject());

        // Selection is applied before the count and tags; it sets the name and price text colors,
        // the highlight and the VIP label.
        bindSelection(gift, giftHolder);

        // Type 7 gifts show a count badge: a num of 999 reads "x999", and 1000 or more reads
        // "···". Their price is shown struck through.
        if (gift.getType() == 7){
            giftHolder.numText.setVisibility(View.VISIBLE);
            //数量
            String numText = null;
            if (gift.num >=1000){
                numText = "···";
            }else{
                numText =  "x"+gift.num;
            }
            giftHolder.numText.setText(numText);
            //金额
            String originalCoin = gift.getCoin()+"";
            // The span covers the whole coin text, so for a coin of 50 it runs from character 0 to
            // 2.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(originalCoin);
            builder.setSpan(new StrikethroughSpan(), 0, originalCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Span.EXCLUSIVE_EXCLUSIVE spans cannot have a zero length
            giftHolder.costText.setText(builder);

        }else {
            // Other types show the plain price and hide any count badge left over from a recycled
            // cell.
            giftHolder.costText.setText(String.valueOf(gift.getCoin()));
            giftHolder.numText.setVisibility(View.GONE);
        }

        // 设置礼物标签(活动、新品、周礼物、热门)
        switch (gift.getExtraType()) {
            // Extra types 1–4 each select one tag image, and 0 hides the tag.
            case 0:
                giftHolder.typeIcon.setVisibility(View.GONE);
                break;
            case 1:
                giftHolder.typeIcon.setImageResource(R.drawable.ic_gift_active);
                giftHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                giftHolder.typeIcon.setImageResource(R.drawable.ic_gift_new);
                giftHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                giftHolder.typeIcon.setImageResource(R.drawable.ic_gift_weekly);
                giftHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                giftHolder.typeIcon.setImageResource(R.drawable.ic_gift_hot);
                giftHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
        }

        // The second slot is hidden first so a recycled cell never keeps an earlier ticket icon.
        giftHolder.typeIcon2.setVisibility(View.GONE);
        if (gift.isTicketType()) {
            // A ticket gift uses the second slot only when the first slot already holds an
            // extra-type tag; otherwise the ticket icon takes the first slot.
            if (giftHolder.typeIcon.getVisibility() == View.VISIBLE) {
                giftHolder.typeIcon2.setImageResource(R.drawable.ic_gift_ticket);
                giftHolder.typeIcon2.setVisibility(View.VISIBLE);
            } else {
                giftHolder.typeIcon.setImageResource(R.drawable.ic_gift_ticket);
                giftHolder.typeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选中状态
     * @param gift
     * @param holder
     */
    private void bindSelection(GiftBean gift, GiftHolder holder) {
        // The highlight background is set on the image's parent view; if that parent is not a
        // View, this method changes nothing.
        ViewParent parent = holder.giftImage.getParent();
        if (parent instanceof View) {
            // Unselected cells have no background, the name and price in the plain color, and the
            // VIP label hidden.
            if (!gift.check) { // 无选中状态
                ((View) parent).setBackgroundDrawable(null);
                holder.nameText.setTextColor(Color.parseColor("#999999"));
                holder.costText.setTextColor(Color.parseColor("#999999"));
                holder.vipLogoText.setVisibility(View.GONE);
            } else {
                holder.nameText.setTextColor(Color.parseColor("#cb9c64"));
                holder.costText.setTextColor(Color.parseColor("#cb9c64"));
                ((View) parent).setBackgroundResource(R.drawable.shape_gift_selected_bg);
                // The wobble starts on every bind of a checked gift, so rebinding a selected cell
                // plays it again.
                AnimationUtils2.createDefaultWobbleAnimator(holder.giftImage).start();

                // VIP专属标签
                if (gift.getType() == 6) {
                    switch (gift.getAuth()) {
                        case -1:
                            holder.vipLogoText.setText("守护专属");
                            holder.vipLogoText.setVisibility(View.VISIBLE);
                            break;
                        case -2:
                            holder.vipLogoText.setText("VIP专属");
                            holder.vipLogoText.setVisibility(View.VISIBLE);
                            break;
                        case -3:
                            holder.vipLogoText.setText("创始会员专属");
                            holder.vipLogoText.setVisibility(View.VISIBLE);
                            break;
                        case -4:
                            holder.vipLogoText.setText("年度首富专属");
                            holder.vipLogoText.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (!TextUtils.isEmpty(gift.getAuthInfo())) {
                                holder.vipLogoText.setText(gift.getAuthInfo());
                                holder.vipLogoText.setVisibility(View.VISIBLE);
                            } else {
                                holder.vipLogoText.setVisibility(View.GONE);
                            }
                            break;
                    }
                } else {
                    holder.vipLogoText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置礼物和选中页信息
     * @param gifts
     * @param selectedIndex
     */
    public void setGifts(List<GiftBean> gifts, int selectedIndex) {
        // Null is handled the same way as in the constructor, and notifyDataSetChanged rebinds
        // every cell for the new page.
        this.gifts = gifts;
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    private class GiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView giftImage; // 礼物图片
        TextView nameText; // 礼物名
        TextView costText; // 礼物花费数量
        TextView numText; // 礼物数量
        ImageView typeIcon; // 标签
        ImageView typeIcon2;
        TextView vipLogoText; // VIP专属标签
        private OnItemClickListener listener;

        GiftHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            costText = (TextView) itemView.findViewById(R.id.tv_gift_cost);
            numText = (TextView) itemView.findViewById(R.id.tv_gift_num);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_gift_type);
            typeIcon2 = (ImageView) itemView.findViewById(R.id.iv_gift_type2);
            vipLogoText = (TextView) itemView.findViewById(R.id.tv_vip_logo);
            // The holder handles item clicks itself and forwards them only when a listener was
            // given.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // For example, on page 2 a value of 3 from getAdapterPosition() reports 3 + 2 × 8 = 19.
                listener.onItemClick(v, getAdapterPosition() + selectedIndex * 8);
            }
        }
    }
}
