/*
 * Pairs a menu item with its optional sub-items. Both come from the constructor and can be
 * replaced through the setters.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自动菜单 二级菜单: 一个菜单项, 可带一组下级条目 (如温度单位, 日期格式, 在线帮助语言).
 */
public class AutoMenuTwo implements Serializable {

	private static final long serialVersionUID = -7719046532215874076L;
	private AutoMenuItem item;// 本菜单项
	private List<AutoMenuItem> children;// 下级条目, 无下级时为 null

	/**
	 * Pass null as children for an item that has no sub-items, as the field comment expects.
	 */
	public AutoMenuTwo(AutoMenuItem item, List<AutoMenuItem> children) {
		this.item = item;
		this.children = children;
	}

	public AutoMenuItem getItem() {
		return item;
	}

	public void setItem(AutoMenuItem item) {
		this.item = item;
	}

	public List<AutoMenuItem> getChildren() {
		return children;
	}

	public void setChildren(List<AutoMenuItem> children) {
		this.children = children;
	}
}
