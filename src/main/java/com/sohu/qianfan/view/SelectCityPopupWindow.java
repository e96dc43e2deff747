/*
 * Shows a full-screen address picker with linked wheels for province, city and an optional
 * district, fed from a JSON asset. The constructor loads the asset (init), flattens it into the
 * provinces array and two name-keyed maps (parseCityList), then fills the lower wheels through
 * onProvinceChanged. Wheel scrolls return through onChanged, which refills the wheels below the
 * one that moved and updates the currentProvince, currentCity and currentArea values behind the
 * getters. selectLocation sets all wheels at once with the listener detached.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;

import app.util2.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.log.qf.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.kankan.widget.OnWheelChangedListener;

import com.kankan.widget.adapters.ArrayWheelAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
/**
 * 地址选择器
 */
public class SelectCityPopupWindow extends PopupWindow implements OnWheelChangedListener {
    public WheelView provinceWheel, cityWheel, areaWheel;
    public TextView cancelButton, confirmButton;
    public Context context;
    public View popupView;

    /**
     * Holds the parsed asset from init until parseCityList sets it back to null.
     */
    public JSONObject cityJson;

    public String[] provinces;
    /**
     * Both maps are keyed by display name, so a city name seen again under another province
     * replaces the earlier district list in areasByCity.
     */
    public Map<String, String[]> citiesByProvince = new HashMap<>();
    public Map<String, String[]> areasByCity = new HashMap<>();

    /**
     * 选中的值
     */
    public String currentProvince = "\u5317\u4eac";
    public String currentCity = "\u4e1c\u57ce\u533a";
    /**
     * Empty until a district is picked or filled in, and empty for cities with no district list.
     */
    public String currentArea = "";

