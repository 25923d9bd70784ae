/*
 * Describes one line of the history monitor charts; all seven values are fixed through the
 * constructor and can be changed afterwards through setters.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 历史监控曲线 条目: 一条曲线的标题, 所属图表, 纵轴最大值, 单位, 取值的数据属性名.
 */
public class HistoryMonitorItem implements Serializable {

	private static final long serialVersionUID = 3918265390772041159L;
	private String caption;// 显示名, 可为 [text.xxx] 形式的国际化键
	private String id;// 曲线/图表标识, 同一标识的条目画在同一图表上
	/**
	 * This is an int, so a non-integer chart top such as 65.5 has to be rounded by whoever builds
	 * the item.
	 */
	private int maxValue;// 纵轴最大值
	private String unit;// 单位类别: Voltage, A, Hz, %, Degree ...
	private String lineName;// 附加曲线名, 可为空
	private String datafield;// 行数据(WorkInfo 等)上的属性名
	private String title;// 图例标题

	/**
	 * Six of the seven parameters are Strings, in the order caption, id, unit, lineName,
	 * datafield, title, so swapped String arguments still compile. Check every call site against
	 * this order.
	 */
	public HistoryMonitorItem(String caption, String id, int maxValue, String unit, String lineName,
			String datafield, String title) {
		this.caption = caption;
		this.id = id;
		this.maxValue = maxValue;
		this.unit = unit;
		this.lineName = lineName;
		this.datafield = datafield;
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getDatafield() {
		return datafield;
	}

	public void setDatafield(String datafield) {
		this.datafield = datafield;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
