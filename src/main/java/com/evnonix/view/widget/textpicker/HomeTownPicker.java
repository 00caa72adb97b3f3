/*
 * Shows three linked wheels for choosing a province, a city and a district from the province list
 * held by HomeTownManager. The constructor inflates the layout, loads the list, lets init() select
 * the first entry at every level, and only then attaches one shared listener to all three wheels.
 * Each change updates the current beans and the index fields, and update() then rebuilds all three
 * wheels from that state. The getters expose the selection to callers such as
 * HomeTownPickerDialog.
 */
package com.evnonix.view.widget.textpicker;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.page.usercenter.HomeTownManager;
import com.evnonix.page.usercenter.model.HomeCityBean;
import com.evnonix.page.usercenter.model.HomeDistrictBean;
import com.evnonix.page.usercenter.model.HomeProvinceBean;
import com.evnonix.view.widget.datedialog.NumberPicker;

import java.util.List;

public class HomeTownPicker extends FrameLayout {

    /**
     * 省
     */
    private NumberPicker provincePicker;
    /**
     * 市
     */
    private NumberPicker cityPicker;
    /**
     * 区县
     */
    private NumberPicker districtPicker;

    /**
     * 省Bean
     */
    private List<HomeProvinceBean> provinceBeans;

    /**
     * The selected beans, kept in step with the index fields below. The city and the district are
     * null when their parent has no children.
     */
    private HomeProvinceBean currentProvince;
    private HomeCityBean currentCity;
    private HomeDistrictBean currentDistrict;

    /**
     * The wheel indexes that update() restores through setValue after each rebuild.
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

        // Fetched once. The province wheel's value is used directly as an index into this list.
        provinceBeans = HomeTownManager.getInstance().getProvinces();

        // One listener serves all three wheels. Picking a new parent resets every lower level to
        // index 0, or to null where that parent has no children.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            try {
                if (picker == provincePicker) {
                    // The province wheel's range is 0 to size minus 1, so newVal is a valid index
                    // here.
                    currentProvince = provinceBeans.get(newVal);
                    currentCity = currentProvince.cities.isEmpty() ? null : currentProvince.cities.get(0);
                    currentDistrict = currentCity == null || currentCity.districts.isEmpty() ? null : currentCity.districts.get(0);
                    povincePosition = newVal;
                    cityPosition = 0;
                    districtPosition = 0;
                } else if (picker == cityPicker) {
                    // This branch needs a non-null currentProvince. A newVal beyond its cities
                    // throws, and the catch below then skips update().
                    Log.d("Logger", "currentProvince.cities.size()=" + currentProvince.cities.size() + " ,newVal=" + newVal);
                    currentCity = currentProvince.cities.get(newVal);
                    currentDistrict = currentCity.districts.isEmpty() ? null : currentCity.districts.get(0);
                    cityPosition = newVal;
                    districtPosition = 0;
                } else if (picker == districtPicker) {
                    Log.d("Logger", "currentCity.districts.size()=" + currentCity.districts.size() + " ,newVal=" + newVal);
                    // An out-of-range newVal clears currentDistrict but leaves districtPosition
                    // unchanged. For example, a city with 3 districts and newVal 5 gives a null
                    // district.
                    if (currentCity.districts != null && currentCity.districts.size() > 0 && newVal < currentCity.districts.size()) {
                        currentDistrict = currentCity.districts.get(newVal);
                        districtPosition = newVal;
                    } else {
                        currentDistrict = null;
                    }
                }
                // Runs after every change, whichever wheel moved, so that all three ranges and
                // formatters match the new selection.
                update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // The fields start at index 0 before any listener is attached.
        init();
        provincePicker.setOnValueChangedListener(listener);
        cityPicker.setOnValueChangedListener(listener);
        districtPicker.setOnValueChangedListener(listener);
    }

    /**
     * Keeps a wheel's maximum from going negative. An empty list gives size 0, then -1, then 0,
     * which is a one-entry range of 0 to 0.
     */
    private int getSize(int size) {
        return size < 0 ? 0 : size;
    }

    /**
     * Selects the first entry at each level. A get(0) on an empty list throws, and the rest of the
     * setup is then skipped.
     */
    private void init() {
        try {
            currentProvince = provinceBeans.get(0);
            currentCity = currentProvince.cities.get(0);
            currentDistrict = currentCity.districts.get(0);

            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(getSize(provinceBeans.size() - 1));
            provincePicker.setFormatter(position -> provinceBeans.get(position).name);
            provincePicker.setValue(0);
            provincePicker.setWrapSelectorWheel(false);

            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(currentProvince.cities.size() - 1);
            // These formatters look up the list through the wheels' values. update() replaces them
            // with formatters bound to the current beans.
            cityPicker.setFormatter(position -> provinceBeans.get(provincePicker.getValue()).cities.get(position).name);
            cityPicker.setValue(0);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setMinValue(0);
            districtPicker.setMaxValue(currentCity.districts.size() - 1);
            districtPicker.setFormatter(position -> provinceBeans.get(provincePicker.getValue()).cities.get(cityPicker.getValue()).districts.get(position).name);
            districtPicker.setValue(0);
            districtPicker.setWrapSelectorWheel(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * For each wheel, removes the formatter, resets the range, and installs a new formatter bound
     * to the current list before restoring the index.
     */
    private void update() {
        try {
            provincePicker.setFormatter(null);
            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(getSize(provinceBeans.size() - 1));
            provincePicker.setFormatter(position -> provinceBeans.get(position).name);
            provincePicker.setWrapSelectorWheel(false);
            provincePicker.setValue(povincePosition);

            cityPicker.setFormatter(null);
            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(getSize(currentProvince.cities.size() - 1));
            // Returns an empty label for a position past the end, such as the single slot of an
            // empty city list.
            cityPicker.setFormatter(position -> position < currentProvince.cities.size() ? currentProvince.cities.get(position).name : "");
            cityPicker.setValue(cityPosition);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setFormatter(null);
            districtPicker.setMinValue(0);
            Log.d("", "");
            // A null city gives the range 0 to 0, which the formatter below shows as one blank
            // entry.
            districtPicker.setMaxValue(currentCity == null ? 0 : getSize(currentCity.districts.size() - 1));
            districtPicker.setFormatter(position -> currentCity != null && position < currentCity.districts.size() ? currentCity.districts.get(position).name : "");
            districtPicker.setValue(districtPosition);
            districtPicker.setWrapSelectorWheel(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May return null, like getCurrentDistrict, when the chosen parent has no children.
     */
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