    public SelectCityPopupWindow(Activity context, View.OnClickListener okClickListener, boolean showCountyWheel) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.select_city_type, null);

        // 按钮
        cancelButton = (TextView) popupView.findViewById(R.id.tv_select_city_cancel);
        confirmButton = (TextView) popupView.findViewById(R.id.tv_select_city_sure);

        // 选项
        cityWheel = (WheelView) popupView.findViewById(R.id.id_city);
        provinceWheel = (WheelView) popupView.findViewById(R.id.id_province);
        areaWheel = (WheelView) popupView.findViewById(R.id.id_area);
        // With showCountyWheel false, onProvinceChanged and selectLocation skip filling the
        // district wheel.
        areaWheel.setVisibility(showCountyWheel ? View.VISIBLE : View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Order matters: init must load cityJson before parseCityList reads it, and provinces must
        // exist before the adapter and onProvinceChanged use it.
        init(context);
        parseCityList();
        CityWheelAdapter provinceAdapter = new CityWheelAdapter(context, provinces, 0);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        areaWheel.addChangingListener(this);
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        areaWheel.setVisibleItems(7);
        // Fills the city and district wheels for the province wheel's current item and sets the
        // current values to match.
        onProvinceChanged();
        // 完成按钮
        confirmButton.setOnClickListener(okClickListener);

        // 设置弹出窗体的View
        this.setContentView(popupView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置软键盘模式并使弹出窗体可获得焦点
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        // 设置半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹窗区域上方时关闭
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the picker panel inside the full-screen content; a lift above it,
                // e.g. y 300 with the panel starting at 1200, closes the window.
                int height = popupView.findViewById(R.id.city_pop_window).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches popupView itself, so touches on
                // the dimmed area are not passed on.
                return true;
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 更新点击的选项
        if (wheel == provinceWheel) {
            onProvinceChanged();
        } else if (wheel == cityWheel) {
            // Relies on currentProvince already matching the province wheel, which
            // onProvinceChanged keeps true.
            currentCity = citiesByProvince.get(currentProvince)[newValue];
            String[] area = areasByCity.get(currentCity);
            if (area == null) {
                // A one-item blank list keeps the wheel non-empty and makes currentArea an empty
                // string.
                area = new String[]{""};
            }
            setWheelItems(areaWheel, area, 0);
            currentArea = area[0];
            areaWheel.setCurrentItem(0);
        } else if (wheel == areaWheel) {
            // A city with no district list yields an empty string instead of indexing into the
            // map.
            currentArea = (areasByCity.get(currentCity) == null ? "" : areasByCity.get(currentCity)[newValue]);
        }

        // 更改选中文本的颜色
        WheelViewAdapter adapter = wheel.getViewAdapter();
        // Recolours the newly selected item of whichever wheel moved.
        if (adapter != null && adapter instanceof CityWheelAdapter) {
            ((CityWheelAdapter) adapter).setCurrentIndex(newValue);
        }
    }

    /**
     * Array adapter that draws the item at currentIndex in the highlight colour and all others in
     * the normal colour; -1 highlights none.
     */
    public class CityWheelAdapter extends ArrayWheelAdapter {
        public final int selectedColor = 0xffcb9c64;
        public final int normalColor = 0xff343434;
        public int currentIndex = -1;

        public CityWheelAdapter(Context context, Object[] o, int currentIndex) {
            super(context, o);
            setTextSize(20);
            this.currentIndex = currentIndex;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            if (view != null && view instanceof TextView) {
                if (index == currentIndex) {
                    ((TextView) view).setTextColor(selectedColor);
                } else {
                    ((TextView) view).setTextColor(normalColor);
                }
            }
            return view;
        }

        /**
         * notifyDataChangedEvent makes the wheel rebuild its item views so getItem reapplies the
         * colours.
         */
        public void setCurrentIndex(int index) {
            this.currentIndex = index;
            notifyDataChangedEvent();
        }

        public void setItemsAndIndex(String[] items, int currentIndex) {
            // Swaps the base class's item array in place, so a wheel keeps one adapter object
            // across refills.
            this.items = items;
            this.currentIndex = currentIndex;
            notifyDataChangedEvent();
        }

        @Override
        public int getItemsCount() {
            return super.getItemsCount();
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }
    }

    /**
     * 分析城市json数据
     */
    public final void parseCityList() {
        try {
            // Expected shape: citylist is an array of objects with p (province name) and c, an
            // array of cities with n (name) and a, an array of districts with s (name).
            JSONArray provinceArray = cityJson.getJSONArray("citylist");
            provinces = new String[provinceArray.length()];
            // 分析市和县
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObj = provinceArray.getJSONObject(i);
                String provinceName = provinceObj.getString("p");
                provinces[i] = provinceName;
                // A province without a c array keeps its name in provinces but gets no
                // citiesByProvince entry; onProvinceChanged then shows one blank city.
                JSONArray cityArray = null;
                try {
                    cityArray = provinceObj.getJSONArray("c");
                } catch (Exception ignore) {
                }
                if (cityArray == null)
                    continue;

                String[] cities = new String[cityArray.length()];
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObj = cityArray.getJSONObject(j);
                    String cityName = cityObj.getString("n");
                    cities[j] = cityName;

                    // A city without a usable a array is logged and left out of areasByCity, so it
                    // shows a single blank district.
                    try {
                        JSONArray areaArray = cityObj.getJSONArray("a");
                        String[] areas = new String[areaArray.length()];
                        for (int k = 0; k < areaArray.length(); k++) {
                            areas[k] = areaArray.getJSONObject(k).getString("s");
                        }
                        areasByCity.put(cityName, areas);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                citiesByProvince.put(provinceName, cities);
            }
        } catch (JSONException e) {
            // A structural error stops parsing here; provinces may then hold null slots for
            // entries not yet reached.
            Logger.logException(e);
        }
        // Drops the JSON tree once the array and maps hold what the wheels need.
        cityJson = null;
    }

    /**
     * 加载城市数据
     */
    public final void init(Context context) {
        InputStream in = null;
        try {
            // Reads the whole city.json asset into memory in 1 KB chunks.
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            in = context.getAssets().open("city.json");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // The asset bytes are collected here and decoded as GBK text once at the end.
                builder.write(buffer, 0, len);
            }
            in.close();
            // Any exception from reading or parsing is caught below with no handling, so cityJson
            // then stays null.
            cityJson = new JSONObject(builder.toString("gbk"));
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * 使定位到指定位置
     */
    public void selectLocation(String province, String city, String area) {
        // Listeners come off first so that setting items and positions here does not reach
        // onChanged, which would reset city and district to index 0; they are added back at the
        // end.
        provinceWheel.removeChangingListener(this);
        cityWheel.removeChangingListener(this);
        areaWheel.removeChangingListener(this);
        // Names that are not found fall back to index 0, the first entry of each list.
        int provinceIndex = 0, cityIndex = 0, areaIndex = 0;
        if (!TextUtils.isEmpty(province)) {
            // 查找省的数据
            for (int i = 0; i < provinces.length; i++) {
                if (TextUtils.equals(provinces[i], province)) {
                    provinceIndex = i;
                    break;
                }
            }
        }
        setWheelItems(provinceWheel, provinces, provinceIndex);
        provinceWheel.setCurrentItem(provinceIndex);
        currentProvince = provinces[provinceIndex];

        // Uses the province actually selected, which is the first one when the given name did not
        // match.
        String[] cities = citiesByProvince.get(currentProvince);
        if (!TextUtils.isEmpty(province)) {
            // 查找市的数据
            for (int i = 0; i < cities.length; i++) {
                if (TextUtils.equals(cities[i], city)) {
                    cityIndex = i;
                    break;
                }
            }
        }
        setWheelItems(cityWheel, cities, cityIndex);
        cityWheel.setCurrentItem(cityIndex);
        currentCity = cities[cityIndex];

        // When the district wheel is hidden, currentArea keeps its previous value.
        if (areaWheel.getVisibility() == View.VISIBLE) {
            String[] areas = areasByCity.get(currentCity);
            if (areas == null) {
                areas = new String[]{""};
            }

            if (!TextUtils.isEmpty(area)) {
                // 查找区的数据
                for (int i = 0; i < areas.length; i++) {
                    if (TextUtils.equals(areas[i], area)) {
                        areaIndex = i;
                        break;
                    }
                }
            }
            setWheelItems(areaWheel, areas, areaIndex);
            areaWheel.setCurrentItem(areaIndex);
            currentArea = areas[areaIndex];
        }
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        areaWheel.addChangingListener(this);
    }

    /**
     * 选择省变化时事件
     */
    public final void onProvinceChanged() {
        // Reads the wheel's own item rather than an onChanged argument, so the same path serves
        // the constructor and listener calls.
        int curProvinceIndex = provinceWheel.getCurrentItem();
        currentProvince = provinces[curProvinceIndex];
        // 更新市数据
        String[] cities = citiesByProvince.get(currentProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        // The city wheel moves to index 0 and its first item becomes currentCity before the
        // district list is looked up from it.
        setWheelItems(cityWheel, cities, 0);
        currentCity = cities[0];
        cityWheel.setCurrentItem(0);

        //因为市变化，更新区域数据
        if (areaWheel.getVisibility() == View.VISIBLE) {
            String[] areas = areasByCity.get(currentCity);
            if (areas == null) {
                areas = new String[]{""};
            }
            setWheelItems(areaWheel, areas, 0);
            currentArea = areas[0];
            areaWheel.setCurrentItem(0);
        }
    }

    /**
     * 设置选项列表
     */
    public final void setWheelItems(WheelView wheel, String[] items, int currentIndex) {
        // The first call on a wheel installs a new adapter; later calls reuse it, swapping the
        // items and the highlighted index.
        CityWheelAdapter adapter = (CityWheelAdapter) wheel.getViewAdapter();
        if (adapter == null) {
            wheel.setViewAdapter(new CityWheelAdapter(context, items, currentIndex));
        } else {
            adapter.setItemsAndIndex(items, currentIndex);
        }
    }

    public String getCurrentArea() {
        return currentArea;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    /**
     * Same as selectLocation with no district name, so the district falls back to the first entry.
     */
    public void selectProvinceAndCity(String province, String city) {
        selectLocation(province, city, "");
    }
}
