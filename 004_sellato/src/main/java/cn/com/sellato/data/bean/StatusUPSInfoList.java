/*
 * One titled group of UPS information items. The title starts null, and the item list starts empty
 * and is handed out by reference.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型 UPS信息 分组: 一组条目及其标题 (如 [label.inputInfo]); 并机模块信息中标题为模块序列号.
 */
public class StatusUPSInfoList implements Serializable {

	private static final long serialVersionUID = 1746628930547215064L;
	private String label;// 分组标题
	/**
	 * getLines returns this same list, so adding to it changes the group; setLines replaces it
	 * outright.
	 */
	private List<StatusUPSInfoItem> lines = new ArrayList<StatusUPSInfoItem>();// 条目

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<StatusUPSInfoItem> getLines() {
		return lines;
	}

	public void setLines(List<StatusUPSInfoItem> lines) {
		this.lines = lines;
	}
}
