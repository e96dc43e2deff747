/*
 * Shows a list of BannerBean entries as recommendation cards in a RecyclerView, each with a title,
 * description, picture and action button. setBanners replaces the backing list and redraws
 * everything. onCreateViewHolder and onBindViewHolder hand off to createItemView and bindItem,
 * which inflate the card layout and pass the banner at the position to RecommendViewHolder.bind.
 * The context given to the constructor is the one used to open links or start downloads when a
 * card or its button is tapped.
 */
package com.sohu.qianfan.ui.view.QfRecommend;

import app.image.ConfigHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.service.UpdateDownloadService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class QFRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list so getItemCount works before setBanners is called; setBanners may
     * later store null, which getItemCount treats as zero items.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a RecommendViewHolder from
        // createItemView.
        bindItem((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public QFRecommendAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setBanners(List<BannerBean> banners) {
        // The caller's list is stored as given rather than copied, and notifyDataSetChanged
        // rebinds every visible item because no finer-grained change is known.
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * 创建itemView
     */
    public RecommendViewHolder createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still lets the XML root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qf_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    /**
     * 绑定数据
     */
    public void bindItem(RecommendViewHolder holder, int position) {
        holder.bind(banners.get(position));
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * 推荐vh
     */
    protected class RecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private Button actionButton;
        private ImageView pictureView;

        public RecommendViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_recommend_title);
            this.contentView = (TextView) view.findViewById(R.id.tv_recommend_content);
            this.actionButton = (Button) view.findViewById(R.id.btn_recommend_act);
            this.pictureView = (ImageView) view.findViewById(R.id.iv_recommend_pic);
        }

        /**
         * 绑定数据
         */
        public void bind(final BannerBean banner) {
            titleView.setText(banner.getName());
            // A null description becomes empty text so a recycled holder does not keep showing the
            // previous banner's description.
            contentView.setText(banner.desc == null ? "" : banner.desc);
            ConfigHolder.getFreshConfig().displayWithDefaults(banner.getPicUrl(), pictureView);
            // The label depends only on whether downloadUrl is empty, matching the branch the
            // button's click takes.
            actionButton.setText(TextUtils.isEmpty(banner.downloadUrl) ? "立即查看" : "立即下载");
            // Listeners are set again on every bind so a recycled holder acts on its current
            // banner, which the final parameter captures.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Button tap: an empty downloadUrl opens the link page, otherwise the download
                    // starts directly.
                    if (TextUtils.isEmpty(banner.downloadUrl)) {
                        QFWebViewActivity.openUrl(context, banner.getLinkUrl());
                    } else {
                        UpdateDownloadService.startDownload(context, banner.downloadUrl);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Card tap differs from the button tap: even with a download URL, a real link wins,
            // and only an empty link or "#" falls back to downloading. For example, downloadUrl
            // set and linkUrl "#" starts the download.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (TextUtils.isEmpty(banner.downloadUrl)) {
                        QFWebViewActivity.openUrl(context, banner.getLinkUrl());
                    } else {
                        if (!TextUtils.isEmpty(banner.getLinkUrl()) && !TextUtils.equals(banner.getLinkUrl(), "#")) {
                            QFWebViewActivity.openUrl(context, banner.getLinkUrl());
                        } else {
                            UpdateDownloadService.startDownload(context, banner.downloadUrl);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
