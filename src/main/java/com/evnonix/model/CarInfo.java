package com.evnonix.model;

import java.io.Serializable;

public class CarInfo implements Serializable {
	public long id;
	/**
	 * 车牌号 领驾证上的司机信息中carlicense_number
	 */
	public String carnum_front;
	/** 车牌号: 车牌号_背 */
	public String carnum_back;
	/**
	 * 汽车颜色 0:白色; 1:银灰; 2:灰色; 3:绿色; 4:红色; 5:褐色; 6:紫色; 7:蓝色; 8:黄色; 9:金色; 10:黑色; 11:橙色
	 */
	public String color;
	/** 汽车品牌su */
	public String brand;
	/** 汽车品牌 */
	public String branchbrand;
	/** 汽车型号 */
	public String model;
}
