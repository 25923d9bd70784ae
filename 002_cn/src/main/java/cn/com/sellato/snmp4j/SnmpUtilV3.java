/*
 * Talks SNMPv3 with the User-based Security Model. The config constructor turns an SNMPConfig into
 * a security name, context, auth and privacy protocols, passwords and a security level. initComm
 * then registers those credentials as a USM user on a new Snmp session, so the constructor must
 * run first. get, set and getTable each send through a UserTarget built by getTarget. get and
 * getTable retry up to three times, as the v2c class does. get returns "----" when the agent
 * reports an unknown user name.
 */
package cn.com.sellato.snmp4j;

import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/** 
 * Snmp v3 Manager
 */
public class SnmpUtilV3 extends SnmpUtil
{
	/**
	 * Set only by the config constructor. With the no-arg constructor it and every credential
	 * field stay null.
	 */
	private SNMPConfig  _snmpConfig;
	protected static final Log logger = new Log();
	
	/**
	 * User name
	 */
	public OctetString securityName = null;
	
	/**
	 * Context name
	 */
	public OctetString contextName = null;
	
	/**
	 * Authority protocol[MD5/SHA]
	 */
	public OID authProtocol = null;
	
	/**
	 * Privacy protocol[DES/AES]
	 */
	public OID privProtocol = null;
	
	/**
	 * Authority password
	 */
	public OctetString authPassword = null;
	
	/**
	 * Privacy password
	 */
	public OctetString privPassword = null;
	
	
	/**
	 * AUTH_PRIV is only the default for the no-arg constructor; the config constructor always
	 * recomputes it.
	 */
	public int securityLevel = SecurityLevel.AUTH_PRIV;
	
	public SnmpUtilV3()
	{
		
	}
	
	/**
	 * The security level builds up step by step. It starts at NOAUTH_NOPRIV, becomes AUTH_NOPRIV
	 * when authentication is on, and AUTH_PRIV when privacy is on. So authentication on with
	 * privacy off gives AUTH_NOPRIV. Privacy on gives AUTH_PRIV whatever the authentication flag
	 * says.
	 */
	public SnmpUtilV3(SNMPConfig snmpConfig)
	{
		this._snmpConfig = snmpConfig;
		securityName=new OctetString(_snmpConfig.getSecurityName());
		// Any exception while building the context name falls back to an empty context.
		try {
			contextName = new OctetString(_snmpConfig.getContextName());
		} catch (Exception e) {
			contextName = new OctetString("");
		}
		
		securityLevel = SecurityLevel.NOAUTH_NOPRIV;
		
		if(_snmpConfig.isAuthentication()){
			// Names are matched exactly. Any other string, such as "md5", leaves authProtocol null
			// even though the level still rises to AUTH_NOPRIV.
			if(_snmpConfig.getAuthenticationProtocol().equals("MD5")){
				authProtocol = AUTH_PROTOCOL_MD5;
			}else if(_snmpConfig.getAuthenticationProtocol().equals("SHA")){
				authProtocol = AUTH_PROTOCOL_SHA;
			}
			
			authPassword = new OctetString(_snmpConfig.getAuthPassword());
			securityLevel = SecurityLevel.AUTH_NOPRIV;
		}
			
		if(_snmpConfig.isPrivacy()){
			// Same exact matching as for authentication. A value other than "DES" or "AES" leaves
			// privProtocol null.
			if(_snmpConfig.getPrivacyProtocol().equals("DES")){
				privProtocol = PRIV_PROTOCOL_DES;
			}else if(_snmpConfig.getPrivacyProtocol().equals("AES")){
				privProtocol = PRIV_PROTOCOL_AES;
			}
			
			privPassword = new OctetString(_snmpConfig.getPriPassword());
			securityLevel = SecurityLevel.AUTH_PRIV;
		}
	}
	
	@Override
	public void initComm(String ip,int port,String mac) throws IOException
	{
		targetAddress=GenericAddress.parse("udp:"+ip+"/"+port);
		transport= new DefaultUdpTransportMapping();
		_snmp= new Snmp(transport);
	    // The process-wide SecurityModels registry is checked first. A USM with a newly generated
	    // local engine ID is created and registered only when none exists, so later instances
	    // reuse the first one.
	    USM usm = (USM) SecurityModels.getInstance().getSecurityModel(new Integer32(SecurityModel.SECURITY_MODEL_USM));
	    if (usm == null) {
	    	usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
	    	SecurityModels.getInstance().addSecurityModel(usm);
	    }
	    // The user is built from the fields set in the constructor. Constructing first and then
	    // calling initComm is the order that gives it real credentials.
	    UsmUser user = new UsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
	    _snmp.getUSM().addUser(securityName,user);
		transport.listen();
	}
	
