/*
 * Pairs a phone number with a selection flag. The one-argument constructor leaves selected false,
 * and the no-argument one leaves mobile null for the setters to fill.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 事件通知的手机号码及其是否被选中
 */
public class MobileSelection implements Serializable {

	private static final long serialVersionUID = -6023717445113904812L;

	private String mobile;// 手机号码
	private boolean selected;// 是否选中(发送该事件通知)

	public MobileSelection() {
	}

	public MobileSelection(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
