package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SNMP Trap 上报的告警.
 * <p>
 * Trap 到达时 (SNMPProcesser.addWarningStatus) 记入告警码; 设备不会为告警的消失发送 Trap, 因此每条告警在最后一次
 * 上报后保留 {@link #HOLD_SECONDS} 秒 (同 SNMPEventStatus). 每次查询工作信息时先 {@link #refresh()} 去掉过期的告警,
 * 再用 {@link #getWarnString(List)} 把告警同步到 WorkInfo 的告警列表.
 * Trap 接收线程与查询线程会同时访问, 所以各方法都是同步的.
 */
public class SNMPWarnning implements Serializable {

	private static final long serialVersionUID = -7412290845813069717L;

	/** 告警在最后一次上报后保留的秒数 */
	public static final long HOLD_SECONDS = 100;

	/** 告警码 -> 最后一次上报的时间(毫秒) */
	private final Map<String, Long> warnings = new LinkedHashMap<String, Long>();

	/** 上次 refresh 时过期、尚未从告警列表中移除的告警码 */
	private final List<String> expired = new ArrayList<String>();

	public SNMPWarnning() {
	}

	/**
	 * 记入(或重新上报)一条告警
	 * @param warningCode 告警码, 如 "a7"
	 */
	public synchronized void addWarning(String warningCode) {
		warnings.put(warningCode, Long.valueOf(System.currentTimeMillis()));
		expired.remove(warningCode);
	}

	/**
	 * 去掉最后一次上报已超过 {@link #HOLD_SECONDS} 秒的告警
	 */
	public synchronized void refresh() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<String, Long>> it = warnings.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Long> entry = it.next();
			if (now - entry.getValue().longValue() >= HOLD_SECONDS * 1000) {
				it.remove();
				if (!expired.contains(entry.getKey())) {
					expired.add(entry.getKey());
				}
			}
		}
	}

	/**
	 * 把当前告警同步到告警列表: 移除已过期的告警, 加入尚未在列表中的告警.
	 * 列表项的格式与 WorkInfo.addWarning 相同: "告警码:[warning.告警码]".
	 * @param warningList WorkInfo 的告警列表
	 */
	public synchronized void getWarnString(List<String> warningList) {
		for (String code : expired) {
			warningList.remove(toWarnString(code));
		}
		expired.clear();
		for (String code : warnings.keySet()) {
			String warn = toWarnString(code);
			if (!warningList.contains(warn)) {
				warningList.add(warn);
			}
		}
	}

	private static String toWarnString(String warningCode) {
		return warningCode + ":" + "[warning." + warningCode + "]";
	}

}
