package cn.com.sellato.monitor;

/**
 * <p>
 * Class <code>SNMPP36</code> is an SNMP communication protocol parser that behaves like
 * {@link SNMPP35 SNMPP35} apart from its protocol ID.
 * </p>
 **/

public class SNMPP36 extends SNMPP35{

	@Override
	public String getProtocolID()
	{
		return "SNMPP36";
	}

}
