/*
 * Builds a clickable banner view for one BannerBean. getView inflates the default render layout
 * and loads the bean's picture into its image view, showing a default banner while loading. It
 * then attaches a BannerClickListener, which reports clicks to whatever listener setListener
 * stored.
 */
package com.sohu.qianfan.view;

import app.image.ConfigHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BannerBean;
import image.loader.ImageLoader2;
public class BannerRenderer implements ViewProvider {

    private Context context;
    BannerBean banner;
    OnBannerClickListener listener;

    public BannerRenderer(Context context, BannerBean bean) {
        this.context = context;
        this.banner = bean;
    }

    @Override
    public View getView() {
        // Each call inflates a fresh view with no parent, so repeated calls never share a view.
        View v = LayoutInflater.from(context).inflate(R.layout.render_type_default, null);
        ImageView target = (ImageView) v.findViewById(R.id.slider_image);
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_default_banner).displayWithDefaults(banner.getPicUrl(), target);
        v.setOnClickListener(new BannerClickListener(this));
        return v;
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerBean banner);
    }
}
