package cn.com.sellato.data.bean;

import java.io.Serializable;

public class StatusUPSInfoItem implements Serializable {
	/**
	 * 数据模型 UPS信息 条目: 标题, 取值表达式 (如 {workInfo.inputVoltage}), 单位
	 */
	private static final long serialVersionUID = -2398722064357905131L;
	private String _caption;// 标题名字
	private String _textvalue;// 文本值
	private String _unit;// 单位

	public StatusUPSInfoItem(String caption, String textvalue, String unit) {
		_caption = caption.replace(":", "");
		_textvalue = textvalue;
		_unit = unit;
	}

	public String getCaption() {
		return _caption;
	}

	public String getTextvalue() {
		return _textvalue;
	}

	public String getUnit() {
		return _unit;
	}

	public void setUnit(String unit) {
		_unit = unit;
	}

	public void setCaption(String caption) {
		_caption = caption;
	}

	public void setTextvalue(String textvalue) {
		_textvalue = textvalue;
	}
}
