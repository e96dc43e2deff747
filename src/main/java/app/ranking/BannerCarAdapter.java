/*
 * Backs a sectioned list of vehicles. Each row shows one vehicle's image, name, optional auth
 * text, optional label image and price. The section header for a position shows that vehicle's
 * type heading, an optional note and an optional image banner, and each row's section key is its
 * vehicle's type. Both lists are held in fields: updateData swaps them, and a click on a header
 * banner indexes into the banner list to open that banner's link through UrlRouter.
 */
package app.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.VehicleBean;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import adapter.SectionKeyedAdapter;

import app.image.ConfigHolder;
import app.util2.UrlRouter;

import java.util.List;

public class BannerCarAdapter extends BaseAdapter implements SectionKeyedAdapter {
    public static final int BANNER_LOOP_COUNT = 1000;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Stays null until updateData is called, and while it is null or empty no header shows a
     * banner.
     */
    public List<BannerBean> banners;
    public List<VehicleBean> vehicles;

    public BannerCarAdapter(Context context, List<VehicleBean> vehicles) {
        this.vehicles = vehicles;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public long getSectionId(int position) {
        return vehicles.get(position).type;
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarViewHolder holder;
        // On first use the row is inflated and its views are cached in a holder stored as the
        // view's tag. A recycled view reuses that holder and skips the lookups.
        if (convertView == null) {
            holder = new CarViewHolder();
            convertView = inflater.inflate(R.layout.item_mall_car, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_mall_car_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_mall_car_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_item_mall_car_type);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_item_mall_car_price);
            holder.actLabelView = (ImageView) convertView.findViewById(R.id.tv_item_mall_car_act_left);
            convertView.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
        }

        VehicleBean bean = vehicles.get(position);
        // Shows the error car drawable if the vehicle image fails to load.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_car).displayWithDefaults(bean.img, holder.imageView);
        holder.nameView.setText(bean.subject);
        // Every optional view gets its visibility set in both branches, so a recycled row never
        // keeps the state of the vehicle it showed before.
        if (TextUtils.isEmpty(bean.authInfo)) {
            holder.typeView.setVisibility(View.GONE);
        } else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(bean.authInfo);
        }
        if (!TextUtils.isEmpty(bean.label)) {
            holder.actLabelView.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().displayWithDefaults(bean.label, holder.actLabelView);
        } else {
            holder.actLabelView.setVisibility(View.GONE);
        }
        holder.priceView.setText(bean.priceTxt);
        return convertView;
    }

    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_header_car, null);
            headerHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_head_car);
            headerHolder.noteView = (TextView) convertView.findViewById(R.id.tv_item_head_car_content);
            headerHolder.bannerView = (Banner) convertView.findViewById(R.id.mall_car_act_banner);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) convertView.getTag();
        }

        // The header is filled from the vehicle at this position, so typeSubject, typeNote and
        // showBanner all come from the row that the header belongs to.
        VehicleBean bean = vehicles.get(position);
        // The banner shows only when the vehicle's showBanner flag is set, the banners list is
        // non-null and it holds at least one banner. If any of these fails, the banner is hidden.
        if (!bean.showBanner || banners == null || banners.isEmpty()) {
            headerHolder.bannerView.setVisibility(View.GONE);
        } else {
            headerHolder.bannerView.setVisibility(View.VISIBLE);
            // The banner is configured again and restarted every time this header is bound.
            headerHolder.bannerView.setImages(banners)
                    .setImageLoader(new BannerGlideImageLoader())
                    .setIndicatorGravity(7)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            openBannerLink(banners, position);
                        }
                    })
                    .start();
        }
        headerHolder.titleView.setText(bean.typeSubject);
        if (TextUtils.isEmpty(bean.typeNote)) {
            headerHolder.noteView.setVisibility(View.GONE);
        } else {
            headerHolder.noteView.setVisibility(View.VISIBLE);
            headerHolder.noteView.setText(bean.typeNote);
        }
        return convertView;
    }

    /**
     * Looks up the clicked banner by index in the list passed in, not in the field, and hands its
     * link URL to UrlRouter with the current context.
     */
    public final void openBannerLink(List<BannerBean> banners, int position) {
        BannerBean banner = banners.get(position);
        UrlRouter.routeUrl(context, banner.getLinkUrl(), false);
    }

    /**
     * Only replaces the two references and sends no change notification itself. The list shows the
     * new data once the adapter is next notified or asked for views.
     */
    public void updateData(List<BannerBean> banners, List<VehicleBean> vehicles) {
        this.banners = banners;
        this.vehicles = vehicles;
    }

    /**
     * Caches a header's view lookups and is kept as the header view's tag.
     */
    public class HeaderViewHolder {
        public TextView titleView;
        public TextView noteView;
        public Banner bannerView;
    }

    /**
     * Caches a vehicle row's view lookups so that a recycled row skips the findViewById calls.
     */
    public class CarViewHolder {
        public TextView typeView;
        public TextView nameView;
        public TextView priceView;
        public ImageView imageView;
        public ImageView actLabelView;
    }
}
