/*
 * Declares the single factory call that builds a monitor processor for a communication handler.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;

public interface IMonitorAdpater {
	MonitorProcessor getNewMonitor(CommunicateHandlerInterface TcpHandler);
}
