/*
 * Pairs one address with a selected flag. The one-argument constructor leaves selected false, and
 * the no-argument constructor also leaves the address null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 事件通知的邮件地址及其是否被选中
 */
public class EmailSelection implements Serializable {

	private static final long serialVersionUID = 2860461370562014955L;

	private String email;// 邮件地址
	private boolean selected;// 是否选中(发送该事件通知)

	public EmailSelection() {
	}

	public EmailSelection(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
