/*
 * Top-level menu built whole by its constructor. The accessors read and replace the label, the
 * data and the child list directly.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自动菜单 一级菜单: 菜单栏上的一个顶层菜单及其二级菜单项.
 */
public class AutoMenuOne implements Serializable {

	private static final long serialVersionUID = 2906127735381462290L;
	private String label;// 显示文字
	private String data;// 菜单名: system, config, control, monitor, top
	/**
	 * Not initialised here, so it is null unless the constructor or setChildren supplies a list.
	 */
	private List<AutoMenuTwo> children;// 二级菜单项

	/**
	 * Stores the given list reference as is, without copying it.
	 */
	public AutoMenuOne(String label, String data, List<AutoMenuTwo> children) {
		this.label = label;
		this.data = data;
		this.children = children;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<AutoMenuTwo> getChildren() {
		return children;
	}

	public void setChildren(List<AutoMenuTwo> children) {
		this.children = children;
	}
}
