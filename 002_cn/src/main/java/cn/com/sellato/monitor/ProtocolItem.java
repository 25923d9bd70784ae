/*
 * Pairs an IProtocol instance with a Class object, set once by the constructor.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.IProtocol;

class ProtocolItem{
	 Class _MoniterProcess;
	 IProtocol _protocol;
	 ProtocolItem(IProtocol protocol,Class moniterProcesser){
		 _protocol=protocol;
		 _MoniterProcess=moniterProcesser;
	 }
}
