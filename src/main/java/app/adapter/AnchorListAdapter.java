/*
 * Binds home-page anchor beans to two-column cards in a RecyclerView. The constructor measures the
 * screen once to get the card width and the two cover heights, builds one placeholder for each
 * cover shape, and sets bounds on the two count icons. onBindViewHolder then fills each card,
 * choosing the cover shape by row parity through loadCover and formatting the count through
 * setFanCount. Odd positions get a square cover from getPic51 and even positions a tall cover from
 * getPic74, and getItemViewType keeps the two parities in separate recycling pools. For live
 * anchors the room id is also passed to UrlParseManager.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ConfigHolder;
import android.widget.TextView;

import app.live.controller.UrlParseManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.ui.view.RoundCornerImageView;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.AnchorViewHolder> {

    /**
     * Replaced as a whole by setAnchors. It must be non-null, because getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<HomePageAnchorBean> anchors;

    Context context;

    /**
     * Square placeholder for odd rows: the error logo centred on a canvas of cardWidth by
     * cardSize.
     */
    private Drawable oddCoverPlaceholder;
    /**
     * Tall placeholder for even rows: the same logo centred on a canvas of cardWidth by
     * cardHeight.
     */
    private Drawable evenCoverPlaceholder;

    /**
     * Both icons get explicit bounds in the constructor, because setCompoundDrawables draws a
     * drawable at its own bounds, which would otherwise be empty.
     */
    private Drawable onlineIcon;
    private Drawable fansIcon;

    private int cardWidth;
    private int cardHeight;
    /**
     * Always equal to cardWidth; it is the side of the square odd-row cover.
     */
    private int cardSize;

    /**
     * The context is cast to BaseActivity to read the display metrics, so passing any other
     * Context throws ClassCastException.
     */
    public AnchorListAdapter(List<HomePageAnchorBean> anchors, Context c) {
        context = c;
        this.anchors = anchors;

        // Worked example: if widthPixels minus the px_80 offset is 1000, cardWidth is 500,
        // cardHeight is (int)(500 × 1.3703704) = 685, and cardSize is 500.
        DisplayMetrics metrics = new DisplayMetrics();
        ((BaseActivity)c).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 两列卡片，宽度为屏幕宽度去掉边距后的一半
        cardWidth = (metrics.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.px_80)) / 2;
        // 竖版封面高度约为宽度的 1.37 倍
        cardHeight = (int) (cardWidth * 1.3703704f);
        cardSize = cardWidth;

        // Both placeholders are built once here and shared by every row of the matching parity.
        oddCoverPlaceholder = new BitmapDrawable(context.getResources(), BitmapUtils.centerBitmapOnCanvas(context.getResources(),
                R.drawable.ic_error_logo, cardWidth, cardSize));

        evenCoverPlaceholder = new BitmapDrawable(context.getResources(), BitmapUtils.centerBitmapOnCanvas(context.getResources(),
                R.drawable.ic_error_logo, cardWidth, cardHeight));

        fansIcon = context.getResources().getDrawable(R.drawable.ic_home_anchor_fans);
        // Bounds are set only on a non-null icon; a null icon passed to setCompoundDrawables draws
        // no left drawable.
        if (fansIcon != null) {
            fansIcon.setBounds(0, 0, fansIcon.getMinimumWidth(), fansIcon.getMinimumHeight());
        }

        onlineIcon = context.getResources().getDrawable(R.drawable.ic_home_anchor_online);
        if (onlineIcon != null) {
            onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(), onlineIcon.getMinimumHeight());
        }
    }

    /**
     * Keeps the given list as it is and redraws every row.
     */
    public void setAnchors(List<HomePageAnchorBean> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_anchor_list, parent, false);
        return new AnchorViewHolder(view);
    }

    /**
     * Returns 0 for even positions and 1 for odd ones. onCreateViewHolder ignores the type, but
     * RecyclerView pools holders by it, so a recycled card goes back only to a row of the same
     * parity, whose cover height it already has.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        // Fills the card in this order: the cover through loadCover, the corner mark through the
        // bean's showMark, the count text and padding through setFanCount, the name, and then a
        // new click listener that holds this adapter and this row's bean.
        HomePageAnchorBean anchor = anchors.get(position);

        loadCover(holder.avatar, position, anchor);

        anchor.showMark(holder.cornerMark);
        setFanCount(anchor.getFocus(), holder.fansView);
        holder.nameView.setText(anchor.getName());
        holder.rootView.setOnClickListener(new HomeAnchorClickListener(this, anchor));
        // A getLive() value of 1 marks a live anchor: the count gets the online icon and the room
        // id goes to UrlParseManager's enqueueRoom. Any other value shows the fans icon.
        if (anchor.getLive() == 1) {
            holder.fansView.setCompoundDrawables(onlineIcon, null, null, null);
            UrlParseManager.getInstance().enqueueRoom(anchor.getRoomid());
        } else {
            holder.fansView.setCompoundDrawables(fansIcon, null, null, null);
        }

        // Resource id 0 clears the icon, so a card recycled from an anniversary row does not keep
        // it.
        if (anchor.getYearParty() == 0) {
            holder.anniversaryIcon.setImageResource(0);
        } else {
            holder.anniversaryIcon.setImageResource(R.drawable.icon_anniversary);
        }
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    /**
     * Looks up the card's six views once per inflation, so binding does not repeat findViewById.
     */
    static class AnchorViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private RoundCornerImageView avatar;
        private TextView nameView;
        private TextView fansView;
        private ImageView cornerMark;
        private ImageView anniversaryIcon;

        AnchorViewHolder(View itemView) {
            super(itemView);

            avatar = (RoundCornerImageView) itemView.findViewById(R.id.iv_live_anchor_avater);
            rootView = itemView.findViewById(R.id.rl_anchor_list_root_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_live_anchor_name);
            fansView = (TextView) itemView.findViewById(R.id.tv_live_anchor_fans);
            cornerMark = (ImageView) itemView.findViewById(R.id.iv_live_anchor_corner_mark);
            anniversaryIcon = (ImageView) itemView.findViewById(R.id.iv_icon_anniversary);
        }
    }

    /**
     * Counts under 10000 show as they are. From 10000 to 99999 they show one decimal, e.g. 12345
     * becomes 1.2万. From 100000 up the value is truncated, e.g. 123456 becomes 12万. A fansNum that
     * is missing or does not parse as a decimal int shows as 0.
     */
    private void setFanCount(String fansNum, TextView fans) {
        int fanNum;
        try {
            fanNum = Integer.parseInt(fansNum);
        } catch (NumberFormatException e) {
            fanNum = 0;
        }
        int offsetWan = 10000;
        String num;
        if (fanNum >= 10 * offsetWan) {
            num = "" + (fanNum / offsetWan) + "万";
        } else if (fanNum >= offsetWan) {
            // Boundary example: 99999 takes this branch. 9.9999 × 10 = 99.999, which rounds to
            // 100, and 100 / 10f gives 10.0万.
            num = "" + (Math.round((float) fanNum / offsetWan * 10)) / 10f + "万";
        } else {
            num = "" + fanNum;
        }

        // Counts of one million (100万) or more get 6 px of compound drawable padding instead of
        // 12. For example, 1234567 shows as 123万 with padding 6.
        if (fanNum >= 100 * offsetWan) {
            fans.setCompoundDrawablePadding(6);
        } else {
            fans.setCompoundDrawablePadding(12);
        }
        fans.setText(num);
    }

    /**
     * Chooses the cover by the parity of position i. Odd rows use getPic51 at a square height of
     * cardWidth, even rows use getPic74 at cardHeight, and each uses the placeholder of its own
     * shape. When the chosen picture string is empty, the height is left unchanged and no load
     * starts.
     */
    private void loadCover(ImageView coverView, int i, HomePageAnchorBean anchor) {
        String pic = null;
        Drawable placedHolder = null;
        ViewGroup.LayoutParams coverLayoutParams = coverView.getLayoutParams();

        if ((i % 2) != 0) {
            if (!TextUtils.isEmpty(anchor.getPic51())) {
                coverLayoutParams.height = cardWidth;
                pic = anchor.getPic51();
                placedHolder = oddCoverPlaceholder;

            }
        } else {
            if (!TextUtils.isEmpty(anchor.getPic74())) {
                coverLayoutParams.height = cardHeight;
                pic = anchor.getPic74();
                placedHolder = evenCoverPlaceholder;
            }
        }

        // The layout params are always written back; the height set above takes effect only
        // through setLayoutParams.
        coverView.setLayoutParams(coverLayoutParams);
        if (!TextUtils.isEmpty(pic)) {
            // The placeholder for this parity is passed as the loading drawable for this single
            // display call.
            ConfigHolder.getFreshConfig().setLoadingDrawable(placedHolder).displayWithDefaults(pic, coverView);
        }
    }
}
