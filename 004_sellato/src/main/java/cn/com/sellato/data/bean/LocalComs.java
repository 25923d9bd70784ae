/*
 * Describes one local serial port as a name plus two independent flags. Both flags default to
 * false, and nothing here ties "used" to "selected".
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 本机的一个串口: 名称、是否被占用、是否被选中(排除在自动搜索之外).
 */
public class LocalComs implements Serializable {
	private static final long serialVersionUID = -3675620393979948685L;

	private String comName;// 串口名称
	private boolean used;// 是否已被占用
	private boolean selected;// 是否选中(排除)

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
