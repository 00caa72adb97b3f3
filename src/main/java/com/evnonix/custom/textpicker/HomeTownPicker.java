/*
 * Drives three linked wheels for province, city and district from the list HomeTownManager
 * supplies. init() fills each wheel with the first entry of its level. After that, one shared
 * change listener updates the selected beans and their positions, resetting every lower level to
 * index 0, and update() rebuilds each wheel's range and labels from those fields. The selected
 * beans and the three positions are the state shared by the listener, update() and the getters,
 * and each position is the index of its bean within its parent's list.
 */
package com.evnonix.custom.textpicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.usercenter.HomeTownManager;
import com.evnonix.usercenter.model.HomeCityBean;
import com.evnonix.usercenter.model.HomeDistrictBean;
import com.evnonix.usercenter.model.HomeProvinceBean;

import java.util.List;

public class HomeTownPicker extends FrameLayout {

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    private List<HomeProvinceBean> provinceBeans;

    private HomeProvinceBean currentProvince;
    private HomeCityBean currentCity;
    private HomeDistrictBean currentDistrict;

    /**
     * update() passes these positions back to setValue after rebuilding each range, so each one
     * has to match its selected bean.
     */
    private int povincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    public HomeTownPicker(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.home_town_picker, this);
        provincePicker = (NumberPicker) view.findViewById(R.id.home_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.home_city);
        districtPicker = (NumberPicker) view.findViewById(R.id.home_district);
        provinceBeans = HomeTownManager.getInstance().getProvinces();
        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A province with no cities, or a city with no districts, leaves the lower
                // selection null. If a lookup throws, this returns before update().
                try {
                    // The listener is shared, so the source picker decides which level changed; a
                    // change at one level reselects the first entry of every level below it.
                    if (picker == provincePicker) {
                        // For example, moving the province wheel to 4 selects
                        // provinceBeans.get(4), its first city and that city's first district, and
                        // sets the positions to 4, 0 and 0.
                        currentProvince = provinceBeans.get(newVal);
                        currentCity = currentProvince.cities.isEmpty() ? null : currentProvince.cities.get(0);
                        currentDistrict = currentCity == null || currentCity.districts.isEmpty() ? null : currentCity.districts.get(0);
                        povincePosition = newVal;
                        cityPosition = 0;
                        districtPosition = 0;
                    } else if (picker == cityPicker) {
                        // newVal stays within the city list because update() sets the city wheel's
                        // max to its size minus one; an empty list leaves the max at 0, so get(0)
                        // throws and the catch skips update().
                        currentCity = currentProvince.cities.get(newVal);
                        currentDistrict = currentCity.districts.isEmpty() ? null : currentCity.districts.get(0);
                        cityPosition = newVal;
                        districtPosition = 0;
                    } else if (picker == districtPicker) {
                        currentDistrict = currentCity.districts.get(newVal);
                        districtPosition = newVal;
                    }
                } catch (Exception e) {
                    return;
                }

                update();
            }
        };
        // The listener is attached only after init(), so the initial setValue(0) calls run with no
        // listener in place.
        init();

        provincePicker.setOnValueChangedListener(onValueChangeListener);
        cityPicker.setOnValueChangedListener(onValueChangeListener);
        districtPicker.setOnValueChangedListener(onValueChangeListener);
    }

    /**
     * Clamps a last index to 0 so that an empty list still gives a valid range: size 0 gives -1,
     * which becomes 0.
     */
    private int getSize(int i) {
        if (i < 0) {
            return 0;
        }
        return i;
    }

    /**
     * Selects the first province, its first city and that city's first district, then sizes each
     * wheel from those lists. If any of those lists is empty, get(0) throws and the catch prints
     * the trace. This method then configures none of the wheels, and the beans it did not reach
     * stay null.
     */
    private void init() {
        try {
            currentProvince = provinceBeans.get(0);
            currentCity = currentProvince.cities.get(0);
            currentDistrict = currentCity.districts.get(0);
            
            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(getSize(provinceBeans.size() - 1));
            provincePicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    return provinceBeans.get(value).name;
                }
            });
            provincePicker.setValue(0);
            provincePicker.setWrapSelectorWheel(false);

            cityPicker.setMinValue(0);
            // Unlike update(), this uses size - 1 without getSize(), so it relies on the get(0)
            // calls above having shown that these lists are not empty.
            cityPicker.setMaxValue(currentProvince.cities.size() - 1);
            cityPicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    // The formatters set here find their list through the wheels' current values,
                    // while the ones update() installs read the selected beans instead.
                    return provinceBeans.get(provincePicker.getValue()).cities.get(value).name;
                }
            });
            cityPicker.setValue(0);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setMinValue(0);
            districtPicker.setMaxValue(currentCity.districts.size() - 1);
            districtPicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    return provinceBeans.get(provincePicker.getValue()).cities.get(cityPicker.getValue()).districts.get(value).name;
                }
            });
            districtPicker.setValue(0);
            districtPicker.setWrapSelectorWheel(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Min and max are set before setValue so the restored position is checked against the new
     * range. The city and district formatters are cleared first, because the old ones would label
     * the new range from a list that may be empty.
     */
    private void update() {
        try {
            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(getSize(provinceBeans.size() - 1));
            provincePicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    return provinceBeans.get(value).name;
                }
            });
            provincePicker.setWrapSelectorWheel(false);
            provincePicker.setValue(povincePosition);

            cityPicker.setFormatter(null);
            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(getSize(currentProvince.cities.size() - 1));
            cityPicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    // The bounds check returns an empty label for index 0 when the province has no
                    // cities, because getSize leaves the range at 0 to 0.
                    return value < currentProvince.cities.size() ? currentProvince.cities.get(value).name : "";
                }
            });
            cityPicker.setValue(cityPosition);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setFormatter(null);
            districtPicker.setMinValue(0);
            // A null city, from a province without cities, still gets a single-slot wheel.
            districtPicker.setMaxValue(currentCity == null ? 0 : getSize(currentCity.districts.size() - 1));
            districtPicker.setFormatter(new NumberPicker.Formatter() {

                @Override
                public String format(int value) {
                    return currentCity != null && value < currentCity.districts.size() ? currentCity.districts.get(value).name : "";
                }
            });
            districtPicker.setValue(districtPosition);
            districtPicker.setWrapSelectorWheel(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public HomeCityBean getCurrentCity() {
        return currentCity;
    }

    public HomeDistrictBean getCurrentDistrict() {
        return currentDistrict;
    }

    public HomeProvinceBean getCurrentProvince() {
        return currentProvince;
    }
}
