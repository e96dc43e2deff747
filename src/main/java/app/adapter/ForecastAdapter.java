/*
 * Shows forecast entries as cards. Each card has a title, a start date and time or a live badge,
 * an optional picture and introduction, and one bottom action group chosen from the entry's inTime
 * and showStatus. bindHolder sets every view on each bind because holders are recycled, and it
 * gives each clickable view a small listener object that holds this adapter and the bean.
 * Following runs from FocusClickListener to requestFocus to FocusCallback, which updates the same
 * row's views. The three date formats, the picture height and the error image are built once in
 * the constructor and read by every ForecastHolder.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.utils.ApiRequests;
import app.runtime.DeviceInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import app.dialog.LoginDialog;
import app.util2.AppUtils;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastHolder> {

    /**
     * Parses the starttime strings; a string that does not match gives null in bindHolder, and
     * only successfully parsed dates reach dateFormat and timeFormat.
     */
    private SimpleDateFormat startFormat; // 开播日期格式
    private SimpleDateFormat dateFormat; // 日期提示格式
    private SimpleDateFormat timeFormat; // 时间提示格式

    private int imageHeight; // 配图高度
    private ArrayList<ForecastBean> forecastList; // 预告列表

    /**
     * Package-visible so the listener classes can use it for toasts, dialogs and screen launches.
     */
    Activity activity;
    private NinePatchDrawable errorDrawable;

    public ForecastAdapter(Activity context) {
        this.activity = context;
        startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        dateFormat = new SimpleDateFormat("MM月dd日");
        timeFormat = new SimpleDateFormat("HH:mm");
        Bitmap ninePatchBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_error_logo);
        // Builds the nine-patch from the decoded bitmap's own chunk, so the error image stretches
        // as a nine-patch inside each card's picture.
        errorDrawable = new NinePatchDrawable(context.getResources(), new NinePatch(ninePatchBitmap, ninePatchBitmap.getNinePatchChunk(), null));
        // The picture height follows the screen width: a 1080-pixel-wide screen gives 1080 ×
        // 0.56266665 ≈ 607.68, truncated to 607.
        imageHeight = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.56266665f);
    }

    public void setForecasts(List<ForecastBean> forecasts) {
        // Null or empty input leaves the current list and display unchanged; otherwise the given
        // list itself becomes the backing list.
        if (forecasts == null || forecasts.size() == 0) {
            return;
        }
        forecastList = (ArrayList<ForecastBean>) forecasts;
        notifyDataSetChanged();
    }

    @Override
    public ForecastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ForecastHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ForecastHolder holder, int position) {
        ForecastBean forecast = forecastList.get(position);
        // The title and its click are set when shareTxt is non-empty, and cleared otherwise.
        if (!TextUtils.isEmpty(forecast.shareTxt)) {
            holder.titleText.setText(forecast.shareTxt);
            bindShareClick(forecast, holder.titleText);
        } else {
            holder.titleText.setText("");
            holder.titleText.setOnClickListener(null);
        }

        String date = "";
        String time = "";
        if (!TextUtils.isEmpty(forecast.starttime)) {
            // parse with a ParsePosition returns null instead of throwing on a bad string, so date
            // and time then stay empty.
            Date startDate = startFormat.parse(forecast.starttime, new ParsePosition(0));
            if (startDate != null) {
                date = dateFormat.format(startDate);
                time = timeFormat.format(startDate);
            }
        }

        // 是否在开播时间
        if (forecast.inTime == 2 && forecast.showStatus == 1) {
            // In the live state, the play button and the live label replace the date and time.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.livingText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            bindPlayClick(forecast, holder.playButton); // 播放按钮
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.livingText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.dateText.setText(date);
            holder.timeText.setText(time);
        }

        // 隐藏底部菜单
        holder.focusLayout.setVisibility(View.GONE);
        holder.shareLayout.setVisibility(View.GONE);
        holder.backLayout.setVisibility(View.GONE);
        holder.stopLayout.setVisibility(View.GONE);
        holder.goToSeeLayout.setVisibility(View.GONE);

        // With all groups hidden above, exactly one is now shown: inTime 1 shows either the stop
        // marker (no vid) or replay, the live state shows go-to-see, and any other state shows
        // follow plus share.
        if (forecast.inTime == 1) {
            // An empty vid means there is no recording, so the ended marker is shown with no click
            // bound to it.
            if (TextUtils.isEmpty(forecast.vid)) { // 停播
                holder.stopLayout.setVisibility(View.VISIBLE);
            } else {
                holder.backLayout.setVisibility(View.VISIBLE); // 能够回放
                bindReplayClick(forecast, holder.backLayout);
            }
        } else if (forecast.inTime == 2 && forecast.showStatus == 1) {
            holder.goToSeeLayout.setVisibility(View.VISIBLE);
            // As with the title and the picture, this click starts the LivePreloader room preload.
            bindShareClick(forecast, holder.goToSeeLayout);
        } else {
            holder.focusLayout.setVisibility(View.VISIBLE);
            holder.shareLayout.setVisibility(View.VISIBLE);
            bindFocusButton(forecast, holder.focusLayout, holder.isFocusText); // 关注
            bindDetailClick(forecast, holder.shareLayout); // 分享
        }

        // Without imgApp the picture is hidden and its space collapses; with imgApp, a click on
        // the picture also starts the room preload.
        if (!TextUtils.isEmpty(forecast.imgApp)) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageURI(forecast.imgApp);
            bindShareClick(forecast, holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(forecast.introduceTxt)) {
            holder.detailsText.setVisibility(View.VISIBLE);
            holder.detailsText.setText(forecast.introduceTxt);
        } else {
            holder.detailsText.setVisibility(View.GONE);
        }
    }

    private void bindShareClick(ForecastBean forecast, View button) {
        button.setOnClickListener(new ShareClickListener(this, forecast));
    }

    private void bindReplayClick(ForecastBean forecast, LinearLayout layout) {
        layout.setOnClickListener(new ReplayClickListener(this, forecast));
    }

    private void bindFocusButton(ForecastBean forecast, LinearLayout layout, TextView statusText) {
        // The follow state comes from the bean: isFocus == 1 shows the selected, followed state,
        // and any other value shows the follow prompt.
        if (forecast.isFocus == 1) {
            layout.setSelected(true);
            statusText.setText("已关注");
        } else {
            layout.setSelected(false);
            statusText.setText("关注");
        }
        layout.setOnClickListener(new FocusClickListener(this, forecast, statusText));
    }

    /**
     * A guest gets the login dialog and no request is sent. A logged-in user sends orderId and
     * type "1", and FocusCallback updates statusText and layout when the request succeeds.
     */
    void requestFocus(String forecastId, TextView statusText, View layout) {
        if (!AppUtils.isLoggedIn()) {
            LoginDialog.show(activity, R.string.login_hints);
        } else {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("orderId", forecastId);
            params.put("type", "1");
            ApiRequests.getActivityOrder(params, new FocusCallback(this, statusText, layout));
        }
    }

    private void bindDetailClick(ForecastBean forecast, LinearLayout shareLayout) {
        // The forecast is stored as the view's tag because ForecastDetailClickListener reads the
        // bean from the tag, not from a field.
        if (forecast == null || shareLayout == null) {
            return;
        }
        shareLayout.setTag(forecast);
        shareLayout.setOnClickListener(new ForecastDetailClickListener(this));
    }

    private void bindPlayClick(ForecastBean forecast, ImageView playButton) {
        if (forecast == null || playButton == null) {
            return;
        }
        playButton.setOnClickListener(new ShareButtonListener(this, forecast));
    }

    @Override
    public int getItemCount() {
        // Before any list is set there are zero rows, so bindHolder never runs until setForecasts
        // supplies data.
        return forecastList == null ? 0 : forecastList.size();
    }

    public ForecastHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_forecast_list, parent, false);
        ForecastHolder holder = new ForecastHolder(view);
        return holder;
    }

    /**
     * An inner, non-static class so its constructor can read the adapter's imageHeight and
     * errorDrawable. Both are ready before any holder is created.
     */
    class ForecastHolder extends RecyclerView.ViewHolder {

        private TextView livingText; // 直播中状态显示文字
        private TextView dateText; // 预告日期
        private TextView timeText; // 预告时间
        private TextView titleText; // 预告标题
        private LinearLayout focusLayout; // 关注按钮
        private LinearLayout shareLayout; // 分享按钮
        private LinearLayout backLayout; // 回放按钮
        private LinearLayout stopLayout; // 直播结束按钮
        private LinearLayout goToSeeLayout; // 点击收看
        private TextView isFocusText; // 关注状态文字
        private SimpleDraweeView imageView; // 预告配图
        private TextView detailsText; // 预告详情
        private ImageView playButton; // 直播中按钮图标

        public ForecastHolder(View itemView) {
            super(itemView);
            livingText = (TextView) itemView.findViewById(R.id.tv_living);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_forecast_title);
            focusLayout = (LinearLayout) itemView.findViewById(R.id.ll_forecast_focus);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_forecast_share);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_forecast_back);
            stopLayout = (LinearLayout) itemView.findViewById(R.id.ll_forecast_stop);
            goToSeeLayout = (LinearLayout) itemView.findViewById(R.id.ll_go_to_see);
            isFocusText = (TextView) itemView.findViewById(R.id.tv_is_focus);

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_forecast_image);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // The picture height is fixed once per holder, so every card's picture gets the
            // width-derived height.
            lp.height = imageHeight;
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(errorDrawable);
                hierarchy.setFailureImage(errorDrawable);
            }
            detailsText = (TextView) itemView.findViewById(R.id.tv_forecast_details);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
        }
    }


}
