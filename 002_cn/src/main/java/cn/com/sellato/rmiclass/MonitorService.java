/*
 * Serves UPS monitoring data to remote callers: each request is resolved to a MonitorProcesser
 * held by the shared CommConnector singleton and reshaped into transfer beans. A request with a
 * port name uses that port's processor. A request without one takes the first processor from the
 * serial map, or from the SNMP map when the serial map is empty. Area views join database rows
 * from AreaDao and DeviceDao with live processor state, giving a status, connection flag and
 * voltage summary per device. Overflow of the default area is paged into generated areas, and
 * items without a stored position are laid out on a grid.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.AreaItem;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.AreaDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.monitor.Modbus;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.monitor.P10;
import cn.com.sellato.monitor.SNMP;
import cn.com.sellato.monitor.SNMPP38;
import cn.com.sellato.monitor.modbus.ModbusProcessorP39;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.utilities.Log;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.Set;

/**
 * the service which implements {@link MonitorServiceInterface}. <br/>
 * Supply ups monitor data.
 */
public class MonitorService extends ServiceSupport implements MonitorServiceInterface {
	
	protected static final Log logger = new Log();
	
	/**
	 * Connection flag codes written into each AreaItem; "1" means a live processor exists for the
	 * device's port.
	 */
	private final String CONN_STATUS_NO = "0";
	private final String CONN_STATUS_YES = "1";	
	
	/**
	 * UPS status codes, from least to most severe, with "3" meaning no live processor and
	 * therefore no status.
	 */
	private final String UPS_STATUS_NOMARL = "0";
	private final String UPS_STATUS_WARNING = "1";
	private final String UPS_STATUS_FAULT = "2";
	private final String UPS_STATUS_NOTHING = "3";

	private static P10 p10 = new P10();

	private static final long serialVersionUID = -7357794818671214468L;

	/**
	 * Constructor.
	 * @throws RemoteException when export object.
	 */
    public MonitorService() throws RemoteException {
	}

