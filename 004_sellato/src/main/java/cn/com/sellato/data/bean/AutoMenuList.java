/*
 * Wraps the ordered list of top-level AutoMenuOne menus. The list starts empty, and the setter
 * replaces it by reference.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动菜单: 协议为网页提供的整个菜单栏 (一级菜单的列表).
 */
public class AutoMenuList implements Serializable {

	private static final long serialVersionUID = -3550816923748102951L;
	private List<AutoMenuOne> menuList = new ArrayList<AutoMenuOne>();

	public List<AutoMenuOne> getMenuList() {
		return menuList;
	}

	/**
	 * Accepts null, after which getMenuList returns null.
	 */
	public void setMenuList(List<AutoMenuOne> menuList) {
		this.menuList = menuList;
	}
}
