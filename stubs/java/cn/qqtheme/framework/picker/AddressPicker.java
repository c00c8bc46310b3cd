/*
 * Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework.picker), which no registry serves: show()
 * opens an AlertDialog with NumberPickers for province, city and county (county GONE after setHideCounty(true)),
 * preselected by name with setSelectedItem. Changing a picker's value (by scrolling or setValue) refills the
 * pickers after it; "确定" calls the listener with the chosen Province, City and County (null when hidden).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideCounty;
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener listener;
    private NumberPicker provincePicker, cityPicker, countyPicker;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        provincePicker = addPicker(row, new Runnable() {
            @Override
            public void run() {
                fillCities();
            }
        });
        cityPicker = addPicker(row, new Runnable() {
            @Override
            public void run() {
                fillCounties();
            }
        });
        countyPicker = addPicker(row, null);
        if (hideCounty) countyPicker.setVisibility(NumberPicker.GONE);

        List<String> names = new ArrayList<>();
        for (Province p : provinces) names.add(p.getAreaName());
        fill(provincePicker, names);
        // Each setValue refills the pickers after it, so the city is looked up among the chosen province's.
        provincePicker.setValue(indexOf(provincePicker, selectedProvince));
        cityPicker.setValue(indexOf(cityPicker, selectedCity));
        countyPicker.setValue(indexOf(countyPicker, selectedCounty));

        new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onAddressPicked(province(), city(), hideCounty ? null : county());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker addPicker(LinearLayout row, final Runnable onChange) {
        NumberPicker picker = new NumberPicker(activity) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                if (onChange != null) onChange.run();
            }
        };
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (onChange != null) onChange.run();
            }
        });
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillCities() {
        if (cityPicker == null) return;
        List<String> names = new ArrayList<>();
        if (province() != null) for (City c : province().getCities()) names.add(c.getAreaName());
        fill(cityPicker, names);
    }

    private void fillCounties() {
        if (countyPicker == null) return;
        List<String> names = new ArrayList<>();
        if (city() != null) for (County c : city().getCounties()) names.add(c.getAreaName());
        fill(countyPicker, names);
    }

    /** Shows names (one empty entry when there are none) and selects the first, which refills the next picker. */
    private static void fill(NumberPicker picker, List<String> names) {
        if (names.isEmpty()) names.add("");
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[names.size()]));
        picker.setValue(0);
    }

    private static int indexOf(NumberPicker picker, String name) {
        int i = Arrays.asList(picker.getDisplayedValues()).indexOf(name);
        return Math.max(i, 0);
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provincePicker.getValue());
    }

    private City city() {
        Province p = province();
        return p == null || p.getCities().isEmpty() ? null : p.getCities().get(cityPicker.getValue());
    }

    private County county() {
        City c = city();
        return c == null || c.getCounties().isEmpty() ? null : c.getCounties().get(countyPicker.getValue());
    }
}
