/*
 * Pairs a protocol object with the monitor processor class used for it.
 */
package cn.com.sellato.monitor;

/**
 * 协议描述类
 */
class ProtocolItem{
	IProtocol _protocol;
	Class _MoniterProcess;
	ProtocolItem(IProtocol protocol,Class moniterProcesser){
		_protocol=protocol;
		_MoniterProcess=moniterProcesser;
	}		
}
