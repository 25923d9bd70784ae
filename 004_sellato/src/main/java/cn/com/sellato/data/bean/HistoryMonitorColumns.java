/*
 * Wraps the list of chart line definitions for the history monitor. The list starts empty,
 * getColumns returns the live list for appending, and setColumns replaces it without copying or
 * null checks.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史监控曲线的配置, 由各协议按其数据项给出.
 */
public class HistoryMonitorColumns implements Serializable {

	private static final long serialVersionUID = -6065243722183406371L;
	private List<HistoryMonitorItem> columns = new ArrayList<HistoryMonitorItem>();

	/** 曲线配置; 返回的列表可直接添加条目 */
	public List<HistoryMonitorItem> getColumns() {
		return columns;
	}

	public void setColumns(List<HistoryMonitorItem> columns) {
		this.columns = columns;
	}
}
