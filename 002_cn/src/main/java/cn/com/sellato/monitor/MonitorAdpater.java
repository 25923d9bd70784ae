/*
 * Maps protocols to monitor classes. registerMonitor appends pairs in call order, and
 * getNewMonitor builds a MonitorProcesser by reflection from the first pair whose protocol matches
 * the handler.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MonitorAdpater implements IMonitorAdpater{
	
	protected List<ProtocolItem> _protocolList=new ArrayList<ProtocolItem>();
	
	public void registerMonitor(IProtocol protocol,Class monitorProcess){
		_protocolList.add(new ProtocolItem(protocol, monitorProcess));
	}
	
	public MonitorProcesser getNewMonitor(CommunicateHandlerInterface handler){
		MonitorProcesser process=null;
		for(ProtocolItem item:_protocolList){
			if(item._protocol.matchProtocol(handler)){
				if(item!=null){
					try {
						// The class needs a public constructor taking exactly
						// CommunicateHandlerInterface; otherwise the exception is caught, printed,
						// and null is returned.
						Constructor con=item._MoniterProcess.getConstructor(CommunicateHandlerInterface.class);
						if(con!=null){
							process=(MonitorProcesser)con.newInstance(handler);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// The loop stops at the first match even if construction failed, so later
				// registrations are never tried. Null also comes back when nothing matches.
				break;
			}
			
		}
		
		return process;
	}
	
	
	
}
