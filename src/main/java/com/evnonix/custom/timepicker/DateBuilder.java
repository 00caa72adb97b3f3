/*
 * Builds a three-level tree of selectable times for a picker. Under a root sits one node per day
 * from the minimum to the maximum date, stepped by the day interval; each day holds hour nodes,
 * and each hour holds minute nodes, all labelled by an IDatePresenter and carrying DateValue
 * payloads. build() walks the days and calls addHourNodes for each, which calls addMinuteNodes for
 * each hour, trimming the first day and hour to the minimum's time and the last to the maximum's.
 * Conversion and stepping all run through one static Calendar, so each step resets the fields it
 * needs before reading them.
 */
package com.evnonix.custom.timepicker;

import com.evnonix.data.CompositeDataNode;
import com.evnonix.data.DataNode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * DateBuilder用于根据给定数据生成时间日期数据结构，包括用户选择可用的最小日期，最大日期,
 * 可选择的小时和分钟的最小和最大值
 */
public class DateBuilder {

	/**
	 * 用于表示日期对象
	 */
	public static class DateValue implements Serializable{
		/**
		 * Month uses Calendar's zero-based numbering, because values are copied straight from
		 * Calendar.MONTH and passed back to Calendar.set.
		 */
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;

		public DateValue(){

		}

		public DateValue(int year, int month, int day){
			this(year, month, day, 0);
		}

		public DateValue(int year, int month, int day, int hour){
			this(year, month, day, hour, 0);
		}

		public DateValue(int year, int month, int day, int hour, int minute){
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}

		public static DateValue convert(long milliseconds){
			return DateValue.convert(new Date(milliseconds));
		}

		public static DateValue convert(Calendar calendar){
			return new DateValue(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE)
			);
		}

		/**
		 * Goes through the shared Calendar and leaves it set to the given date.
		 */
		public static DateValue convert(Date date){
			getCalendar().setTime(date);
			return convert(getCalendar());
		}

		public boolean equalDate(DateValue value){
			return value != null && year == value.year && month == value.month && day == value.day;
		}

		/**
		 * Also requires the same day, so the same hour on different days does not match.
		 */
		public boolean equalHour(DateValue value){
			return value != null && equalDate(value) && hour == value.hour;
		}

