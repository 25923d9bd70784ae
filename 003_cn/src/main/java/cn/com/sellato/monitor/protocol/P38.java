package cn.com.sellato.monitor.protocol;

public class P38 extends P35 {

	@Override
	public String getProtocolID() {
		return "P38";
	}
}
