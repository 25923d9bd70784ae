/*
 * Static holder for one shared adapter that every processor lookup delegates to. setMonitorAdpater
 * must be called before getMonitorProcesser, since the lookup calls through the field.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;

/**
 * Monitor实例管理的工具类，通过TcpHandler
 * 
 * 
 */
public class MonitorProcesserManager {
	protected static IMonitorAdpater _adpater;

	/**
	 * 设置Monitor的生成器
	 * 
	 * @param adpater
	 *            Monitor的生成器
	 */
	public static void setMonitorAdpater(IMonitorAdpater adpater) {
		// Replaces any earlier adapter; later lookups go through the new one.
		_adpater = adpater;
	}

	/**
	 * 获取协议数据处理实例的唯一方法
	 * 
	 * @param handler
	 *            协议传输的Handler
	 * @return 不能直接支持到该协议数据的处理则返回null
	 */
	public static MonitorProcessor getMonitorProcesser(CommunicateHandlerInterface handler) {
		return _adpater.getNewMonitor(handler);
	}
}
