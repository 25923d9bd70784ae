/*
 * Protocol handler that is P35 unchanged except for reporting ID "P36".
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.monitor.P35;

public class P36 extends P35 {
	@Override
	public String getProtocolID() {
		return "P36";
	}
}
