/*
 * Backs a list for choosing among favourite drivers and tracks which of them are selected. The
 * constructor marks each enabled driver as selected and indexes it by route_id in a map. Tapping
 * an enabled row flips both its isSelected flag and its presence in that map, while disabled rows
 * show a state name and ignore taps. getDrivers and getIds read the map to report the current
 * selection.
 */
package com.evnonix.callcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.callcar.model.EnshriendDriver;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseEnshriendAdapter extends ViewHolderAdapter {

	private Context mContext;
	private ArrayList<EnshriendDriver> list;

	/**
	 * Holds only enabled, selected drivers, keyed by route_id; two drivers with the same route_id
	 * share one entry, and the later one wins.
	 */
	private HashMap<Long, EnshriendDriver> ids;

	public ChooseEnshriendAdapter(Context context, ArrayList<EnshriendDriver> list) {
		super();
		mContext = context;
		this.list = list;

		this.ids = new HashMap<Long, EnshriendDriver>();
		for (EnshriendDriver d : list) {
			// Disabled drivers are skipped, so their isSelected flag keeps whatever value it
			// already had.
			if (d.enable) {
				d.isSelected = true;
				this.ids.put(d.route_id, d);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public ArrayList<EnshriendDriver> getDrivers() {
		if (!this.ids.isEmpty()) {
			// Returns a new list in HashMap iteration order, not in the order of the displayed
			// list.
			return new ArrayList<EnshriendDriver>(this.ids.values());
		}
		return new ArrayList<>();
	}

	public String getIds() {
		if (!this.ids.isEmpty()) {
			// Joins route_ids with commas and drops the trailing comma: selected routes 5 and 9
			// give "5,9" or "9,5", depending on map order. An empty selection gives "".
			String ids = "";
			for (EnshriendDriver d : this.ids.values()) {
				ids += (d.route_id + ",");
			}
			return ids.substring(0, ids.length() - 1);
		}
		return "";
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_list_choose_enshrines, null);
		}
		final RelativeLayout background = (RelativeLayout) get(convertView, R.id.adapter_enshrines_background);
		final RoundUserHeadView head = (RoundUserHeadView) get(convertView, R.id.adapter_enshrines_head);
		final TextView name = (TextView) get(convertView, R.id.adapter_enshrines_name);
		final TextView car = (TextView) get(convertView, R.id.adapter_enshrines_car);
		final TextView info = (TextView) get(convertView, R.id.adapter_enshrines_distance);
		final TextView price = (TextView) get(convertView, R.id.adapter_enshrines_price);
		final TextView state = (TextView) get(convertView, R.id.adapter_enshrines_state);
		final ImageView icon = (ImageView) get(convertView, R.id.adapter_enshrines_icon);

		final EnshriendDriver driver = list.get(position);
		if (driver != null) {
			head.setTextSize(16.0F);
			head.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			head.updateWithArguments(driver.icon, driver.name, driver.sex);
			name.setText(driver.name);

			car.setText(CarTypeTransformUtil.transform(driver.carinfo));
			// Extra info and price are shown only for an enabled driver whose distance, cartype
			// and price are all non-empty; otherwise both are cleared, which also blanks a
			// recycled row.
			if (StringUtils.isEmpty(driver.distance)
					|| StringUtils.isEmpty(driver.cartype)
					|| StringUtils.isEmpty(driver.price)
					|| !driver.enable) {
				info.setText("");
				price.setText("");
			} else {
				info.setText(CarTypeTransformUtil.transform(driver.cartype) + "·" + driver.distance + "·");
				price.setText(driver.price);
			}

			if (driver.enable) {
				state.setVisibility(View.GONE);

				icon.setVisibility(View.VISIBLE);
				// isSelected lives on the driver object, so a recycled row redraws the correct
				// icon.
				icon.setImageResource(driver.isSelected ? R.drawable.enshrines_yes : R.drawable.enshrines_no);
				background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				background.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Keeps the flag and the map in step, and updates the icon directly
						// instead of rebinding the list.
						if (driver.isSelected) {
							driver.isSelected = false;
							ChooseEnshriendAdapter.this.ids.remove(driver.route_id);
							icon.setImageResource(R.drawable.enshrines_no);
						} else {
							driver.isSelected = true;
							ChooseEnshriendAdapter.this.ids.put(driver.route_id, driver);
							icon.setImageResource(R.drawable.enshrines_yes);
						}
					}
				});
			} else {
				state.setVisibility(View.VISIBLE);

				icon.setVisibility(View.GONE);

				state.setText(driver.state_name);
				background.setBackgroundColor(mContext.getResources().getColor(R.color.default_backgroud));
				// Disabled drivers swallow clicks without changing the selection
				background.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Returns true if at least one driver is enabled, and false for a null or empty list.
	 */
	public boolean isEnable() {
		if (this.list != null) {
			for (EnshriendDriver driver : this.list) {
				if (driver.enable) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

}
