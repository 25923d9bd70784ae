/*
 * Writes every row of a Swing table's model to a UTF-8 CSV file, appending to the file if it
 * already has data. The header row is written only when the file is missing or empty, taken from
 * the given titles or else the model's column names. Fields are quoted only when needed, and
 * illegal file name characters are replaced first.
 */
package cn.com.sellato.utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * 把 JTable 的数据导出为 CSV 文件 path/fileName.csv（UTF-8）。
 * 文件已存在时追加数据行，只在新文件中写标题行。
 */
public class CSVUtil {
	protected static final Log logger = new Log();

	public static final String SEPARATOR = ",";

	public static final String LINE_END = "\r\n";

	private JTable table;

	private String[] titles;

	private String path;

	private String fileName;

	/**
	 * @param table 要导出的表格
	 * @param titles 标题行，为 null 时使用表格的列名
	 * @param path 文件所在目录，不存在时创建
	 * @param fileName 文件名（不含 .csv），文件名中不允许的字符换成 '_'
	 */
	public CSVUtil(JTable table, String[] titles, String path, String fileName) {
		this.table = table;
		this.titles = titles;
		this.path = path;
		this.fileName = fileName;
	}

	/**
	 * 写出 CSV 文件
	 * @return boolean 是否写出成功
	 */
	public boolean execute() {
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, toFileName(fileName) + ".csv");
		// An existing but zero-length file counts as new, so it still gets a header row.
		boolean newFile = !file.exists() || file.length() == 0;
		TableModel model = table.getModel();
		BufferedWriter bw = null;
		try {
			// Append mode keeps earlier exports; a second call adds its rows under the first
			// header without repeating it.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			if (newFile) {
				String[] header = titles;
				if (header == null) {
					header = new String[model.getColumnCount()];
					for (int j = 0; j < header.length; j++) {
						header[j] = model.getColumnName(j);
					}
				}
				bw.write(toCSVLine(header));
				bw.write(LINE_END);
			}
			// One array is reused for every row; each row is fully written before the next
			// overwrites it.
			Object[] row = new Object[model.getColumnCount()];
			for (int i = 0; i < model.getRowCount(); i++) {
				for (int j = 0; j < row.length; j++) {
					row[j] = model.getValueAt(i, j);
				}
				bw.write(toCSVLine(row));
				bw.write(LINE_END);
			}
			bw.flush();
			return true;
		} catch (IOException e) {
			// Rows written before the failure stay in the file, since it was opened for appending.
			logger.error("export csv " + file.getPath() + " error:" + e.getMessage());
			return false;
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 一行数据转为 CSV 行（不含行尾）
	 */
	public static String toCSVLine(Object[] values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				line.append(SEPARATOR);
			line.append(toCSVField(values[i]));
		}
		return line.toString();
	}

	/**
	 * 单个值转为 CSV 字段：null 为空；含逗号、双引号或换行时用双引号括起，内部双引号写两次
	 */
	public static String toCSVField(Object value) {
		if (value == null)
			return "";
		String str = value.toString();
		// Example: the value a"b,c contains a comma, so its quote is doubled and the field is
		// wrapped, giving "a""b,c".
		if (str.indexOf(',') >= 0 || str.indexOf('"') >= 0 || str.indexOf('\r') >= 0 || str.indexOf('\n') >= 0) {
			return "\"" + str.replace("\"", "\"\"") + "\"";
		}
		return str;
	}

	/**
	 * 把设备名等转为可用的文件名：\ / : * ? " < > | 换成 '_'
	 */
	public static String toFileName(String name) {
		// The regex class holds backslash, slash, colon, star, question mark, double quote, angle
		// brackets and pipe; for example "UPS:1/A" becomes "UPS_1_A".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