		/**
		 * Equal only when all five fields match; seconds and milliseconds are never stored.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o != null && o instanceof DateValue){
				DateValue value = (DateValue)o;
				return(equalHour(value) && minute == value.minute);
			}
			return result;
		}

		/**
		 * Rebuilds a Date with seconds and milliseconds zeroed, using the shared Calendar.
		 */
		public Date getDate(){
			getCalendar().set(year, month, day, hour, minute, 0);
			getCalendar().set(Calendar.MILLISECOND, 0);
			return getCalendar().getTime();
		}
	}

	public interface IDatePresenter{
		String getDateString(Date date);
		String getHourString(Date date);
		String getMinuteString(Date date);
	}

	/**
	 * Uses one SimpleDateFormat and switches its pattern on every call, so each method applies its
	 * own pattern before formatting. The date label holds only the month and day, zero-padded, as
	 * in 05月03日.
	 */
	public static class SimpleDatePresenter implements IDatePresenter{
		private SimpleDateFormat format;

		public SimpleDatePresenter(){
			format = new SimpleDateFormat();
		}

		@Override
		public String getDateString(Date date) {
			format.applyPattern("MM月dd日");
			return format.format(date);
		}

		@Override
		public String getHourString(Date date) {
			format.applyPattern("HH");
			return format.format(date);
		}

		@Override
		public String getMinuteString(Date date) {
			format.applyPattern("mm");
			return format.format(date);
		}
	}

	/**
	 * Shared by all builders and all DateValue conversions; created lazily with the default
	 * locale.
	 */
	private static Calendar mCalendar = null;
	static Calendar getCalendar(){
		if (mCalendar == null) {
			mCalendar =  Calendar.getInstance(Locale.getDefault());
		}
		return mCalendar;
	}

	/**
	 * Inclusive bounds of the selectable range; build() throws if the maximum falls before the
	 * minimum.
	 */
	private Date mMaxDate;
	private Date mMinDate;
	/**
	 * Step sizes for each level. For example, a minute interval of 10 gives minutes 0, 10 and so
	 * on up to 50 in a full hour.
	 */
	private int  mHourInterval;
	private int  mMinuteInterval;
	private int  mDateInterval;

	private IDatePresenter mDatePresenter = null;

	/**
	 * 默认最大可选择的时间为当前时间的两天后的23:59
	 *
	 * @return 返回默认可选择的最大的日期
	 */
	public static Date getDefaultMaxDate(){
		// Example: called at 10:15 on a Monday, this yields Wednesday 23:59, keeping the current
		// seconds and milliseconds.
		Calendar c = DateBuilder.getCalendar();
		c.setTime(new Date());
		// 改变天数，两天后
		c.add(Calendar.DAY_OF_MONTH, 2);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		Date d = c.getTime();
		return d;

	}

	/**
	 * 默认最小可选择的时间为当前时间
	 *
	 * @return 返回默认可选择的最小的日期
	 */
	public static Date getDefaultMinDate(){
		return new Date();
	}

	/**
	 * 构造函数
	 */
	public DateBuilder(){

		// Creates the shared Calendar here, because build, addHourNodes and addMinuteNodes use
		// mCalendar directly rather than through getCalendar().
		DateBuilder.getCalendar();
		setDefault();
	}

	/**
	 * 设置默认值
	 * 默认为天一级的分隔为1天
	 * 小时一级的为1个小时
	 * 分钟一级为10分钟
	 */
	private void setDefault(){
		mDatePresenter = new SimpleDatePresenter();
		mMinDate = getDefaultMinDate();
		mMaxDate = getDefaultMaxDate();
		mDateInterval = 1;
		mHourInterval = 1;
		mMinuteInterval = 10;
	}

	/**
	 * 检测最大时间和最小时间的设置
	 * 防止有人设置最大时间小于最小时间
	 */
	private void checkDateValiate(){
		// Equal bounds pass; only a maximum strictly before the minimum throws.
		if (mMaxDate.before(mMinDate)){
			throw new RuntimeException("最大允许选择的日期不能小于最小允许选择的日期");
		}
	}

	/**
	 * 默认父节点生成
	 */
	protected DataNode<String, DateValue> createDateNode(Date date){
		// Date and hour nodes are CompositeDataNode and receive children in build and
		// addHourNodes. Minute nodes, at the bottom of the tree, use a plain DataNode.
		return new CompositeDataNode<>(
				mDatePresenter.getDateString(date),
				DateValue.convert(date)
		);
	}

	protected DataNode<String, DateValue> createHourNode(Date date){
		return new CompositeDataNode<>(
				mDatePresenter.getHourString(date),
				DateValue.convert(date)
		);
	}

	protected DataNode<String, DateValue> createMinuteNode(Date date){
		return new DataNode<>(
				mDatePresenter.getMinuteString(date),
				DateValue.convert(date)
		);
	}
	/**
	 * 构造时间生成子节点前的回调方法
	 * 开放给用户添加数据
	 */
	protected void beforeBuild(DataNode<String, DateValue> root){ ; }

	/**
	 * 构造分钟节点
	 */
	protected void addMinuteNodes(
			DataNode parentNode,
			DateValue beginMinute,
			DateValue endMinute){
		// Both bounds must fall in the same hour, because only beginMinute's year, month, day and
		// hour are used to set each node's time.
		if (!beginMinute.equalHour(endMinute)){
			throw new IllegalArgumentException("参数beginMinute和endMinute不是同一个小时的时间");
		}

		// Counts the steps inclusively. For example, begin 35, end 59 and interval 10 give ceil(25
		// / 10) = 3 nodes, at 35, 45 and 55; begin 0 and end 59 give 6 nodes.
		int count = (int)Math.ceil((endMinute.minute + 1 - beginMinute.minute) / (mMinuteInterval * 1.0));

		DataNode minuteNode;
		for (int index = 0; index < count; index++){
			int minute = beginMinute.minute + index * mMinuteInterval;

			mCalendar.set(
					beginMinute.year,
					beginMinute.month,
					beginMinute.day,
					beginMinute.hour,
					minute
			);
			minuteNode = createMinuteNode(mCalendar.getTime());

			parentNode.addChild(minuteNode);


		}
	}

	protected void addHourNodes(
			DataNode parentNode,
			DateValue beginHour,
			DateValue endHour){
		// Both bounds must fall on the same day; their minutes mark where the first hour's minutes
		// start and where the last hour's minutes stop.
		if (!beginHour.equalDate(endHour)){
			throw new IllegalArgumentException("参数beginHour和endHour不是同一天的时间");
		}

		DataNode<String, DateValue> hourNode;
		// Example: begin 14:20, end 23:59 and interval 1 give ceil(10 / 1) = 10 hour nodes, for
		// hours 14 through 23.
		int count = (int)Math.ceil((endHour.hour + 1 - beginHour.hour) / (mHourInterval * 1.0));

		for (int index = 0; index < count; index++){
			int hour = beginHour.hour + index * mHourInterval;

			mCalendar.set(
					beginHour.year,
					beginHour.month,
					beginHour.day,
					hour, 0
			);
			hourNode = createHourNode(mCalendar.getTime());
			parentNode.addChild(hourNode);


			// 分钟一级节点
			mCalendar.set(Calendar.MINUTE, 0);
			// Starts each hour as a full range from 00 to 59, read back from the Calendar, which
			// still holds this hour after createHourNode.
			DateValue beginMinute = DateValue.convert(mCalendar);
			mCalendar.set(Calendar.MINUTE, 59);
			DateValue endMinute = DateValue.convert(mCalendar);

			// 进一步设定可选择的分钟范围，首尾小时以beginHour、endHour的分钟为界限
			if (hourNode.getValue().hour == beginHour.hour){
				// Only the first hour starts at the lower bound's minute, and only the last hour
				// stops at the upper bound's minute; a begin of 14:20 therefore yields minutes
				// from 20 onward in hour 14.
				beginMinute.minute = beginHour.minute;
			}
			if (hourNode.getValue().hour == endHour.hour){
				endMinute.minute = endHour.minute;
			}

			addMinuteNodes(hourNode, beginMinute, endMinute);

		}
	}

	/**
	 * 构造时间生成子节点后的回调方法
	 * 开放给用户添加数据
	 */
	protected void afterBuild(DataNode<String, DateValue> root){ ; }

	/**
	 * 构造日期数据，返回日期数据视图的根节点
	 */
	public DataNode<String, DateValue> build(){
		// Runs first, so an inverted range throws before any node is built.
		checkDateValiate();

		DataNode<String, DateValue> root = new CompositeDataNode<>();
		beforeBuild(root);

		// Captures the maximum bound as fields before the Calendar is reused for stepping.
		mCalendar.setTime(mMaxDate);
		DateValue maxDate = DateValue.convert(mCalendar);
		mCalendar.setTime(mMinDate);
		Date date = mCalendar.getTime();

		// Includes the maximum date itself. From the second pass on, date holds midnight of the
		// next stepped day.
		while(date.before(mMaxDate) || date.equals(mMaxDate)){

			// The day node is labelled and valued at midnight of the current day.
			mCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mCalendar.set(Calendar.MINUTE, 0);
			// 节点分组
			DataNode<String, DateValue>dateNode = createDateNode(mCalendar.getTime());
			root.addChild(dateNode);

			// Restores the actual time, so on the first day the hours begin at the minimum date's
			// hour and minute, and on later days they begin at 00:00.
			mCalendar.setTime(date);
			// 小时一级节点
			// 节点分组
			DateValue beginHour = DateValue.convert(mCalendar);
			mCalendar.set(Calendar.HOUR_OF_DAY, 23);
			mCalendar.set(Calendar.MINUTE, 59);
			DateValue endHour = DateValue.convert(mCalendar);
			// 判断当前日期参数和最大允许选择的日期参数是否为同一天，若是则进一步设置
			if (dateNode.getValue().equalDate(maxDate)){
				endHour.hour = maxDate.hour;
				endHour.minute = maxDate.minute;
			}
			addHourNodes(dateNode, beginHour, endHour);


			// Reseeds from date, because addHourNodes leaves the Calendar at the last minute
			// node's time; it then steps by the day interval and resets to midnight.
			mCalendar.setTime(date);
			mCalendar.add(Calendar.DAY_OF_MONTH, mDateInterval);
			mCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mCalendar.set(Calendar.MINUTE, 0);

			date = mCalendar.getTime();
		}
		// Hook that runs after all day nodes are added, mirroring beforeBuild, which runs on the
		// empty root.
		afterBuild(root);
		return root;
	}

	public int getDateInterval() {
		return mDateInterval;
	}

	public IDatePresenter getDatePresenter() {
		return mDatePresenter;
	}

	public int getHourInterval() {
		return mHourInterval;
	}

	public Date getMaxDate() {
		return mMaxDate;
	}

	public Date getMinDate() {
		return mMinDate;
	}

	public int getMinuteInterval() {
		return mMinuteInterval;
	}

	/**
	 * The setters return this for chaining and take effect only on the next build().
	 */
	public DateBuilder setDateInterval(int dateInterval) {
		this.mDateInterval = dateInterval;
		return this;
	}

	public DateBuilder setDatePresenter(IDatePresenter datePresenter) {
		this.mDatePresenter = datePresenter;
		return this;
	}

	public DateBuilder setHourInterval(int hourInterval) {
		this.mHourInterval = hourInterval;
		return this;
	}

	/**
	 * The bounds are checked only when build() runs, not here.
	 */
	public DateBuilder setMaxDate(Date maxDate) {
		this.mMaxDate = maxDate;
		return this;
	}

	public DateBuilder setMinDate(Date minDate) {
		this.mMinDate = minDate;
		return this;
	}

	public DateBuilder setMinuteInterval(int minuteInterval) {
		this.mMinuteInterval = minuteInterval;
		return this;
	}
}
