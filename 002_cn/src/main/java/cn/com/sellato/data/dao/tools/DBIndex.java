/*
 * Holds the name of one column belonging to a table index.
 */
package cn.com.sellato.data.dao.tools;

/**
 * 数据表索引所含的列
 */
public class DBIndex {
	private String _column;

	public DBIndex(String column) {
		_column = column;
	}

	public String getColumn() {
		return _column;
	}
}
