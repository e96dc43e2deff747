/*
 * Lists the user's cars in a ListView and drives the two actions on them. getView styles each row
 * by status. Status 1 is a usable car whose button sets or cancels it as the default; status 2 is
 * an expired car whose button restores it. Using a car goes from CarUseClickListener to useCar,
 * then to ApiRequests.setDefaultCar with CarUseCallback. Restoring goes from
 * CarRestoreClickListener through a confirm dialog and CarRestoreConfirmListener to restoreCar,
 * then to ApiRequests.buyGoods with CarRestoreCallback. Both callbacks ask the MyCarFragment
 * callback to loadCars, and these helpers read the package-private context, cars and callback
 * fields directly.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anchor.apply.MyCarFragment;
import app.login2.LoginManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyCarBean;
import com.sohu.qianfan.utils.ApiRequests;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import java.util.List;
import java.util.TreeMap;

public class CarBagAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * The owning fragment; the result callbacks call its loadCars to refresh the list after a
     * change.
     */
    MyCarFragment callback;
    Context context;
    /**
     * The click listeners read this list by position when they fire, so they see whatever list
     * setCars last installed.
     */
    List<MyCarBean> cars;
    /**
     * Created on the first useCar call and reused afterwards; setCars dismisses it.
     */
    private Dialog loadingDialog;

    public CarBagAdapter(Context context, List<MyCarBean> cars, MyCarFragment callback) {
        this.context = context;
        this.cars = cars;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the list, dismisses the loading dialog if it is showing, and redraws every row.
     */
    public void setCars(List<MyCarBean> cars) {
        this.cars = cars;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the CarViewHolder stored as the tag when a recycled row is passed in, then restyles
     * it. Because rows are recycled, each status branch resets the colours, texts, visibility and
     * button listener it relies on. Rows whose status is neither 1 nor 2 get only the image, price
     * and time updates.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CarViewHolder carViewHolder;
        if (convertView == null) {
            carViewHolder = new CarViewHolder();
            convertView = this.inflater.inflate(R.layout.item_mybag_car, viewGroup, false);
            carViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_car_image);
            carViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_car_name);
            carViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_item_car_price);
            carViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_item_car_time);
            carViewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_item_car_status);
            carViewHolder.actionButton = (TextView) convertView.findViewById(R.id.tv_item_car_button);
            carViewHolder.root = (RelativeLayout)convertView.findViewById(R.id.rl_item_car_bg);
            convertView.setTag(carViewHolder);
        } else {
            carViewHolder = (CarViewHolder) convertView.getTag();
        }
        ImageLoaderHelper.getInstance().displayImage2(cars.get(i).getImg(), carViewHolder.imageView);

        // Coin 0 means a gifted car: the price reads 赠送 and the button is hidden. The status
        // branches below set the button's visibility again, so status 1 can override this hide,
        // and status 2 checks coin again at its end.
        if (cars.get(i).getCoin() == 0){
            carViewHolder.priceView.setText("赠送");
            carViewHolder.actionButton.setVisibility(View.GONE);
        }else {
            carViewHolder.priceView.setText(cars.get(i).getCoin() + "帆币/月");
            carViewHolder.actionButton.setVisibility(View.VISIBLE);
        }

        carViewHolder.timeView.setText(cars.get(i).getStart() + "至" + cars.get(i).getEnd());

        if (cars.get(i).getStatus() == 1) {
            //设置背景颜色
            carViewHolder.root.setBackgroundColor(0xffcb9c64);
            carViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            carViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.white));
            carViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.white));
            carViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));

            carViewHolder.nameView.setText(cars.get(i).getSubject());
            carViewHolder.timeView.setText(cars.get(i).getStart() + "至" + cars.get(i).getEnd());
            // isDefault 1 is the car in use: the button cancels it and the status reads 使用中.
            if (cars.get(i).getIsDefault() == 1) {
                carViewHolder.actionButton.setText("取消座驾");
                carViewHolder.actionButton.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                carViewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                setBottomMargin(carViewHolder.actionButton, 6);
                carViewHolder.actionButton.setVisibility(View.VISIBLE);
                carViewHolder.statusView.setVisibility(View.VISIBLE);
                carViewHolder.statusView.setText("使用中");
                carViewHolder.actionButton.setEnabled(true);
            } else if (cars.get(i).getIsDefault() == 0) {
                carViewHolder.actionButton.setVisibility(View.VISIBLE);
                carViewHolder.actionButton.setText("使用座驾");
                setBottomMargin(carViewHolder.actionButton, 6);
                if (cars.get(i).getIsSetDefault() == 1) {
                    carViewHolder.actionButton.setVisibility(View.VISIBLE);
                    carViewHolder.actionButton.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                    carViewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                    carViewHolder.actionButton.setEnabled(true);
                    carViewHolder.statusView.setVisibility(View.VISIBLE);
                    carViewHolder.statusView.setText("生效中");
                } else {
                    carViewHolder.actionButton.setVisibility(View.GONE);
                    carViewHolder.actionButton.setBackgroundResource(R.drawable.selector_cb9c64_to_color);
                    carViewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                    carViewHolder.actionButton.setEnabled(false);
                    carViewHolder.statusView.setVisibility(View.GONE);

                }

            }
            // Each bind attaches a new listener tied to this position. The same listener class is
            // attached whether the button reads 使用座驾 or 取消座驾, and it sends only the car's id.
            carViewHolder.actionButton.setOnClickListener(new CarUseClickListener(this, i));
        } else if (cars.get(i).getStatus() == 2) {
            // 失效
            carViewHolder.root.setBackgroundResource(R.drawable.shape_rect_gray);
            carViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.common_999999));
            carViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.common_999999));
            carViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.common_999999));
            carViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.common_999999));

            carViewHolder.statusView.setVisibility(View.VISIBLE);
            carViewHolder.actionButton.setBackgroundResource(R.drawable.shape_soild_cb9c64_rect_corner_10);
            carViewHolder.actionButton.setVisibility(View.VISIBLE);
            carViewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));

            carViewHolder.nameView.setText(cars.get(i).getSubject());
            carViewHolder.statusView.setText("已失效");
            setBottomMargin(carViewHolder.actionButton, 6);
            carViewHolder.actionButton.setText("恢复");
            carViewHolder.actionButton.setEnabled(true);
            // The 恢复 button opens a confirmation first; the purchase request is sent only after
            // the user confirms.
            carViewHolder.actionButton.setOnClickListener(new CarRestoreClickListener(this, i));
            // For gifted cars (coin 0) the button is hidden after it has been set up.
            if (cars.get(i).getCoin() == 0) {
                carViewHolder.actionButton.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Converts the dp value through DensityUtil before storing it. The view's layout params must
     * be MarginLayoutParams, or the cast throws ClassCastException.
     */
    private void setBottomMargin(View v, int bottomMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.bottomMargin = DensityUtil.dpToPx(context, bottomMargin);
        v.setLayoutParams(lp);
    }

    /**
     * Shows a loading dialog, then asks the server to set the default car. The first call creates
     * the dialog through LoginManager.createLoadingDialog, and later calls show the kept one
     * again.
     */
    void useCar(TreeMap<String, String> args, int position){
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(context);
        } else {
            loadingDialog.show();
        }
        ApiRequests.setDefaultCar(args,
                new CarUseCallback(this));
    }

    /**
     * timeLevel must hold a decimal int, or parseInt throws NumberFormatException. The value is
     * passed through ApiRequests.clampQualityLevel and written back as a string before buyGoods.
     * subject and coin go to CarRestoreCallback for the result page and the recharge prompts.
     */
    final void restoreCar(TreeMap<String, String> args, String subject, long coin){

        int level = Integer.parseInt(args.get("timeLevel"));
        level = ApiRequests.clampQualityLevel(level);
        args.put("timeLevel", level + "");
        ApiRequests.buyGoods(args, new CarRestoreCallback(this, subject, coin));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Per-row view cache, stored as the row view's tag.
     */
    class CarViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView timeView;
        TextView statusView;
        TextView actionButton;
        RelativeLayout root;
    }
}
