package cn.com.sellato.monitor.protocol;

public class P36 extends P35 {
	@Override
	public String getProtocolID() {
		return "P36";
	}
}
