/*
 * Holds the groups of the status page's UPS information, or one group per module for parallel
 * units. The list starts empty and is handed out by reference.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型 UPS信息: 实时状态页 UPS 信息的各分组; 也用作并机各模块信息 (每个模块一组).
 */
public class StatusUPSInfo implements Serializable {

	private static final long serialVersionUID = -5193387826201485217L;
	/**
	 * Created empty, so getInfo is non-null unless setInfo is passed null.
	 */
	private List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

	/** 各分组; 返回的列表可直接增删 */
	public List<StatusUPSInfoList> getInfo() {
		return info;
	}

	public void setInfo(List<StatusUPSInfoList> info) {
		this.info = info;
	}
}