	/**
	 * get ups monitor data.
	 * @param portName  like <em>COM1:USB::</em>.
     * @return get ups monitor data. return null if the port is not connected.
	 */
	@Override
	public MonitorData getMonitorData(String portName, String user) throws RemoteException {
		// Assigned as soon as a processor is found, so an exception later in the try still returns
		// a partly filled object instead of null.
		MonitorData monitorData = null;
		try {
			MonitorProcesser monitorProcesser	= null;
			// With no port name, the first entry of the serial processor map wins; the SNMP map is
			// consulted only when the serial map is empty, and null is returned when both are
			// empty.
			if(portName!=null && !("").equals(portName)){
				monitorProcesser = getMoniotrProcesser(portName);
			}else{
				if(CommConnector.getInstance().getProcesserMap().size()>0){
					Set<Entry<String, MonitorProcesser>> processersSet = CommConnector.getInstance().getProcesserMap().entrySet();
					for(Entry<String, MonitorProcesser> inMap : processersSet){
						if(monitorProcesser!=null)
							break;
						monitorProcesser  =inMap.getValue();
					}
				}else if(CommConnector.getInstance().getSnmpProcesserMap().size()>0){
					Set<Entry<String, MonitorProcesser>> processersSnmpSet = CommConnector.getInstance().getSnmpProcesserMap().entrySet();
					for(Entry<String, MonitorProcesser> inMap : processersSnmpSet){
						if(monitorProcesser!=null)
							break;
						monitorProcesser =inMap.getValue();
					}
				}
			}
			
			if(monitorProcesser!=null){
				monitorData = new MonitorData();
				// The processor's IO phase, and for SNMPP38 its dual flag, are pushed into the
				// shared protocol object before the protocol getters and formatMonitorData run for
				// this request.
				String IOphase = monitorProcesser.getWorkInfo().getIoPhase();
				IProtocol protocol = monitorProcesser.getProtocol();
				if(protocol instanceof SNMP){
					SNMP m = (SNMP)protocol;
					m.setIOphase(IOphase);
					if(m instanceof SNMPP38){
						boolean isDual = monitorProcesser.getWorkInfo().isDual();
						((SNMPP38) m).setDual(isDual);
					}
				}else if(protocol instanceof Modbus){
					Modbus m = (Modbus)protocol;
					m.setIOphase(IOphase);
					System.out.println("m.getIOphase()"+m.getIOphase());
				}
				monitorData.setProtocolType(protocol.getProtocolID()+"");
				monitorData.setPortName(portName);
				monitorData.setHostName(SystemEnv.getLocalHostName());
				monitorData.setStatusupsinfo(protocol.getStatusUPSInfo());
				monitorData.setModules(protocol.getModulesInfo());
				monitorData.setMenuList(protocol.getMenuList());
				monitorData.setStatuspowerflow(protocol.getStatusPowerFlow());
				// for data format.
				RatingInfo ratingInfo = monitorProcesser.getRatingInfo();
				// Fallback rating when the rating info or its output voltage is missing or not
				// numeric, e.g. a null string makes parseFloat throw and 220 is kept.
				float outputRatingVoltage = 220;
				try {
					outputRatingVoltage = Float.parseFloat(ratingInfo.getOutputRatingVoltage());
				}catch(Exception e) {
				}
				String ct = protocol.getProtocolID()+"";
				WorkInfo workInfo = monitorProcesser.getWorkInfo();
				workInfo.setOutputRatingVoltage(outputRatingVoltage);
				// Protocol IDs "MODBUS" and "SEC" take the Taurus temperature conversion; every
				// other ID takes the default one.
				if(ct!=null && !"".equals(ct)){
					if("MODBUS".equals(ct)||"SEC".equals(ct)){
						MyConstants.doTemperatureTaurus(workInfo, ct);
					}else {
						MyConstants.doTemperature(workInfo);
					}
				}
				// A failure here is only printed, so the response is still built without a
				// capability.
				try {
				   monitorData.setCapability(monitorProcesser.getCapability());
				}catch(Exception e) {	
				   e.printStackTrace();
				}
				monitorData.setWorkInfo(workInfo);
				
				// For MODBUS the capability is set again as CapabilityTaurus; if that cast throws,
				// the capability set just above is kept.
				if("MODBUS".equals(ct)){
					try {
			             CapabilityTaurus capModbus = (CapabilityTaurus)monitorProcesser.getCapability();
			             monitorData.setCapability(capModbus);
					}catch(Exception e) {	
		            	e.printStackTrace();
					}
				}

				// Formatting runs after work info and capability are attached, so the protocol can
				// adjust the filled data.
				protocol.formatMonitorData(monitorData);
				monitorData.setSupportBatNum(monitorProcesser.isSupportBatNum());
				
				SnmpEnvInfo envInfo = monitorProcesser.getSnmpInfo();
				envInfo.setWorkTemperature(MyConstants.getTempForSnmpEnv(envInfo.getWorkTemperature()));
				monitorData.setSnmpInfo(envInfo);
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return monitorData;
	}
	
	/**
	 * get connected ups port list.
	 * @return connected ups port list.
	 */
	public ArrayList<String> getConnectedPorts() throws RemoteException {
		// Only keys of the serial processor map are listed; ports in the SNMP processor map are
		// not included.
		ArrayList<String> connectedPortList = new ArrayList<String>();
		try{
				connectedPortList.addAll(CommConnector.getInstance().getProcesserMap().keySet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectedPortList;
	}
	
	
	
	/**
	 * get ups ups map monitor info.
	 * @return ups ups map monitor info.
	 * @throws RemoteException 
	 */
	public ArrayList<Area> getAreaMonitor() throws RemoteException {
		// Builds the map view: every device is attached to its area by matching area record
		// number, then default-area overflow and missing positions are handled.
		AreaDao areaDao = new AreaDao();
		ArrayList<Area> areaList = areaDao.selectAllAreaList();
		
		DeviceDao deviceDao = new DeviceDao();
		ArrayList<DeviceBean> deviceList = deviceDao.selectDeviceList();
		// Items that do not fit into the default area (limited by maxAreaItemNum).
		ArrayList<AreaItem> listItem = new ArrayList<AreaItem>();
		
		for(DeviceBean dev : deviceList){
			// Counts how many areas this device has matched so far; it restarts at 0 for each
			// device.
			int selectedViewIndex = 0;
			for(Area area : areaList){
				if(dev.getArea() == area.getF_recno()){
					AreaItem areaItem = new AreaItem();
					areaItem.setUpsId(dev.getF_recno()+"");
					areaItem.setUpsName(MyConstants.getDeviceName(dev));
					areaItem.setPortName(dev.getPortName());
					areaItem.setSelectedViewIndex(selectedViewIndex);
					areaItem.setAreaX(dev.getAreaX());
					areaItem.setAreaY(dev.getAreaY());
					MonitorProcesser model = getMoniotrProcesser(dev.getPortName());
					if(model!=null){
						String workmode = model.getWorkInfo().getWorkMode();
						areaItem.setConnStatus(CONN_STATUS_YES);
						// Status checks run in rising severity and each may overwrite the last,
						// e.g. a device in Fault mode with warnings ends as "2", not "1".
						areaItem.setUpsStatus(UPS_STATUS_NOMARL);
						if("Battery mode".equals(workmode)){
							areaItem.setUpsStatus(UPS_STATUS_WARNING);
						}
						
						if(model.getWorkInfo().getWarnings().size()>0 || model.getWorkInfo().getEmdWarning().size()>0 ){
							areaItem.setUpsStatus(UPS_STATUS_WARNING);	
						}
						
						if("Fault mode".equals(workmode)){
							areaItem.setUpsStatus(UPS_STATUS_FAULT);
						}
						
						String protocolV = model.getProtocol().getProtocolID();
						areaItem.setProtocolV(protocolV);
						// P03 variants report three input phases and one output phase; P10 and P38
						// variants choose by IO phase; other protocols get single-phase input and
						// output strings.
						if(protocolV.equals("SNMPP03")||protocolV.equals("MODBUSP03")||protocolV.equals("P03")){
							areaItem.setInputV(model.getWorkInfo().getInputVoltage()+"V/"+model.getWorkInfo().getInputVoltageS()+"V/"+model.getWorkInfo().getInputVoltageT()+"V/"+model.getWorkInfo().getInputFrequency()+"Hz");
							areaItem.setOutputV(model.getWorkInfo().getOutputVoltage()+"V/"+model.getWorkInfo().getOutputFrequency()+"Hz");
						}else if(protocolV.equals("SNMPP10")||protocolV.equals("MODBUSP10")
								  ||protocolV.equals("P10")||protocolV.equals("SNMPP38")
								  ||protocolV.equals("MODBUSP38")||protocolV.equals("P38")){
							System.out.println(model.getWorkInfo().getIoPhase());
							// "1/1" gives a single input phase; output is single for "3/1" and
							// "1/1", while bypass is always reported with three phases.
							if(model.getWorkInfo().getIoPhase().equals("1/1")){
								areaItem.setInputV(model.getWorkInfo().getInputVoltage()+"V/"+model.getWorkInfo().getInputFrequency()+"Hz");
							}else{
								areaItem.setInputV(model.getWorkInfo().getInputVoltage()+"V/"+model.getWorkInfo().getInputVoltageS()+"V/"+model.getWorkInfo().getInputVoltageT()+"V/"+model.getWorkInfo().getInputFrequency()+"Hz");
							}
							if(model.getWorkInfo().getIoPhase().equals("3/1")||model.getWorkInfo().getIoPhase().equals("1/1")){
								areaItem.setOutputV(model.getWorkInfo().getOutputVoltage()+"V/"+model.getWorkInfo().getOutputFrequency()+"Hz");
							}else{
								areaItem.setOutputV(model.getWorkInfo().getOutputVoltage()+"V/"+model.getWorkInfo().getOutputVoltageS()+"V/"+model.getWorkInfo().getOutputVoltageT()+"V/"+model.getWorkInfo().getOutputFrequency()+"Hz");
							}
							areaItem.setBypassV(model.getWorkInfo().getBypassVoltage()+"V/"+model.getWorkInfo().getBypassVoltageS()+"V/"+model.getWorkInfo().getBypassVoltageT()+"V/"+model.getWorkInfo().getBypassFrequency()+"Hz");
						}else{
							areaItem.setInputV(model.getWorkInfo().getInputVoltage()+"V/"+model.getWorkInfo().getInputFrequency()+"Hz");	
							areaItem.setOutputV(model.getWorkInfo().getOutputVoltage()+"V/"+model.getWorkInfo().getOutputFrequency()+"Hz");
						}
						
						areaItem.setWorkMode(model.getWorkInfo().getWorkMode());
						areaItem.setBatteryV(model.getWorkInfo().getBatteryVoltage()+"V");
						// SEC devices replace the plain battery voltage with the positive battery
						// voltage.
						if(protocolV.equals("SEC")){
							areaItem.setBatteryV(model.getWorkInfo().getPositiveBatteryVoltage()+"V");
						}
						areaItem.setBatteryCap(model.getWorkInfo().getBatteryCapacity()+"%");
					}else{
						areaItem.setConnStatus(CONN_STATUS_NO);
						areaItem.setUpsStatus(UPS_STATUS_NOTHING);
					}
					// Area record number 1 is the default area; once it holds maxAreaItemNum
					// items, further devices go to the overflow list.
					if(area.getF_recno() == 1){
						if(area.getItemList().size()<Config.getInt("maxAreaItemNum")){
							area.getItemList().add(areaItem);
						}else{
							listItem.add(areaItem);
						}
					}else{
					   area.getItemList().add(areaItem);
					}
					selectedViewIndex++;
				}
			}
		}
		
		// splits the overflowing items of the default area into extra areas,
		// each holding at most maxAreaItemNum items.
		Area defArea = null;
		// The default area's background, name and description are copied into each generated area.
		for(Area area : areaList){
			if(area.getF_recno() == 1){
				defArea = area;
				break;
			}
		}
		Area newArea = null;
		// pageIndex marks the slot in the current generated area; reaching maxAreaItemNum resets
		// it so the next item opens a new area. With maxAreaItemNum 3 and 7 overflow items, areas
		// named with suffixes -1, -2 and -3 get 3, 3 and 1 items, with record numbers 10000001 to
		// 10000003.
		int pageIndex = 1;
		int temIndex = 1;
		for(int i = 0 ; i < listItem.size(); i++){
			if(pageIndex == 1){
				
				newArea = new Area();
				newArea.setBgImage(defArea.getBgImage());
				newArea.setName(defArea.getName()+"-"+temIndex);
				newArea.setF_recno(10000000+temIndex);
				newArea.setDescription(defArea.getDescription());
				temIndex++;
				areaList.add(newArea);
			}
			
			// The limit is read from Config on every pass, so it is not cached between items.
			if(pageIndex == Config.getInt("maxAreaItemNum")){
				pageIndex = 0;
			}
			
			if(newArea != null)
				newArea.getItemList().add(listItem.get(i));
			
			pageIndex++;
		}
		
		
		// if the arae does not have any exists config.
		// auto create(auto area XYs) the form of list.
		for(Area area : areaList){
			// Only items whose stored X and Y are both 0 are placed, 42 apart, wrapping after 11
			// per row: x runs 0, 42, ... 420, then y grows by 42 and x returns to 0.
			int x = 0;
			int y = 0;
			int number =0;
			for(AreaItem item : area.getItemList()){
				if(item.getAreaX()==0&&item.getAreaY()==0){
					item.setAreaX(x);
					item.setAreaY(y);
					number++;
					x += 42;
					if(number > 10){
						number = 0;
						y += 42;
						x = 0;
					}
				}
			}
		}
		return areaList;
	}
	
	/**
	 * Stores a device's map position; recno must be an integer string, otherwise parseInt throws
	 * NumberFormatException to the caller.
	 */
	@Override
	public void updateAreaXY(String recno, int x, int y, String oper) throws RemoteException{
		
		DeviceDao deviceDao = new DeviceDao();
		deviceDao.updateAreaXY(Integer.parseInt(recno),x,y);
	}
	
	/**
	 * Returns a fixed string, letting a remote caller check that a call reaches this service.
	 */
	public String testRMI() throws RemoteException{
		return "RMI_OK";
	}

	/**
	 * 设置P39Modbus的Serial no
	 */
	@Override
	public void setModuleData(String portName, String pid, String modbusSerialno, String user) throws RemoteException {
		// The processor is chosen the same way as in getMonitorData; the serial number is set only
		// when that processor is a ModbusProcessorP39, and for any other result nothing happens.
		try{
			MonitorProcesser p39Monitor	= null;
			if(portName!=null && !("").equals(portName)){
				p39Monitor = getMoniotrProcesser(portName);
			}else{
				if(CommConnector.getInstance().getProcesserMap().size()>0){
					Set<Entry<String, MonitorProcesser>> processersSet = CommConnector.getInstance().getProcesserMap().entrySet();
					for(Entry<String, MonitorProcesser> inMap : processersSet){
						if(p39Monitor!=null)
							break;
						p39Monitor  =inMap.getValue();
					}
				}else if(CommConnector.getInstance().getSnmpProcesserMap().size()>0){
					Set<Entry<String, MonitorProcesser>> processersSnmpSet = CommConnector.getInstance().getSnmpProcesserMap().entrySet();
					for(Entry<String, MonitorProcesser> inMap : processersSnmpSet){
						if(p39Monitor!=null)
							break;
						p39Monitor =inMap.getValue();
					}
				}
			}
			if(p39Monitor instanceof ModbusProcessorP39){
				ModbusProcessorP39 p39Modbus = (ModbusProcessorP39)p39Monitor;
				p39Modbus.setModbusSerialNo(modbusSerialno);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
