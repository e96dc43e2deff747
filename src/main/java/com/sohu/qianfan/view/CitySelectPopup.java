/*
 * Shows a full-screen popup with two linked wheels for choosing a province and then a city within
 * it, using data loaded from the city.json asset. The constructor reads and parses the asset into
 * a province array and a map from province to city names, then builds the wheels. onChanged keeps
 * selectedProvince and selectedCity in step as the user turns either wheel. Callers can preset a
 * choice with setSelection and read the result with the two getters. The confirm button runs the
 * listener passed to the constructor, while the cancel button and taps above the panel dismiss the
 * popup.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.widget.OnWheelChangedListener;
import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectPopup extends PopupWindow implements
        OnWheelChangedListener {
    View contentView;
    private Context context;
    private TextView cancelView;
    private TextView sureView;
    private WheelView cityWheel;
    private WheelView provinceWheel;

    private CityWheelAdapter cityAdapter;

    /**
     * Maps a province name to its city names. A province whose entry has no "c" array gets no key
     * here, which is why every lookup falls back to a single empty string.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    private JSONObject cityJson;
    private String[] provinces;

    /**
     * These starting values are overwritten in the constructor, when onProvinceChanged copies in
     * whatever the wheels show after setup.
     */
    private String selectedProvince = "北京";
    private String selectedCity = "东城区";

    public CitySelectPopup(Activity context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflator.inflate(R.layout.select_city_type, null);
        cancelView = (TextView) contentView
                .findViewById(R.id.tv_select_city_cancel);
        sureView = (TextView) contentView.findViewById(R.id.tv_select_city_sure);

        cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
        provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);

        cancelView.setOnClickListener(new CancelClickListener2(this));

        // Loading must come before parsing, and parsing before the province adapter is built,
        // because the adapter needs the provinces array.
        loadCityJson(context);
        parseCityData();

        cityAdapter = new CityWheelAdapter(context, provinces, 0);
        provinceWheel.setViewAdapter(cityAdapter);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);

        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);

        // Fills the city wheel for the province currently shown and replaces the default selection
        // fields.
        onProvinceChanged();

        sureView.setOnClickListener(listener);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the MATCH_PARENT size, focusable lets the popup take input over the whole
        // screen behind the panel.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // Touches on the area above the panel dismiss the popup; see OutsideTouchListener.
        contentView.setOnTouchListener(new OutsideTouchListener(this));
    }

    public String getSelectedProvince() {
        return selectedProvince;
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    /**
     * A null or empty argument leaves that field as it was, so setSelection(null, "X") changes
     * only the city; the wheels are then moved to match.
     */
    public void setSelection(String province, String city) {
        if (!TextUtils.isEmpty(province)) {
            this.selectedProvince = province;
        }
        if (!TextUtils.isEmpty(city)) {
            this.selectedCity = city;
        }
        updateWheels();
    }

    /**
     * Moves both wheels to selectedProvince and selectedCity. If the province is not in the list,
     * the two fields are instead reset from what the wheels currently show.
     */
    private void updateWheels() {
        // Listeners are detached while the wheels move, so any change event stays out of
        // onChanged, which would reset the city to the province's first. Both branches reattach
        // them.
        provinceWheel.removeChangingListener(this);
        cityWheel.removeChangingListener(this);

        int index = -1;
        for (int i = 0; i < provinces.length; i++) {
            if (TextUtils.equals(provinces[i], selectedProvince)) {
                index = i;
                break;
            }
        }

        if (index != -1) {

            provinceWheel.setCurrentItem(index);
            cityAdapter.setSelectedIndex(index);

            String[] provCities = cityMap.get(selectedProvince);
            if (provCities == null) {
                provCities = new String[] { "" };
            }
            index = -1;
            for (int i = 0; i < provCities.length; i++) {
                if (TextUtils.equals(provCities[i], selectedCity)) {
                    index = i;
                    break;
                }
            }
            // Example: the province is found but city "X" is not among its cities, so index stays
            // -1 and the province's first city becomes both the selection and wheel position 0.
            if (index == -1) {
                index = 0;
                selectedCity = provCities[0];
                cityWheel.setCurrentItem(0);
            } else {
                cityWheel.setCurrentItem(index);
            }
            // A fresh adapter for this province's cities, highlighting the chosen index.
            cityWheel.setViewAdapter(new CityWheelAdapter(context,
                    provCities, index));

            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);
        } else {
            selectedProvince = provinces[provinceWheel.getCurrentItem()];
            String[] curCities = cityMap.get(selectedProvince);
            selectedCity = curCities == null ? "" : curCities[cityWheel.getCurrentItem()];
            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);
        }
    }

    /**
     * Sets the province from the wheel and resets the city to that province's first, or to an
     * empty string when it has no cities. It then rebuilds the city wheel at position 0.
     */
    private void onProvinceChanged() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[] { "" };
        }
        selectedCity = cities[0];
        cityWheel.setViewAdapter(new CityWheelAdapter(context, cities, 0));
        cityWheel.setCurrentItem(0);
    }

    /**
     * Expects an object whose "citylist" array holds provinces, each with a name "p" and a "c"
     * array of cities, each with a name "n". Provinces keep their array order in provinces. A
     * province without "c" stays in the province list but gets no cityMap entry.
     */
    private void parseCityData() {
        try {
            JSONArray jsonArray = cityJson.getJSONArray("citylist");
            provinces = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject province = jsonArray.getJSONObject(i);
                String p = province.getString("p");
                provinces[i] = p;

                JSONArray cities = null;
                try {
                    cities = province.getJSONArray("c");
                } catch (Exception e1) {
                    continue;
                }
                String[] cityValue = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    String n = city.getString("n");
                    cityValue[j] = n;
                    try {
                        // the area list is read but not used
                        city.getJSONArray("a");
                    } catch (Exception e) {
                    }
                }
                cityMap.put(p, cityValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parsed JSON is dropped once the array and map are built; only those are used
        // afterwards.
        cityJson = null;
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks, decodes it as GBK and parses it into
     * cityJson. Read or parse errors are printed and leave cityJson unset.
     */
    private void loadCityJson(Context context) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream json = context.getAssets().open("city.json");
            byte[] buf = new byte[1024];
            int read = -1;
            while ((read = json.read(buf)) != -1) {
                buffer.write(buf, 0, read);
            }
            json.close();
            cityJson = new JSONObject(buffer.toString("gbk"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A turn of the province wheel rebuilds the city wheel; a turn of the city wheel looks up the
     * new city in the current province's list. Either way, the turned wheel's adapter then
     * highlights the new position.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            onProvinceChanged();
        } else if (wheel == cityWheel) {
            selectedCity = cityMap.get(selectedProvince)[newValue];
        }

        // Only CityWheelAdapter tracks a highlight, so other adapter types are left untouched.
        com.kankan.widget.adapters.WheelViewAdapter adapter = wheel.getViewAdapter();
        if (adapter != null && adapter instanceof CityWheelAdapter) {
            ((CityWheelAdapter) adapter).setSelectedIndex(newValue);
        }
    }

    /**
     * Array adapter that draws the item at selectedIndex in selectedColor and every other item in
     * normalColor.
     */
    private class CityWheelAdapter extends com.kankan.widget.adapters.ArrayWheelAdapter<Object> {

        private final int selectedColor = 0xffcb9c64;
        private final int normalColor = 0xff343434;
        /**
         * A value of -1 highlights nothing; the constructor always replaces it with the given
         * index.
         */
        private int selectedIndex = -1;

        public CityWheelAdapter(Context context, Object[] citys, int index) {
            super(context, citys);
            // text size
            setTextSize(20);
            setSelectedIndex(index);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Views can be reused, so both branches set the color; otherwise a reused view would
            // keep its previous item's highlight.
            View view = super.getItem(index, cachedView, parent);
            if (view != null && view instanceof TextView) {
                if (index == selectedIndex) {
                    ((TextView) view).setTextColor(selectedColor);
                } else {
                    ((TextView) view).setTextColor(normalColor);
                }
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return super.getItemsCount();
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }

        /**
         * notifyDataChangedEvent makes the wheel redraw its items so the new highlight shows.
         */
        public void setSelectedIndex(int selectIndex) {
            this.selectedIndex = selectIndex;
            this.notifyDataChangedEvent();
        }
    }
}
