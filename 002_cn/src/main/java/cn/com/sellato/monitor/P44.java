package cn.com.sellato.monitor;

/**
 * <p>
 * Class <code>P44</code> describes the modular three-phase UPS that answers <code>QPI</code> with
 * <code>(PI44</code>. Its processors fill the same fields as those of {@link P33 P33} (three-phase input, output
 * and bypass, split positive/negative battery, power modules by serial number), so it shows them the same way.
 * </p>
 **/

public class P44 extends P33 {

	@Override
	public String getProtocolID() {
		return "P44";
	}
}
