/*
 * Wraps the list of column definitions for the history data table; the list starts empty, is
 * returned live for appending, and setColumns replaces it without copying.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据表格的列配置, 由各协议按其数据项给出.
 */
public class HistoryDataColumns implements Serializable {

	private static final long serialVersionUID = 8470215537929001563L;
	private List<HistoryDataItem> columns = new ArrayList<HistoryDataItem>();

	/** 列配置; 返回的列表可直接添加列 */
	public List<HistoryDataItem> getColumns() {
		return columns;
	}

	public void setColumns(List<HistoryDataItem> columns) {
		this.columns = columns;
	}
}
