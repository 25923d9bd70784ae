/*
 * Links one node of one environment monitor to an alarm message id. The message field is extra
 * display text and is not part of the link.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * EMD节点告警配置: 某个EMD的某个节点触发时使用哪条告警信息, 对应表 EMDCONFIG
 */
public class EmdConfig implements Serializable {

	private static final long serialVersionUID = -1872937263001556471L;

	private String emdId;// EMD编号
	/**
	 * An int, so a new instance holds node 0 until it is set.
	 */
	private int node;// 节点号
	private String messageId;// 告警信息编号(EMDINFO.MESSAGEID)
	private String message;// 告警信息内容(查询时由EMDINFO关联得到)

	public EmdConfig() {
	}

	public String getEmdId() {
		return emdId;
	}

	public void setEmdId(String emdId) {
		this.emdId = emdId;
	}

	public int getNode() {
		return node;
	}

	public void setNode(int node) {
		this.node = node;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
