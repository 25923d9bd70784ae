/*
 * Talks SNMP v2c to a single agent over UDP. initComm records the agent's address and opens a
 * listening UDP transport in the inherited fields. It must run before get, set or getTable, which
 * all send through that transport. Each of those calls asks getTarget for a fresh community
 * target. getTarget reads the community string from SNMPConfigDao, keyed by the stored IP, and
 * falls back to "public". get and getTable make up to three attempts, while set sends only once.
 */
package cn.com.sellato.snmp4j;

import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.dao.SNMPConfigDao;
import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpUtilV2 extends SnmpUtil{
	/**
	 * One logger shared by all instances; it receives DAO failures from getTarget and SET error
	 * details.
	 */
	protected static final Log log = new Log();
	
	private String macAddress = "";
	
	/**
	 * Created lazily by the first getTarget call and reused for every later lookup.
	 */
	private SNMPConfigDao dao = null;
	/**
	 * Lookup key for the community string; it stays empty until initComm runs.
	 */
	private String ip = "";
	
	@Override
	public void initComm(String ip,int port,String mac) throws IOException
	{
		macAddress = mac;
		this.ip = ip;
		
		// The address text has the form "udp:host/port", so initComm(h, 161, m) produces
		// "udp:h/161".
		targetAddress = GenericAddress.parse("udp:"+ip+"/"+port);
		transport = new DefaultUdpTransportMapping();
		_snmp = new Snmp(transport);
		// The transport has to be listening before any send, or the blocking sends never see their
		// responses.
		transport.listen();
	}
	
	@Override
	public Target getTarget()
	{
		CommunityTarget target = new CommunityTarget();
		if(dao == null){
			dao = new SNMPConfigDao();
		}
		// Defaults to "public". It stays that way when there is no stored config, when the stored
		// value is blank, or when the lookup throws.
		String communityStr = "public";
		try{
			SNMPConfig cfg = dao.qryByIP(this.ip);
			if(cfg != null){
				communityStr = cfg.getCommunityStr();
			}
			// A whitespace-only community such as "  " trims to length 0 and is replaced by
			// "public". If getCommunityStr returns null, trim throws, and the catch below also
			// restores "public".
			if(communityStr.trim().length() <= 0){
				communityStr = "public";
			}
		}catch(Exception e){
			log.info(e);
			communityStr = "public";
		}
		
		target.setCommunity(new OctetString(communityStr));
		target.setAddress(targetAddress);
		// With 2 retries and a 5000 ms timeout, one send can make 3 attempts and take about 15 s
		// before it gives up with a null response.
		target.setRetries(2);
		target.setTimeout(5000);
		target.setVersion(SnmpConstants.version2c);
		return target;
	}
	
	@Override
	public Object get(String oid) throws IOException
	{
		String result = null;
		Target target = this.getTarget();
		PDU pdu = new PDU();
		// ".0" is appended, so callers pass a scalar OID without its instance suffix;
		// "1.3.6.1.2.1.1.1" is requested as "1.3.6.1.2.1.1.1.0".
		pdu.add(new VariableBinding(new OID(oid+".0")));
	    pdu.setType(PDU.GET);
	    ResponseEvent respEvnt = null;
	    int num = 0;
	    // Up to three sends. The loop stops once any response sets result. If all three time out,
	    // null is returned, which can mean up to 9 attempts and about 45 s in total.
	    while (result == null && num < 3)
	    {
			  num++;
		      respEvnt = _snmp.send(pdu, target);
		      if ((respEvnt != null) && (respEvnt.getResponse() != null)) {
		    	  Vector<VariableBinding> recVBs = respEvnt.getResponse().getVariableBindings();
		          
		    	  // With several bindings, the value of the last one wins.
		    	  for (int i = 0; i < recVBs.size(); i++)
		          {
		    		  VariableBinding recVB = recVBs.elementAt(i);
		    		  if(recVB == null)
		    		  {
		    			  //当无法获取ups信息时，返回----
		    			  result = "----";
		    		  }
		    		  else
		    		  {
		    			  //如果没查找到数据的话，返回"noSuchInstance"
		    			  result = recVB.getVariable().toString();
		    		  }
		          }
		      }
	    }
	    
	    return result;
	}
	
	@Override
	public boolean set(String oid,String value,int dataType)
	{
		// Starts true. A missing response, an error event, a non-zero error status or an exception
		// each clears it.
		boolean result = true;
		
		Target target = this.getTarget();
		PDU pdu = new PDU();
		// getDatatypeVariable, from the superclass, turns the string value into the SMI variable
		// type chosen by dataType.
		pdu.add(new VariableBinding(new OID(oid+".0"),this.getDatatypeVariable(value,dataType)));
	    pdu.setType(PDU.SET);
	    
	    try
	    {
		    ResponseEvent respEvnt = _snmp.send(pdu, target, null);
		    if ((respEvnt != null) && (respEvnt.getResponse() != null)){
		    	if(respEvnt.getError() != null)
		    	{
		    		log.info("respEvnt.getError()"+respEvnt.getError());
		    		result = false;
		    	}
		    	// Also checked when getError was already set. A nonzero status means the agent
		    	// refused the write, for example a read-only object or a wrong type.
		    	if (respEvnt.getResponse().getErrorStatus() != PDU.noError) 
		    	{
		    		log.info("error status:"+respEvnt.getResponse().getErrorStatus());
		    		result = false;
		    	}
		    }
		    else
		    {
		    	result = false;
		    }
	    }
	    catch(Exception e)
	    {
	    	System.err.println("set 网络中断...."+e.getMessage());
	    	result = false;
	    }
	    return result;
	}
	
	/*
	  * 介绍：get table
	  */
	 @Override
	 public List<Object> getTable(String oid)
	 {
	     List<Object> result = null;
		 Target target = this.getTarget();
		 PDUFactory pf = new DefaultPDUFactory(PDU.GET);
		 TableUtils tu = new TableUtils(_snmp, pf);
		  
		 OID[] columns = new OID[1];
	     // Only one column is requested, so each TableEvent carries at most one binding. The
	     // result becomes a flat list of that column's values in row order.
	     columns[0] = new VariableBinding(new OID(oid)).getOid();
	     int num = 0;
	     // A new list is made on each attempt, so partial rows from a failed walk are not mixed
	     // in. An empty table is retried like a timeout, up to three walks.
	     while((result == null || result.size() <= 0)  && num < 3)
	     {
	    	 result  = new ArrayList<Object>();
	    	 num++;
			 // Passing null for both index bounds walks the whole column.
			 List<?> list = tu.getTable(target, columns, null, null);
			 
			 for(int i=0;i<list.size();i++)
			 {
				 TableEvent te= (TableEvent) list.get(i);
				 VariableBinding vb[]=te.getColumns();
				 // Events with no columns, such as error or timeout events, are skipped.
				 if(vb!=null)
				 {
					 for(int j=0;j<vb.length;j++)
					 {
						 result.add(vb[j].getVariable());
					 }
				 }
			 }
	     }
		 
		 // Because the loop runs at least once, the result is an empty list here and never null.
		 if(result == null || result.size() == 0){
			 System.err.println("gettable 网络中断...."+oid);
		 }
		 
		 return result;
	 }
	
	/**
	 * Manual check: opens a session to one agent, sends a single SET and prints whether it
	 * succeeded.
	 */
	public static void main(String args[])
	{
		try {
			SnmpUtilV2 util = new SnmpUtilV2();
			util.initComm("192.168.107.37", 161, "60:19:29:0F:A4:B7");
			String ss = util.set(".1.3.6.1.4.1.43943.1.1.7.1","2",4) + "";
			System.out.println("ss:"+ss);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
