/*
 * Holds the snapshot of one monitored unit that the web side reads: customer strings from
 * configuration, a display layout (power-flow and UPS-info status, event file name, history
 * columns, web mapping), a menu list and live work data. The constructor fills the layout from a
 * fresh PMV, the menu from a fresh PTaurus, a new WorkInfo and the three customer strings from
 * Config. Host name, protocol type, port name, capability, modules, battery-number support and
 * SNMP data stay null or false until their setters run. Each getter returns the stored reference,
 * so callers share the same objects.
 */
package cn.com.sellato.data.bean;

import cn.com.sellato.configure.Config;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.monitor.PTaurus;
import cn.com.sellato.data.bean.WebMapping;

import java.io.Serializable;

/**
 * Monitor data of one UPS, handed to the web front end over RMI
 * ({@code MonitorServiceInterface.getMonitorData}).
 */
public class MonitorData implements Serializable{

	/**
	 * Fixed so that the sending and receiving ends of serialization agree on the class version;
	 * changing it makes data serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = -3905718206571628614L;

	private String hostName;
	private String protocolType;
	private String customer;
	private String customerLogo;
	private String customerViewpower;

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getCustomerViewpower() {
		return customerViewpower;
	}
	public void setCustomerViewpower(String customerViewpower) {
		this.customerViewpower = customerViewpower;
	}

	public String getCustomerLogo() {
		return customerLogo;
	}
	public void setCustomerLogo(String customerLogo) {
		this.customerLogo = customerLogo;
	}
	private String portName; 
	/**
	 * Every non-null field value must itself be serializable, or Java serialization of this object
	 * fails with NotSerializableException.
	 */
	private WorkInfo workInfo; 	
	private Capability capability; 
	private StatusPowerFlow _statuspowerflow;
	private StatusUPSInfo _statusupsinfo;
	private String _eventfilename;
	private HistoryDataColumns  _historycolumns;
	private WebMapping _webmapping;	
	private AutoMenuList _menuList;	
	// module information of modular UPSs (protocol modules view)
	private StatusUPSInfo _modules;
	// whether the UPS reports the battery number
	private boolean supportBatNum;
	// environment data of the SNMP card
	private SnmpEnvInfo snmpInfo;
	
	/**
	 * The layout parts here always come from PMV; a different layout can only be put in afterwards
	 * through the setters.
	 */
	public MonitorData(){
		PMV pmv=new PMV();
		setStatuspowerflow(pmv.getStatusPowerFlow());
		setStatusupsinfo(pmv.getStatusUPSInfo());
		setEventFileName(pmv.getEventFileName());
		setHistoryColumns(pmv.getHistoryColumns());
		setWebMapping(pmv.getWebMapping());
		setWorkInfo(new WorkInfo());
		PTaurus menu=new PTaurus();
		setMenuList(menu.getMenuList());
		// Config is read once, at construction, so later configuration changes do not reach an
		// existing instance.
		setCustomerLogo(Config.getString("customerLogo"));
		setCustomerViewpower(Config.getString("customerViewpower"));
		setCustomer(Config.getString("customer"));
	}	
	

	public AutoMenuList getMenuList(){return _menuList;};
	public void setMenuList(AutoMenuList menuList){
		_menuList=menuList;
	};
	
	public WebMapping getWebMapping(){
		return _webmapping;	
	}
	public void setWebMapping(WebMapping webmapping){
		_webmapping=webmapping;
	}	

	public StatusPowerFlow getStatuspowerflow() {
		return _statuspowerflow;
	}

	public void setStatuspowerflow(StatusPowerFlow statuspowerflow) {
		this._statuspowerflow = statuspowerflow;
	}
	public StatusUPSInfo getStatusupsinfo() {
		return _statusupsinfo;
	}

	public void setStatusupsinfo(StatusUPSInfo statusupsinfo) {
		this._statusupsinfo = statusupsinfo;
	}
	public String getEventFileName() {
		return _eventfilename;
	}

	public void setEventFileName(String _filename) {
		this._eventfilename = _filename;
	}
	public Capability getCapability() {
		return capability;
	}
	public void setCapability(Capability capability) {
		this.capability = capability;
	}
	public WorkInfo getWorkInfo() {
		return workInfo;
	}
	public void setWorkInfo(WorkInfo workInfo) {
		this.workInfo = workInfo;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}



	public HistoryDataColumns getHistoryColumns() {
		return _historycolumns;
	}



	public void setHistoryColumns(HistoryDataColumns historycolumns) {
		this._historycolumns = historycolumns;
	}

	public StatusUPSInfo getModules() {
		return _modules;
	}

	public void setModules(StatusUPSInfo modules) {
		this._modules = modules;
	}

	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}

	public SnmpEnvInfo getSnmpInfo() {
		return snmpInfo;
	}

	public void setSnmpInfo(SnmpEnvInfo snmpInfo) {
		this.snmpInfo = snmpInfo;
	}
	
}
