/*
 * Holds one alarm message definition. Every accessor reads or writes its field directly, and the
 * int fields start at 0.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * EMD告警信息(作为事件显示), 对应表 EMDINFO
 */
public class EmdInfo implements Serializable {

	private static final long serialVersionUID = 5302866745105118842L;

	private String messageId;// 信息编号, 新增时为"EMD"+时间戳
	/**
	 * An int here, whereas EventInfo keeps its level as a String.
	 */
	private int level;// 事件等级
	private int node;// 节点号
	private String message;// 信息内容

	/**
	 * Leaves messageId and message null until they are set.
	 */
	public EmdInfo() {
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNode() {
		return node;
	}

	public void setNode(int node) {
		this.node = node;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
