/*
 * Keeps an ordered list of registered protocol items and, for a given communication handler,
 * returns the processor produced by the first item that matches, or null when none does. Each
 * registration appends to the list, so earlier registrations are tried first.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 监控器适配器。负责根据通讯句柄，产生有相应的监控器
 * 
 * 
 */
public class MonitorAdpater implements IMonitorAdpater {

	/**
	 * Registration order is the search order used by getNewMonitor.
	 */
	protected List<ProtocolItem> _protocolList = new ArrayList<ProtocolItem>();
	private static final Logger logger = Logger.getLogger(MonitorAdpater.class);

	/**
	 * 注册监控器的方法
	 * 
	 * @param protocolclass
	 *            监控器协议类型
	 * @param handlerclass
	 *            通讯管理实现类型
	 * @param moniterProcesser
	 *            监控器实现类型
	 */
	public void registerMonitor(@SuppressWarnings("rawtypes") Class protocolclass,
			@SuppressWarnings("rawtypes") Class handlerclass, @SuppressWarnings("rawtypes") Class moniterProcesser) {
		_protocolList.add(new ProtocolItem(protocolclass, handlerclass, moniterProcesser));
	}

	@Override
	public MonitorProcessor getNewMonitor(CommunicateHandlerInterface handler) {
		MonitorProcessor process = null;
		for (ProtocolItem item : _protocolList) {
			process = item.getMatchProcess(handler);
			// Stop at the first non-null result, so the earliest registered matching item wins.
			if (process != null) {
				break;
			}
		}
		// Null when the list is empty or no item produced a processor.
		return process;
	}
}
