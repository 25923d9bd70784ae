package cn.com.sellato.data.bean;

/**
 * 数据模型 UPS信息 条目: 标题, 取值表达式 (如 {workInfo.inputVoltage}), 单位 — the same fields as a power-flow item
 */
public class StatusUPSInfoItem extends StatusPowerFlowItem {
	private static final long serialVersionUID = -2398722064357905131L;

	public StatusUPSInfoItem(String caption, String textvalue, String unit) {
		super(caption, textvalue, unit);
	}
}
