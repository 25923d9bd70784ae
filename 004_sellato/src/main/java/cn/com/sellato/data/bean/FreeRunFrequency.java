/*
 * Output-frequency settings stored as text: four string fields with direct accessors and no
 * conversion or range checks.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 输出频率(OP)设置: 自由运行频率、内部同步的低/高频率及设定频率.
 * <p>
 * 由UPS配置文件按 "FreeRunFrequency.字段名" 读写(值为文本), 所以字段都用 String.
 */
public class FreeRunFrequency implements Serializable {
	private static final long serialVersionUID = -9191183530770496130L;

	/**
	 * A new instance holds null in all four fields, not an empty string.
	 */
	private String freeRunFrequency;// 自由运行频率
	private String lowIntFrequency;// 内部同步低频率
	private String highIntFrequency;// 内部同步高频率
	/**
	 * Values are kept as written; for example, "50.0" and "50" stay distinct strings even though
	 * they name the same frequency.
	 */
	private String settingFrequency;// 设定频率

	public String getFreeRunFrequency() {
		return freeRunFrequency;
	}

	public void setFreeRunFrequency(String freeRunFrequency) {
		this.freeRunFrequency = freeRunFrequency;
	}

	public String getLowIntFrequency() {
		return lowIntFrequency;
	}

	public void setLowIntFrequency(String lowIntFrequency) {
		this.lowIntFrequency = lowIntFrequency;
	}

	public String getHighIntFrequency() {
		return highIntFrequency;
	}

	public void setHighIntFrequency(String highIntFrequency) {
		this.highIntFrequency = highIntFrequency;
	}

	public String getSettingFrequency() {
		return settingFrequency;
	}

	public void setSettingFrequency(String settingFrequency) {
		this.settingFrequency = settingFrequency;
	}
}