	@Override
	public Target getTarget()
	{
		// Unlike the v2c target, no retry count is set here, so each send makes only the target's
		// default attempts, with a 5000 ms timeout.
		UserTarget target = new UserTarget();
		target.setAddress(targetAddress);
		target.setSecurityLevel(securityLevel);
		target.setSecurityName(securityName);
		target.setVersion(SnmpConstants.version3);
		target.setTimeout(5000);
		return target;
	}
	
	@Override
	public Object get(String oid) throws IOException
	{
		String result = null;
		Target target = this.getTarget();
		
		// A ScopedPDU is used because v3 messages carry a scoped PDU rather than a plain one.
		ScopedPDU pdu = new ScopedPDU();
		pdu.add(new VariableBinding(new OID(oid + ".0")));
		pdu.setType(ScopedPDU.GET);
		
		ResponseEvent respEvnt = null;
		PDU res_pdu = new PDU();
		
		int num = 0;
		// Up to three sends, stopping once a binding sets result. If every attempt gets no
		// response, null is returned.
		while(result == null && num < 3)
		{
			num++;
			respEvnt = _snmp.send(pdu, target);
			res_pdu = respEvnt.getResponse();
			if(respEvnt != null && res_pdu != null)
			{
				Vector<VariableBinding> recVBs = res_pdu.getVariableBindings();
	
				for (int i = 0; i < recVBs.size(); i++)
				{
					VariableBinding recVB = recVBs.elementAt(i);
					if (recVB == null)
					{
						// 当无法获取ups信息时，返回----
						result = "----";
					}
					else
					{
						String srcOID = recVB.getOid().toString();
						// usmStatsUnknownUserNames report: the agent rejected the user
						if(srcOID.equals("1.3.6.1.6.3.15.1.1.3.0")){
							// Leaves get at once without further retries, because resending with
							// the same credentials would get the same report.
							return "----";
						}
						result = recVB.getVariable().toString();
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public List<Object> getTable(String oid)
	{
		List<Object> result = null;
		Target target = this.getTarget();
		PDUFactory pf = new DefaultPDUFactory(PDU.GET);
		TableUtils tu = new TableUtils(_snmp, pf);

		OID[] columns = new OID[1];
		columns[0] = new VariableBinding(new OID(oid)).getOid();
		int num = 0;
		// Up to three table walks while the result is empty. Each walk starts from a new list, and
		// an empty table is retried like a failure.
		while ((result == null || result.size() <= 0) && num < 3)
		{
			result = new ArrayList<Object>();
			num++;
			List<?> list = tu.getTable(target, columns, null, null);

			for (int i = 0; i < list.size(); i++)
			{
				TableEvent te = (TableEvent) list.get(i);
				// Null columns mark error or timeout events, and they are skipped.
				VariableBinding vb[] = te.getColumns();
				if (vb != null)
				{
					for (int j = 0; j < vb.length; j++)
					{
						result.add(vb[j].getVariable());
					}
				}
			}
		}

		// The list is always non-null here, so an empty result is logged and returned as an empty
		// list.
		if (result == null || result.size() == 0)
		{
			System.err.println("gettable 网络中断...." + oid);
		}

		return result;

	}
	
	@Override
	public boolean set(String oid,String value,int dataType)
	{
		// Starts false and becomes true only when a response arrives. An error event or a nonzero
		// error status then clears it again.
		boolean result = false;
		
		Target target = this.getTarget();
		
		ScopedPDU pdu = new ScopedPDU();
		pdu.add(new VariableBinding(new OID(oid + ".0"), this.getDatatypeVariable(value, dataType)));
		pdu.setType(ScopedPDU.SET);
		
		try
		{
			ResponseEvent respEvnt = _snmp.send(pdu, target);
			
			if(respEvnt != null && respEvnt.getResponse() != null)
			{
				result = true;
				if (respEvnt.getError() != null)
				{
					result = false;
				}
				// Error status 0 means the agent reported no error.
				if (respEvnt.getResponse().getErrorStatus() != 0)
				{
					result = false;
				}
			}
		}
		catch(Exception e)
		{
			// After an exception the result stays false.
			System.err.println("set 网络中断...."+e.getMessage());
		}
		return result;
	}
	
	/**
	 * Manual check: builds an authPriv config with MD5 and DES, opens a session and prints the
	 * value of one scalar OID.
	 */
	public static void main(String args[])
	{
		SNMPConfig config = new SNMPConfig();
		config.setAuthentication(true);
		config.setPrivacy(true);
		config.setAuthPassword("PASSWORD");
		config.setPriPassword("PASSWORD");
		config.setV3(true);
		config.setAuthenticationProtocol("MD5");
		config.setPrivacyProtocol("DES");
		config.setSecurityName("snmpuser");
		
		SnmpUtilV3 v3 = new SnmpUtilV3(config);
		try {
			v3.initComm("192.168.160.85", 161, "20-20-08-31-11-BE");
			String res = v3.get("1.3.6.1.2.1.1.1").toString();
			System.out.println("--res--------:"+res);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
