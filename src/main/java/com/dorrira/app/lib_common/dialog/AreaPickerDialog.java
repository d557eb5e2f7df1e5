/*
 * Bottom sheet with two linked wheels for picking a province and then one of its cities, filled
 * from a bundled JSON asset. Loading builds a province list and a map from each province name to
 * its city names. Scrolling the province wheel swaps the city wheel's adapter and resets it to the
 * first city. Two labels mirror the current choice, and confirm reports the label texts, not the
 * wheel positions, to the AreaSelectListener. Views must be bound before the data loads, because
 * loading writes to the wheels and labels.
 */
package com.dorrira.app.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.bean.AreaBean;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.pickerview.ArrayWheelAdapter;
import com.dorrira.app.lib_common.widgets.pickerview.OnItemSelectedListener;
import com.dorrira.app.lib_common.widgets.pickerview.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPickerDialog implements ClickCallback {

    @BindView(R2.id.cancel_layout)
    RelativeLayout closeLayout;
    @BindView(R2.id.confirm_layout)
    RelativeLayout ensureLayout;

    @BindView(R2.id.tv_current_province)
    TextView tvCurrentProvince;
    @BindView(R2.id.tv_current_city)
    TextView tvCurrentCity;

    @BindView(R2.id.options_province)
    WheelView mProvince;
    @BindView(R2.id.options_city)
    WheelView mCity;


    private Context context = null;
    private Dialog dialog = null;
    private AreaSelectListener callback = null;
    private int selectedIndex = 0;

    /**
     * Keyed by province name, so if two provinces share a name only the later city list is kept;
     * the map is refilled on every load.
     */
    private Map<String, List<String>> provinceCityMap = new HashMap<>();


    /**
     * These are fields, not locals, because the wheel listeners read the current adapters;
     * cityAdapter is replaced whenever the province changes.
     */
    private AreaWheelAdapter provinceAdapter;
    private AreaWheelAdapter cityAdapter;

    private String initProvince;
    private String initCity;

    public AreaPickerDialog(Context context, AreaSelectListener callback, String initProvince, String initCity) {
        this.context = context;
        this.callback = callback;
        this.initProvince = initProvince;
        this.initCity = initCity;
        initDialog();
    }


    private void initDialog() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.lib_dialog_area_picker, null);
        ButterKnife.bind(this, layout);

        loadAreaData();

        bindListeners();
        dialog = new Dialog(context, R.style.ListDialogIOSStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenSupport.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(lp);
    }

    private void loadAreaData() {
        setupWheels();
        // The asset must parse to a non-empty list whose first province has at least one city,
        // because populateAreas reads index 0 of both.
        String areaDataStr = FileUtils.readAssetFile(context, "china-city-area-zip.min.json");
        Type type = new TypeToken<List<AreaBean>>() {
        }.getType();
        Gson gson = new Gson();
        List<AreaBean> areaBeanList = gson.fromJson(areaDataStr, type);
        populateAreas(areaBeanList);
    }

    private void populateAreas(List<AreaBean> areaBeanList) {
        final List<String> provinceList = new ArrayList<>();
        for (AreaBean areaBean : areaBeanList) {
            provinceList.add(areaBean.name);
            List<String> cityList = new ArrayList<>();
            for (AreaBean.ChildEntity cityEntity : areaBean.child) {
                cityList.add(cityEntity.name);
                List<String> areaList = new ArrayList<>();
            }
            provinceCityMap.put(areaBean.name, cityList);
        }

        // This replaces the 7 visible items set in setupWheels, so each load ends with 5.
        mProvince.setItemsVisible(5);
        provinceAdapter = new AreaWheelAdapter(context, provinceList);
        mProvince.setAdapter(provinceAdapter);//设置第一级数据
        // The wheels always start at index 0, and a given initial province or city only changes
        // the label. Until the user scrolls, confirm returns the initial values even if they
        // differ from what the wheels show.
        mProvince.setCurrentItem(0);
        // An empty initial value falls back to the first province; the city fallback below works
        // the same way.
        if (TextUtils.isEmpty(initProvince))
            initProvince = provinceAdapter.getItem(0);
        tvCurrentProvince.setText(initProvince);

        mCity.setItemsVisible(5);
        cityAdapter = new AreaWheelAdapter(context, provinceCityMap.get(provinceList.get(0)));
        mCity.setAdapter(cityAdapter);//设置第二级数据
        mCity.setCurrentItem(0);

        if (TextUtils.isEmpty(initCity))
            initCity = cityAdapter.getItem(0);
        tvCurrentCity.setText(initCity);
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(new DebouncedClickListener(this));
        ensureLayout.setOnClickListener(new DebouncedClickListener(this));

        mProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The current item is read from the wheel and the index argument is ignored. For
                // example, scrolling to the fourth province looks up its cities, resets the city
                // wheel to 0, and shows that province with its first city.
                updateCityWheel(mCity, provinceCityMap.get(provinceAdapter.getItem(mProvince.getCurrentItem())));
                tvCurrentProvince.setText(provinceAdapter.getItem(mProvince.getCurrentItem()));
                tvCurrentCity.setText(cityAdapter.getItem(mCity.getCurrentItem()));
            }
        });

        mCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The province label is refreshed here too, so both labels stay in step with the
                // wheels.
                tvCurrentProvince.setText(provinceAdapter.getItem(mProvince.getCurrentItem()));
                tvCurrentCity.setText(cityAdapter.getItem(mCity.getCurrentItem()));
            }
        });
    }

    /**
     * Keeps its own reference to the list so getItem can return a String; the same list is also
     * passed to the base adapter.
     */
    public class AreaWheelAdapter extends ArrayWheelAdapter {

        Context context;
        List<String> items;

        public AreaWheelAdapter(Context context, List<String> items) {
            super(items);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        public String getItem(int index) {
            return items.get(index);
        }
    }

    /**
     * The parameter hides the field of the same name but receives that same wheel; assigning the
     * field is what lets the city listener read the new list.
     */
    private void updateCityWheel(WheelView mCity, List<String> cityList) {
        cityAdapter = new AreaWheelAdapter(context, cityList);
        mCity.setAdapter(cityAdapter);//设置第二级数据
        mCity.setCurrentItem(0);
    }

    private void setupWheels() {
        mProvince.setLineSpacingMultiplier(3f);
        mCity.setLineSpacingMultiplier(3f);
        mProvince.setIsOptions(true);
        mCity.setIsOptions(true);

        mProvince.setCyclic(false);
        mCity.setCyclic(false);

        mProvince.setItemsVisible(7);
        mCity.setItemsVisible(7);
    }

    /**
     * Non-empty arguments replace the initial values and labels, while empty ones keep the
     * previous values. Showing the dialog reloads the asset, which resets both wheels to index 0
     * and rewrites the labels from the initial values.
     */
    public void show(String initProvince, String initCity) {

        if (!TextUtils.isEmpty(initProvince)) {
            this.initProvince = initProvince;
            tvCurrentProvince.setText(this.initProvince);
        }
        if (!TextUtils.isEmpty(initCity)) {
            this.initCity = initCity;
            tvCurrentCity.setText(this.initCity);
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            loadAreaData();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_layout) {
            dismiss();
        } else if (view.getId() == R.id.confirm_layout) {
            if (callback != null) {
                // Reads the labels, which the initial values and the listeners keep filled, and
                // then dismisses whether or not a callback is set.
                String province = tvCurrentProvince.getText().toString();
                String city = tvCurrentCity.getText().toString();
                callback.onAreaSelected(province, city);
            }
            dismiss();
        }
    }

    public interface AreaSelectListener {
        void onAreaSelected(String province, String city);
    }
}
