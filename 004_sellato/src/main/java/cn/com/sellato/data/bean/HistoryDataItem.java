/*
 * Describes one column of the history data table as four strings given together through the
 * constructor. There is no no-argument constructor, so code that creates instances reflectively
 * through one cannot build it.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 历史数据表格 列: 表头, 取值的数据属性名, 列标识, 以及前端格式化函数名.
 */
public class HistoryDataItem implements Serializable {

	private static final long serialVersionUID = -1260394187251906634L;
	private String caption;// 表头, 可为 [text.xxx] 形式的国际化键
	private String datafield;// 行数据(WorkInfo 等)上的属性名
	private String id;// 列标识, 可为空
	private String labelFunction;// 前端显示格式化函数名 (如 displayDate), 可为空

	/**
	 * Stores the arguments as given, in the order caption, datafield, id, labelFunction; id and
	 * labelFunction may be passed as null.
	 */
	public HistoryDataItem(String caption, String datafield, String id, String labelFunction) {
		this.caption = caption;
		this.datafield = datafield;
		this.id = id;
		this.labelFunction = labelFunction;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDatafield() {
		return datafield;
	}

	public void setDatafield(String datafield) {
		this.datafield = datafield;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabelFunction() {
		return labelFunction;
	}

	public void setLabelFunction(String labelFunction) {
		this.labelFunction = labelFunction;
	}
}
