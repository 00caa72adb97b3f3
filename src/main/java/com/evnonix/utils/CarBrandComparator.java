/*
 * Orders CarBean objects by the upper-cased pinyin of brandhl; e.g. 北京 gives BEIJING and sorts
 * before 上海's SHANGHAI, and a null brandhl throws in toPinyin.
 */
package com.evnonix.utils;

import com.evnonix.model.CarBean;

import java.util.Comparator;

public final class CarBrandComparator implements Comparator<CarBean> {

	@Override
	public int compare(CarBean lhs, CarBean rhs) {
		String lName = PinyinUtil.toPinyin(lhs.brandhl).toUpperCase();
		String rName = PinyinUtil.toPinyin(rhs.brandhl).toUpperCase();
		return lName.compareTo(rName);
	}

}
