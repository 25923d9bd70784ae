/*
 * Protocol identifier strings; the ModBus constant holds the value "TAURUS", not its own name.
 */
package cn.com.sellato.monitor;

public interface ProtocolIDS{
	public final static String PMV="PMV";
	public final static String P00="P00";
	public final static String P01="P01";
	public final static String P02="P02";
	public final static String P03="P03";
	
	public final static String P08="P08";
	
	public final static String ModBus="TAURUS";
}
