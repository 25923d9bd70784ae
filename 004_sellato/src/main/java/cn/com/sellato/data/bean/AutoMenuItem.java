package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 自动菜单 条目: 网页菜单栏上的一项 (菜单项, 单选项或帮助链接).
 */
public class AutoMenuItem implements Serializable {

	private static final long serialVersionUID = 5327781940663208517L;
	private String label;// 显示文字, 可为 [label.xxx] 形式的国际化键
	private String data;// 菜单命令/页面名, 单选项时为选中值
	private String type;// 条目类型: "" 普通菜单, "radio" 单选
	private String groupName;// 所属分组: menu, temp, date, language, help ...

	public AutoMenuItem(String label, String data, String type, String groupName) {
		this.label = label;
		this.data = data;
		this.type = type;
		this.groupName = groupName;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
