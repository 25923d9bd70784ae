/*
 * Holds one monitoring-map area together with the AreaItem entries placed on it. Every accessor
 * stores or returns its field directly.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 监控地图的一个区域(表 AREA, 见 DBArea) 及其中显示的UPS项.
 */
public class Area implements Serializable {
	private static final long serialVersionUID = -4189864070001020220L;

	private int f_recno;// 区域ID
	private String name;// 区域名称
	private String bgImage;// 背景图片
	private String description;// 描述
	/**
	 * Starts as an empty list, so getItemList returns null only if setItemList was given null.
	 */
	private ArrayList<AreaItem> itemList = new ArrayList<AreaItem>();// 区域内的UPS

	public int getF_recno() {
		return f_recno;
	}

	public void setF_recno(int f_recno) {
		this.f_recno = f_recno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<AreaItem> getItemList() {
		return itemList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this area.
	 */
	public void setItemList(ArrayList<AreaItem> itemList) {
		this.itemList = itemList;
	}
}
