/*
 * Fills a RecyclerView of gift cells, one per GiftBean, with the image, name, price, a count
 * badge, up to two corner tag icons and a selected or unselected style. onBindViewHolder sets
 * every view from the bean, and bindCheckState switches colours, background, a wobble animation
 * and an exclusivity label from the bean's check flag. Clicks go through GiftViewHolder to the
 * OnItemClickListener it got when it was created. setGifts replaces the list and rebinds all rows.
 */
package live.room.ui;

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
 * 礼物列表Adapter
 */
public class GiftAdapter extends RecyclerView.Adapter {

    /**
     * Each GiftViewHolder copies this at creation, so a listener set later does not reach holders
     * that already exist.
     */
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private List<GiftBean> gifts;
    private Context context;


    public GiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gifts = gifts;
        // A null list is replaced by an empty one, so getItemCount and getGift never work on null.
        if (this.gifts == null) this.gifts = new ArrayList<GiftBean>();
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside the current list, for example any i on an
     * empty list.
     */
    public GiftBean getGift(int i) {
        return gifts.get(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.gift_store_item_view_landscape, parent, false);
            return new GiftViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GiftBean gift = gifts.get(position);
        GiftViewHolder nativeHolder = (GiftViewHolder) holder;
        // The bean is stored as the item view's tag, so code that holds the clicked view can read
        // the gift from it.
        nativeHolder.itemView.setTag(gift);
        SessionManager.getInstance().loadImage(gift.getImg(), gift.getId() + "", nativeHolder.icon, R.drawable.ic_gift_default);
        nativeHolder.nameView.setText(gift.getSubject());
        bindCheckState(gift, nativeHolder);
        // Type 7 shows the count badge and strikes through the price; every other type hides the
        // badge and shows the plain price. For example, num 5 shows "x5", and num 1000 or more
        // shows the ellipsis.
        if (gift.getType() == 7) {
            nativeHolder.numView.setVisibility(View.VISIBLE);
            String n = gift.num >= 1000 ? "···" : ("x" + gift.num);
            nativeHolder.numView.setText(n);
            String cost = gift.getCoin() + "";
            SpannableStringBuilder bd = new SpannableStringBuilder();
            bd.append(cost);
            // The span covers the whole price string, from 0 to its length, and
            // EXCLUSIVE_EXCLUSIVE keeps it from growing over text inserted at either edge.
            bd.setSpan(new StrikethroughSpan(), 0, cost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nativeHolder.costView.setText(bd);
        } else {
            nativeHolder.costView.setText(gift.getCoin() + "");
            nativeHolder.numView.setVisibility(View.GONE);
        }
        switch (gift.getExtraType()) {
            case 0:
                nativeHolder.typeIcon.setVisibility(View.GONE);
                break;
            case 1:
                nativeHolder.typeIcon.setImageResource(R.drawable.ic_gift_active);
                nativeHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                nativeHolder.typeIcon.setImageResource(R.drawable.ic_gift_new);
                nativeHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                nativeHolder.typeIcon.setImageResource(R.drawable.ic_gift_weekly);
                nativeHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                nativeHolder.typeIcon.setImageResource(R.drawable.ic_gift_hot);
                nativeHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
        }

        // 代金券礼物
        nativeHolder.typeIcon2.setVisibility(View.GONE);
        if (gift.isTicketType()) {
            // 已经有其他标签，就用第二个标志
            if (nativeHolder.typeIcon.getVisibility() == View.VISIBLE) {
                nativeHolder.typeIcon2.setImageResource(R.drawable.ic_gift_ticket);
                nativeHolder.typeIcon2.setVisibility(View.VISIBLE);
            } else {
                nativeHolder.typeIcon.setImageResource(R.drawable.ic_gift_ticket);
                nativeHolder.typeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindCheckState(GiftBean gift, GiftViewHolder nativeHolder) {
        // The selection background is drawn on the icon's parent. If that parent is not a View,
        // the check state changes nothing in the cell.
        ViewParent vp = nativeHolder.icon.getParent();
        if (vp instanceof View) {
            // Unchecked gives grey text, no background and no label. Checked gives gold text, the
            // selected background, a wobble animation and, for type 6 only, a label chosen from
            // auth.
            if (!gift.check) {
                ((View) vp).setBackgroundDrawable(null);
                // 颜色更改成灰色
                nativeHolder.nameView.setTextColor(Color.parseColor("#999999"));
                nativeHolder.costView.setTextColor(Color.parseColor("#999999"));
                nativeHolder.vipLogo.setVisibility(View.GONE);
            } else {
                // 颜色更改成金色
                nativeHolder.nameView.setTextColor(Color.parseColor("#cb9c64"));
                nativeHolder.costView.setTextColor(Color.parseColor("#cb9c64"));
                ((View) vp).setBackgroundResource(R.drawable.shape_gift_selected_bg);
                // A new animator starts on every bind of a checked gift, including the rebinds
                // that setGifts causes.
                AnimationUtils2.createDefaultWobbleAnimator(nativeHolder.icon).start();
                // Hidden first so that only a type 6 gift can show a label.
                nativeHolder.vipLogo.setVisibility(View.GONE);
                if (gift.getType() == 6) {
                    switch (gift.getAuth()) {
                        case -1:
                            nativeHolder.vipLogo.setText("守护专属");
                            nativeHolder.vipLogo.setVisibility(View.VISIBLE);
                            break;
                        case -2:
                            nativeHolder.vipLogo.setText("VIP专属");
                            nativeHolder.vipLogo.setVisibility(View.VISIBLE);
                            break;
                        case -3:
                            nativeHolder.vipLogo.setText("创始会员专属");
                            nativeHolder.vipLogo.setVisibility(View.VISIBLE);
                            break;
                        case -4:
                            nativeHolder.vipLogo.setText("年度首富专属");
                            nativeHolder.vipLogo.setVisibility(View.VISIBLE);
                            break;
                        // Any other auth value falls back to the authInfo text, and the label is
                        // hidden when that text is null or empty.
                        default:
                            if (!TextUtils.isEmpty(gift.getAuthInfo())) {
                                nativeHolder.vipLogo.setText(gift.getAuthInfo());
                                nativeHolder.vipLogo.setVisibility(View.VISIBLE);
                            } else {
                                nativeHolder.vipLogo.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setOnGiftClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * As in the constructor, null becomes an empty list, and notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
        if (this.gifts == null) {
            this.gifts = new ArrayList<GiftBean>();
        }
        notifyDataSetChanged();
    }

    /**
     * Not static, so each holder keeps a reference to the adapter that created it.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        SimpleDraweeView icon;
        TextView nameView, costView, numView;
        // 最多两种类型标志
        ImageView typeIcon, typeIcon2;
        private OnItemClickListener listener;
        TextView vipLogo;

        public GiftViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            icon = (SimpleDraweeView) view.findViewById(R.id.iv_gift_img);
            nameView = (TextView) view.findViewById(R.id.tv_gift_name);
            costView = (TextView) view.findViewById(R.id.tv_gift_cost);
            numView = (TextView) view.findViewById(R.id.tv_gift_num);
            typeIcon = (ImageView) view.findViewById(R.id.iv_gift_type);
            typeIcon2 = (ImageView) view.findViewById(R.id.iv_gift_type2);
            vipLogo = (TextView) view.findViewById(R.id.tv_vip_logo);
            // The whole cell is clickable. The click reports getAdapterPosition, which is
            // NO_POSITION (-1) if the item was removed before the click is handled.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
