/*
 * Listens for SNMP traps on a UDP port and routes selected variable bindings to the monitor
 * processor registered for the sending device's IP. run calls init, which builds a 20-thread
 * dispatcher, registers the v1, v2c and v3 message models, loads v3 users from stored SNMP configs
 * and starts listening; run then registers this object as the responder. processPdu receives each
 * trap on dispatcher threads, strips the port from the peer address and looks the IP up in
 * CommConnector's processor map. It then calls processTrap or refreshTrap depending on the
 * binding's OID and the device firmware version, and close shuts the session down.
 */
package cn.com.sellato.snmp4j;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.communicate.snmp.SearchSNMPInternal;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.dao.SNMPConfigDao;
import cn.com.sellato.monitor.ISNMPProcesser;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.StrConvert;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.security.UsmUserTable;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class SnmpTrap implements CommandResponder {
	
	private MultiThreadedMessageDispatcher dispatcher;
	private ThreadPool threadPool;
	private DefaultUdpTransportMapping transport = null;
	private Snmp _snmp = null;
	protected static final Log logger = new Log();

	public void init() {
		try {

			// 创建 ThreadPool 对象
			this.threadPool = ThreadPool.create("Trap", 20);
			// 创建 MultiThreadedMessageDispatcher
			this.dispatcher = new MultiThreadedMessageDispatcher(threadPool, new MessageDispatcherImpl());

			// 添加需要监听的端口
			transport = new DefaultUdpTransportMapping((UdpAddress) GenericAddress
					.parse(System.getProperty(
							"snmp4j.listenAddress",
							"udp:0.0.0.0/" + Config.getString("trapport"))));

		
			_snmp = new Snmp(this.dispatcher, transport);
			_snmp.getMessageDispatcher().addMessageProcessingModel(
					new MPv1());
			_snmp.getMessageDispatcher().addMessageProcessingModel(
					new MPv2c());
			
			// The USM gets a fresh local engine ID and zero engine boots, and it must be
			// registered in SecurityModels before v3 packets can be checked against the user table
			// filled below.
			USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
					MPv3.createLocalEngineID()), 0);

			_snmp.getMessageDispatcher().addMessageProcessingModel(
					new MPv3(usm));
			SecurityModels.getInstance().addSecurityModel(usm);
			SecurityProtocols.getInstance().addDefaultProtocols();
			// 设置3版本需要的用户
			UsmUserTable userTable = _snmp.getUSM().getUserTable();
		
			
			// Users are added before listen starts, so v3 traps are not received before their
			// senders' users exist.
			this.setUsmTable(userTable);
			
			
			_snmp.listen();	
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("--------------errortrap-----1---------udp:0.0.0.0/" + Config.getString("trapport"));
			logger.error("--------------errortrap-----2---------"+e.getLocalizedMessage());
		}
		
		
	}
	
	/**
	 * 向UserTabel中添加用户
	 * @param userTable
	 */
	private void setUsmTable(UsmUserTable userTable) {
		// This empty map is replaced by the DAO result on the next line.
		Map<String, SNMPConfig> maps = new HashMap<String, SNMPConfig>();
		maps = SNMPConfigDao.getMaps(true);
		// Only v3 configs add users; v1 and v2c entries are skipped.
		for(SNMPConfig config : maps.values()){
			if(!config.isV3()){
				continue;
			}
			OctetString username = new OctetString(config.getSecurityName());
			OctetString authPass = new OctetString(config.getAuthPassword());
			OctetString priPass = new OctetString(config.getPriPassword());
			
			OID authOID = null;
			// Any auth protocol other than exactly "MD5" selects SHA, and any privacy protocol
			// other than "AES" selects DES; for example "md5" gives SHA.
			if(config.getAuthenticationProtocol().equals("MD5")){
				authOID = AuthMD5.ID;
			}else {
				authOID = AuthSHA.ID;
			}
			
			OID pricOID = null;
			if(config.getPrivacyProtocol().equals("AES")){
				pricOID = PrivAES128.ID;
			}else {
				pricOID = PrivDES.ID;
			}
			
			UsmUser user = new UsmUser(username, authOID, authPass, pricOID, priPass, null);
			UsmUserEntry userEnty = new UsmUserEntry(new OctetString(config.getSecurityName()), user);
			userTable.addUser(userEnty);
		}		
	}

	/**
	 * 启动程序使程序处于监听状态
	 */
	public void run() {
		try {
			init();
			
			// The responder is attached after init has called listen; if init failed before _snmp
			// was assigned, this call throws and the catch below prints it.
			_snmp.addCommandResponder(this);			
			System.out.println("开始监听Trap信息!");

		} catch (Exception ex) {

		    ex.printStackTrace();

		}
	}
	
	/**
	 * 关闭监听
	 */
	public void close(){
		try {
			_snmp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转化Handler
	 * @param handler
	 * @return SNMPHandler
	 */
	public SNMPHandler getSNMPHandler(CommunicateHandlerInterface handler) {
		// Throws ClassCastException when the processor's handler is not an SNMPHandler.
		return (SNMPHandler) handler;
	}

	/**
	 * Called by the dispatcher for each received PDU; each binding is checked on its own, so one
	 * trap can trigger several processor calls.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void processPdu(CommandResponderEvent respEvnt) {
		if (respEvnt == null || respEvnt.getPDU() == null) {
			return;
		}
		String ipAddress = respEvnt.getPeerAddress().toString();
		ipAddress = ipAddress.substring(0, ipAddress.indexOf("/"));		
		Vector<VariableBinding> recVBs = (Vector<VariableBinding>) respEvnt
				.getPDU().getVariableBindings();
		Map<String, MonitorProcesser> snmpmaps =  CommConnector
				.getInstance().getSnmpProcesserMap();
		String oidstr = "";
		for (int i = 0; i < recVBs.size(); i++) {
			VariableBinding recVB = recVBs.elementAt(i);
			oidstr = recVB.getOid().toString();
			System.out.println("oidstr:"+oidstr);
			// For this OID the firmware version sets processAll: it is true only for a non-empty
			// version that sorts before "1-03" as a string, so "1-02" gives true while "1-03",
			// "1-10" or "" give false.
			if(oidstr.equals("1.3.6.1.4.1.21111.1.1.12.999.0")){
				if(snmpmaps.containsKey(ipAddress)){
					String version = this.getSNMPHandler(snmpmaps.get(ipAddress).getHandler()).getSNMPFWVersion();
					System.out.println("version" + version+"---"+(version.compareTo("1-03") < 0));
					boolean processAll = !"".equals(version) && version.compareTo("1-03") < 0;
					String rec = recVB.getVariable().toString();
					((ISNMPProcesser) snmpmaps.get(ipAddress)).processTrap(
							StrConvert.toInteger(rec),processAll);
				}
			}else if(oidstr.equals("1.3.6.1.4.1.43943.1.1.12.999.0")){
				if(snmpmaps.containsKey(ipAddress)){
					// The value is split on spaces and only the first token is parsed as the
					// integer passed on, with processAll always false.
					String[] recVBstrs = recVB.getVariable().toString().split(" ");
					String rec = recVBstrs[0];
					((ISNMPProcesser) snmpmaps.get(ipAddress)).processTrap(
							StrConvert.toInteger(rec), false);
				}
			}
			// This is a separate if chain, so the same binding is also tested against the 998
			// OIDs; for the first enterprise refreshTrap runs only when the version is non-empty
			// and at least "1-03", the opposite range from the check above, while the second
			// enterprise always refreshes.
			if(oidstr.equals("1.3.6.1.4.1.21111.1.1.12.998.0")){
				if(snmpmaps.containsKey(ipAddress)){
					String version = this.getSNMPHandler(snmpmaps.get(ipAddress).getHandler()).getSNMPFWVersion();
					if (!"".equals(version) && version.compareTo("1-03") >= 0) {
						String rec = recVB.getVariable().toString();
						((ISNMPProcesser) snmpmaps.get(ipAddress)).refreshTrap(rec);
					}
				}
			}else if(oidstr.equals("1.3.6.1.4.1.43943.1.1.12.998.0")){
				if(snmpmaps.containsKey(ipAddress)){
					String rec = recVB.getVariable().toString();
					((ISNMPProcesser) snmpmaps.get(ipAddress)).refreshTrap(rec);
				}
			}
			
			// When the snmpTrapOID.0 binding names either listed trap OID, the sender is added to
			// SNMP discovery if the configured upsTreeIpAddress string contains its first three
			// octets, e.g. "192.168.1" for 192.168.1.5.
			if("1.3.6.1.6.3.1.1.4.1.0".equals(recVB.getOid().toString())){
				if("1.3.6.1.6.3.1.1.5.1".equals(recVB.getVariable().toString())
					|| "1.3.6.1.6.3.1.1.5.2".equals(recVB.getVariable().toString())){
					String configIp = Config.getString("upsTreeIpAddress");										
					if(configIp != null && 
							(!"".equals(configIp)) && 
							configIp.contains(ipAddress.substring(0, ipAddress.lastIndexOf(".")))){
						SearchSNMPInternal.addIP(ipAddress);
					}					
				}
			}
		}		
	}
	
	public static void main(String[] args) {
		// Command-line entry point that starts listening through run.
		SnmpTrap trap = new SnmpTrap();
		trap.run();
	}
}
