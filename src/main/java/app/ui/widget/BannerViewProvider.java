/*
 * Builds a banner view on each getView call. Each call inflates a fresh layout and loads the
 * banner's picture URL into its image through the shared image config. Taps are passed on to an
 * optional listener.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.image.ConfigHolder;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BannerBean;

public class BannerViewProvider implements ViewProvider {

    public BannerBean banner;
    public Context context;
    public OnBannerClickListener listener;

    public BannerViewProvider(Context context, BannerBean banner) {
        this.context = context;
        this.banner = banner;
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so each call returns a new detached view.
        View view = LayoutInflater.from(context).inflate(R.layout.render_type_default, null);
        ImageView img = (ImageView) view.findViewById(R.id.slider_image);

        ConfigHolder.getFreshConfig()
                .displayWithDefaults(banner.getPicUrl(), img);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so setListener still takes effect
                // after getView.
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });
        return view;
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerBean banner);
    }
}
