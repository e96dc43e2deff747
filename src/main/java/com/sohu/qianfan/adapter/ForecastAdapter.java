/*
 * Feeds a RecyclerView with forecast cards, one per ForecastBean, each showing a title, a
 * description, a cover image and a start date and time. setForecasts stores the list and triggers
 * a rebind. onBindViewHolder then uses the bean's inTime, showStatus and vid fields to choose
 * which action area is visible and which click handler the card root gets. The follow button sends
 * a request through QianfanApi; on success it sets the matching bean's isFocus and rebinds every
 * row. Other clicks open a room, a replay screen, a web page or a share dialog, all started from
 * the activity given to the constructor.
 */
package com.sohu.qianfan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.ysbing.yshare_base.YShareConfig;

import app.util.UserPrefs;
import app.util.ToastUtils;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import app.log.qf.Logger;

import app.runtime.DeviceInfo;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

/**
 * desc :   预告适配器
 */
@Deprecated
public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder> {


    /**
     * startTimeFormat parses the bean's starttime string, and dateFormat and timeFormat turn the
     * parsed Date into the month-day text and the hour:minute text shown on the card.
     */
    private SimpleDateFormat startTimeFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    protected FragmentActivity activity;
    /**
     * Stays null until setForecasts receives a non-empty list, so getItemCount reports 0 until
     * then.
     */
    private ArrayList<ForecastBean> forecasts;
    /**
     * Computed once in the constructor and applied to the image of every holder that
     * ForecastViewHolder creates.
     */
    private int imageHeight;//图片高度

    private NinePatchDrawable errorDrawable;

    public ForecastAdapter(FragmentActivity activity) {
        this.activity = activity;
        startTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault());
        dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The error drawable is built once here, and each image hierarchy gets its own copy of it.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_error_logo);
        NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        errorDrawable = new NinePatchDrawable(activity.getResources(), patch);
        // The screen width is multiplied by the constant and the int cast truncates the result; a
        // 1080-pixel-wide screen gives 1080 × 0.56266665 ≈ 607.68, so the image is 607 pixels
        // high.
        imageHeight = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.56266665F);
    }

    /**
     * Null or empty input is ignored, so the previous list stays on screen rather than being
     * cleared. The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
     * ClassCastException.
     */
    public void setForecasts(List<ForecastBean> forecasts) {
        if (forecasts == null || forecasts.size() == 0) {
            return;
        }
        this.forecasts = (ArrayList<ForecastBean>) forecasts;
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return forecasts == null ? 0 : forecasts.size();
    }

    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_forecast_list, parent, false);
        return new ForecastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ForecastViewHolder viewHolder, int position) {
        // Each view is set on every bind, in both the shown and the hidden branch, because holders
        // are recycled and would otherwise keep the previous item's text and visibility.
        ForecastBean bean = forecasts.get(position);
        if (!TextUtils.isEmpty(bean.shareTxt)) {
            viewHolder.getTvTitle().setText(bean.shareTxt);
        } else {
            viewHolder.getTvTitle().setText("");
        }
        String date = "";
        String time = "";
        if (!TextUtils.isEmpty(bean.starttime)) {
            // Parsing with a ParsePosition returns null instead of throwing when the text does not
            // match the pattern, and date and time then stay empty strings.
            Date dataTime = startTimeFormat.parse(bean.starttime, new ParsePosition(0));
            if (dataTime != null) {
                date = dateFormat.format(dataTime);
                time = timeFormat.format(dataTime);
            }
        }

        // The play icon and the living label show only when inTime is 2 and showStatus is 1. Every
        // other combination shows the date and time text instead, which is empty if parsing
        // failed.
        if (bean.inTime == 2 && bean.showStatus == 1) {
            viewHolder.getBtnPlay().setVisibility(View.VISIBLE);
            viewHolder.getTvLiving().setVisibility(View.VISIBLE);
            viewHolder.getTvDate().setVisibility(View.GONE);
            viewHolder.getTvTime().setVisibility(View.GONE);

        } else {
            viewHolder.getBtnPlay().setVisibility(View.GONE);
            viewHolder.getTvLiving().setVisibility(View.GONE);
            viewHolder.getTvDate().setVisibility(View.VISIBLE);
            viewHolder.getTvTime().setVisibility(View.VISIBLE);
            viewHolder.getTvDate().setText(date);
            viewHolder.getTvTime().setText(time);
        }
        // All five action layouts are hidden first, so the branch below only has to reveal the
        // ones it uses, and a recycled holder cannot keep the previous item's layouts visible.
        viewHolder.getFocusLayout().setVisibility(View.GONE);
        viewHolder.getShareLayout().setVisibility(View.GONE);
        viewHolder.getBackLayout().setVisibility(View.GONE);
        viewHolder.getStopLayout().setVisibility(View.GONE);
        viewHolder.getGoToSeeLayout().setVisibility(View.GONE);
        // setOnClickListener replaces any earlier listener, so the root gets exactly one click
        // listener per bind. With inTime 1 it opens the room when vid is empty and the replay
        // otherwise. With inTime 2 it opens the room. With any other value it opens the room when
        // showStatus is 1 and the web page if not.
        if (bean.inTime == 1) {
            if (TextUtils.isEmpty(bean.vid)) {
                viewHolder.getStopLayout().setVisibility(View.VISIBLE);
                bindLiveClick(bean, viewHolder.getRootView());
            } else {
                viewHolder.getBackLayout().setVisibility(View.VISIBLE);
                bindReplayClick(bean, viewHolder.getRootView());
            }
        } else if (bean.inTime == 2) {
            viewHolder.getGoToSeeLayout().setVisibility(View.VISIBLE);
            bindLiveClick(bean, viewHolder.getRootView());
        } else {
            viewHolder.getFocusLayout().setVisibility(View.VISIBLE);
            viewHolder.getShareLayout().setVisibility(View.VISIBLE);
            bindFocusButton(bean, viewHolder.getFocusLayout(), viewHolder.getTvIsFocus());
            bindShareClick(bean, viewHolder.getShareLayout());
            if (bean.showStatus == 1) {
                bindLiveClick(bean, viewHolder.getRootView());
            } else {
                bindWebClick(bean, viewHolder.getRootView());
            }
        }
        // An empty imgApp hides the image entirely rather than leaving the placeholder on screen.
        if (!TextUtils.isEmpty(bean.imgApp)) {
            viewHolder.getImage().setVisibility(View.VISIBLE);
            viewHolder.getImage().setImageURI(bean.imgApp);
        } else {
            viewHolder.getImage().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.introduceTxt)) {
            viewHolder.getTvDetails().setVisibility(View.VISIBLE);
            viewHolder.getTvDetails().setText(bean.introduceTxt);
        } else {
            viewHolder.getTvDetails().setVisibility(View.GONE);
        }


    }

    /**
     * The selected state mirrors isFocus, and the click handler checks it, so a card that is
     * already followed sends no request. Nothing in this adapter clears the follow state.
     */
    private void bindFocusButton(ForecastBean bean, LinearLayout button, TextView tvIsFocus) {
        if (bean.isFocus == 1) {
            button.setSelected(true);
            tvIsFocus.setText("已关注");
        } else {
            button.setSelected(false);
            tvIsFocus.setText("关注");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    // The listener captures the bean, so the id sent is that of the item bound
                    // when the listener was set.
                    followForecast(bean.id, tvIsFocus, v);
                }
            }
        });
    }

    private void followForecast(String orderId, final TextView textView, final View v) {
        // Without a login the login dialog opens and no request is sent, so the user has to tap
        // again after logging in.
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }
        // The request carries the bean id as orderId and a fixed type of "1", and the TreeMap
        // keeps these parameters in sorted key order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("orderId", orderId);
        map.put("type", "1");

        QianfanApi.submitPbOrder(map, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String str) throws Exception {
                // On success the matching item is marked followed and the rows rebind from it.
                for (ForecastBean item : forecasts) {
                    if (TextUtils.equals(orderId, item.id)) {
                        item.isFocus = 1;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                // On failure isFocus is left unchanged, so the button stays unselected and can be
                // tapped again; the user sees a toast and the error goes to the debug log.
                super.onFail(t);
                ToastUtils.showToastDefault("关注状态出错, 请重试!");
                Logger.d("OpenRedEnvelope FocusForActive", "net status != 200 : " + t.toString());
            }
        });
    }

    private void bindReplayClick(ForecastBean bean, View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay screen opens with the room id, vid and uid, and the bean's shareUrl
                // is wrapped in a ShareBean for sharing from that screen.
                RePlayActivity.launch(activity, bean.roomId, bean.vid, bean.uid, new ShareBean(bean.shareUrl));
            }
        });
    }

    private void bindWebClick(ForecastBean bean, View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bean's shareAppUrl in the web view activity with sharing enabled. The
                // share url comes from shareUrl and the description from introduceTxt; no share
                // title is set here.
                QFWebViewConfig qfWebViewConfig = new QFWebViewConfig();
                qfWebViewConfig.shareEnabled = true;
                qfWebViewConfig.forceActivity = true;
                qfWebViewConfig.shareConfig = YShareConfig.get();
                qfWebViewConfig.shareConfig.shareUrl = bean.shareUrl;
                qfWebViewConfig.shareConfig.shareDes = bean.introduceTxt;
                QFWebViewActivity.openUrlWithConfig(activity, bean.shareAppUrl, qfWebViewConfig);
            }
        });
    }

    private void bindShareClick(ForecastBean bean, LinearLayout shareLayout) {
        if (bean == null || shareLayout == null) {
            return;
        }
        // The bean is stored as the layout's tag and read back at click time, so the handler uses
        // whichever bean was last bound to this recycled layout.
        shareLayout.setTag(bean);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                ForecastBean bean = null;
                if (obj instanceof ForecastBean) {
                    bean = (ForecastBean) obj;
                }
                if (bean == null) {
                    return;
                }
                // The share dialog gets shareUrl as its url, shareTxt as its title, introduceTxt
                // as its description and imgThumb parsed as a Uri for its image, and is shown
                // through the activity's support fragment manager.
                YShareConfig config = YShareConfig.get();
                config.shareUrl = bean.shareUrl;
                config.shareTitle = bean.shareTxt;
                config.shareDes = bean.introduceTxt;
                config.imageUrl = Uri.parse(bean.imgThumb);
                ShareDialog.showShareDialog(activity.getSupportFragmentManager(), config);
            }
        });
    }


    private void bindLiveClick(ForecastBean bean, View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only roomId is passed, and the room opens with the launcher's default settings.
                RoomLauncher.launchDefault(bean.roomId, activity);
            }
        });
    }


    /**
     * An inner class rather than a static one, so its constructor can read imageHeight,
     * errorDrawable and activity from the adapter. The adapter constructor sets all three before
     * any holder can be created.
     */
    public class ForecastViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLiving;
        private TextView tvDate;
        private TextView tvTime;
        private TextView tvForecastTitle;
        private LinearLayout focusLayout;
        private LinearLayout shareLayout;
        private LinearLayout backLayout;
        private LinearLayout goToSeeLayout;
        private LinearLayout stopLayout;
        private TextView tvIsFocus;
        private SimpleDraweeView image;
        private TextView tvDetails;
        private ImageView btnPlay;
        private View rootView;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            // The click listeners go on this child found by ll_forecast_root, not on the item view
            // itself.
            rootView = itemView.findViewById(R.id.ll_forecast_root);
            tvLiving = itemView.findViewById(R.id.tv_living);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvForecastTitle = itemView.findViewById(R.id.tv_forecast_title);
            focusLayout = itemView.findViewById(R.id.ll_forecast_focus);
            shareLayout = itemView.findViewById(R.id.ll_forecast_share);
            backLayout = itemView.findViewById(R.id.ll_forecast_back);
            stopLayout = itemView.findViewById(R.id.ll_forecast_stop);
            goToSeeLayout = itemView.findViewById(R.id.ll_go_to_see);
            tvIsFocus = itemView.findViewById(R.id.tv_is_focus);
            image = itemView.findViewById(R.id.iv_forecast_image);
            // The height is written into the layout params before the first layout, so every card
            // image has the same height whatever the size of the loaded picture.
            image.getLayoutParams().height = imageHeight;
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            if (hierarchy != null) {
                // Two separate newDrawable calls give the placeholder and the failure image
                // distinct instances, because one Drawable holds a single set of bounds and a
                // single callback.
                hierarchy.setPlaceholderImage(errorDrawable.getConstantState().newDrawable(activity.getResources()));
                hierarchy.setFailureImage(errorDrawable.getConstantState().newDrawable(activity.getResources()));
            }
            tvDetails = itemView.findViewById(R.id.tv_forecast_details);
            btnPlay = itemView.findViewById(R.id.btn_play);
        }

        public SimpleDraweeView getImage() {
            return image;
        }

        public ImageView getBtnPlay() {
            return btnPlay;
        }

        public LinearLayout getBackLayout() {
            return backLayout;
        }

        public LinearLayout getFocusLayout() {
            return focusLayout;
        }

        public LinearLayout getShareLayout() {
            return shareLayout;
        }

        public LinearLayout getStopLayout() {
            return stopLayout;
        }

        public LinearLayout getGoToSeeLayout() {
            return goToSeeLayout;
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getTvDate() {
            return tvDate;
        }

        public TextView getTvDetails() {
            return tvDetails;
        }

        /**
         * Returns tvForecastTitle, which onBindViewHolder fills from shareTxt, or with an empty
         * string when shareTxt is empty.
         */
        public TextView getTvTitle() {
            return tvForecastTitle;
        }

        public TextView getTvIsFocus() {
            return tvIsFocus;
        }

        public TextView getTvLiving() {
            return tvLiving;
        }

        public TextView getTvTime() {
            return tvTime;
        }
    }

}
