/*
 * Backs up the application's stored settings into one text file and restores them from it. Each
 * export method reads one kind of record through its DAO, turns the list into JSON with fastjson
 * and stores it in the shared static map under a fixed key. execExport runs all the exports and
 * writes every key and value to "ViewPowerPro_bakup" under path. importConfiguration reads the
 * file named by path back into the same map and then calls execImport, which writes the parsed
 * records back through the DAOs. For export, path is a directory prefix, but for import it is the
 * file itself, so callers set it before each call.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmdConfig;
import cn.com.sellato.data.bean.EmdInfo;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.bean.SNMPPwd;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.bean.WakeupPlan;
import cn.com.sellato.data.dao.AreaDao;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EmdManagerDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.SNMPConfigDao;
import cn.com.sellato.data.dao.SNMPPwdDao;
import cn.com.sellato.data.dao.SystemDao;
import cn.com.sellato.data.dao.WakeupPlanDao;
import cn.com.sellato.data.dao.tools.DBManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExportAndImport {
	/**
	 * Shared logger; each call appends to a per-level file through Log.write.
	 */
	protected static final Log logger = new Log();
	/**
	 * Key-to-JSON store shared by every method here: the exports and importConfiguration fill it,
	 * and execImport removes each key once it has handled it. Nothing else clears it, so entries
	 * stay between calls.
	 */
	public static Map<String,String> map = new MyMap<String,String>();
	public static List<String> tablenames = new ArrayList<String>();
	public static final String linebreak = System.getProperty("line.separator");
	/**
	 * Joined to the file name with no separator added, so for export it must end with a path
	 * separator; importConfiguration opens it directly as the backup file.
	 */
	public static String path = "D:\\";
	/**
	 * Lists every database object of type TABLE through JDBC metadata and appends each name to
	 * tablenames. Catalog, schema and name pattern are all null, so no filter applies. Returns
	 * true only if the listing finishes without an exception. Each call appends again.
	 */
	public static boolean inittables(){
		boolean res = false;
    	Connection conn = DBManager.getConnection();
        Statement statement = null;
        ResultSet resultSet = null;
    	String[] types={"TABLE"};
		try {
			statement = conn.createStatement();
			DatabaseMetaData dmd = conn.getMetaData();
			resultSet = dmd.getTables(null, null, null,types);
			while(resultSet.next()){
				String tableName = resultSet.getString("table_name");
				tablenames.add(tableName);
			}
			res = true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex1) {

				}
			}
			
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception ex1) {

				}
			}
		}
		return res;
	}

	/**
	 * Serializes all areas from AreaDao under the key "AREA" and returns the same JSON string; the
	 * other export methods follow this pattern with their own DAO and key.
	 */
	public static String exportArea(){
		AreaDao dao= new AreaDao();
		List<Area> list = dao.selectAllAreaList();
		String str = JSON.toJSONString(list);
		map.put("AREA", str);
		return str;
	}
	/**
	 * Stores the whole Config.getall() map as one JSON object under "dbconfig"; execImport reads
	 * it back into a Map rather than a list.
	 */
	public static String exportConfig(){
		
		Map<String, String>configMap = new MyMap<String, String>();
		Config config = new Config();
		configMap=config.getall();
		String str = JSON.toJSONString(configMap);
		map.put("dbconfig", str);
		return str;
		
	}
	public static String exportDevice(){
		List<DeviceBean> list = new ArrayList<DeviceBean>();
		DeviceDao dao = new DeviceDao();
		list = dao.selectDeviceList();
		String str = JSONObject.toJSONString(list);
		map.put("DEVICE", str);
		return str;
	}
	public static String exportSchedule_test(){
		BatteryTestPlanDao dao = new BatteryTestPlanDao();
		List<TestPlan> list = dao.getBatteryTestPlans();
		String str = JSONObject.toJSONString(list);
		map.put("BATTERY_TEST_PLAN", str);
		return str;
	}
	public static String exportSchedule_power(){
		PowerPlanDao dao = new PowerPlanDao();
		List<PowerPlan> list = dao.getPowerPlans();
		String str = JSONObject.toJSONString(list);
		map.put("POWER_PLAN", str);
		return str;
	}
	public static String exportSchedule_wakeUp(){
		WakeupPlanDao dao = new WakeupPlanDao();
		List<WakeupPlan> list = dao.getWakeupPlans();
		String str = JSONObject.toJSONString(list);
		map.put("WAKEUP_PLAN", str);
		return str;
	}
	/**
	 * COMPUTER and COMPUTERUPS both come from ComputerDao, and execImport parses both back as
	 * ComputerConfig.
	 */
	public static String exportComputerConfig(){
		ComputerDao dao = new ComputerDao();
		List list = dao.selectAllComputer();
		String str = JSONObject.toJSONString(list);
		map.put("COMPUTER", str);
		return str;
	}
	/**
	 * The BatteryWarnDao.getBattery list goes under "BUYINFO", and execImport restores it as
	 * BuyInfo beans.
	 */
	public static String exportBuyInfo(){
		BatteryWarnDao dao = new BatteryWarnDao();
		List list = dao.getBattery();
		String str = JSONObject.toJSONString(list);
		map.put("BUYINFO", str);
		return str;
	}
	public static String exportComputerUPS(){
		ComputerDao dao = new ComputerDao();
		List list = dao.selectAllComputerUPS();
		String str = JSONObject.toJSONString(list);
		map.put("COMPUTERUPS", str);
		return str;
	}
	public static String exportEMDConfig(){
		EmdManagerDao dao = new EmdManagerDao();
		List list = dao.selectALLEMDCONFIG();
		String str = JSONObject.toJSONString(list);
		map.put("EMDCONFIG", str);
		return str;
	}
	public static String exportEMDInfo(){
		EmdManagerDao dao = new EmdManagerDao();
		List list = dao.selectALLEMDINFO();
		String str = JSONObject.toJSONString(list);
		map.put("EMDINFO", str);
		return str;
	}
	public static String exportEventsRecord(){
		EventDao dao = new EventDao();
		List list = dao.selectAllEventRecord();
		String str = JSONObject.toJSONString(list);
		map.put("EVENTSRECORD", str);
		return str;
	}
	public static String exportmodbusset(){
		SystemDao dao = new SystemDao();
		List list = dao.selectModbusSet();
		String str = JSONObject.toJSONString(list);
		map.put("MODBUSSET", str);
		return str;
	}
	public static String exportSNMPConfig(){
		SNMPConfigDao dao = new SNMPConfigDao();
		List list = dao.selectSNMPConfig();
		String str = JSONObject.toJSONString(list);
		map.put("SNMPCONFIG", str);
		return str;
	}
	public static String exportSNMPPWD(){
		SNMPPwdDao dao = new SNMPPwdDao();
		List list = dao.selectSNMPPWD();
		String str = JSONObject.toJSONString(list);
		map.put("SNMPPWD", str);
		return str;
	}
	/**
	 * Uses the lower-case key "event_config", which execImport looks up exactly. The full JSON is
	 * also logged at INFO.
	 */
	public static String exportEventsConfig(){
		logger.info("exportEventsConfig");
		EventConfigDao dao = new EventConfigDao();
		List list = dao.getEventAllConfig2();
		String str = JSONObject.toJSONString(list);
		logger.info("exportEventsConfig:"+str);
		map.put("event_config", str);
		return str;
	}
	/**
	 * Reads table names and properties, then runs all sixteen exports to fill map, then writes the
	 * file. If any step in the first block throws, the trace is printed and the method returns
	 * before any file is touched. The DBManager connection is closed at the end.
	 */
	public static void execExport(){
		try{
			ExportAndImport.inittables();
			// get application properties
			PropertiesUtils.initProperties();
			ExportAndImport.exportArea();
			ExportAndImport.exportSchedule_test();
			ExportAndImport.exportBuyInfo();
			ExportAndImport.exportComputerConfig();
			ExportAndImport.exportComputerUPS();
			ExportAndImport.exportConfig();
			ExportAndImport.exportDevice();
			ExportAndImport.exportEMDConfig();
			ExportAndImport.exportEMDInfo();
			ExportAndImport.exportEventsConfig();
			ExportAndImport.exportEventsRecord();
			ExportAndImport.exportmodbusset();
			ExportAndImport.exportSchedule_power();
			ExportAndImport.exportSNMPConfig();
			ExportAndImport.exportSNMPPWD();
			ExportAndImport.exportSchedule_wakeUp();			
		}catch(Exception e1){
			e1.printStackTrace();
			return;
		}
    	logger.info("-----------------path:"+path);
    	// The backup always uses this fixed name, appended to path.
    	File bakup = new File(path+"ViewPowerPro_bakup");
    	
    	BufferedWriter writer = null;
    	
		try {
			// Deletes any old backup and creates a fresh file, so the output holds only this run's
			// entries.
			if(bakup.exists()){
				bakup.delete();
			}
			bakup.createNewFile();
			
			// OutputStreamWriter with no charset uses the platform default encoding;
			// importConfiguration's InputStreamReader reads with that same default.
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(bakup)));
			
			// No line breaks are written. For example, AREA -> "[]" and DEVICE -> "[]" become
			// AREA#equal#[]#separatorchar#DEVICE#equal#[]#separatorchar#. Entry order follows the
			// map's key iteration.
			Iterator<String> iter = map.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				String val = map.get(key);
				writer.write(key+"#equal#" + val);
				writer.write("#separatorchar#");
			}
			
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		// Gets the connection from DBManager and closes it once the export is done.
		Connection conn = DBManager.getConnection();
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}	
	
	/**
	 * Reads the whole file, drops blank lines and joins the rest with no separator, so any line
	 * breaks inside a value are lost. It then splits the text on "#separatorchar#" and each entry
	 * on the first "#equal#" into map. If the file is missing or reading fails, it prints the
	 * trace and returns without importing.
	 */
	public static void importConfiguration(){
		// get application properties
		PropertiesUtils.initProperties();
		File file = new File(path);
		String line = "";
		String str = "";

		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			while ((line = reader.readLine()) != null) {

				// Lines that are empty or only whitespace are skipped, so they never reach the
				// joined text.
				if (line.trim().equals("")) {
					continue;
				} else {
					str += line;
				}
			}
			
			// String.split drops trailing empty strings, so the final "#separatorchar#" written by
			// execExport yields no empty last entry.
			String[] ss = str.split("#separatorchar#");

	        String[] entries = ss;

	        int length = ss.length;

	         for(int i = 0; i < length; ++i) {
	            String s = entries[i];

	            if(s != null && !s.trim().equals("")) {
	               String[] pair = s.split("#equal#");
	               String k = pair[0],v="";
	               // Any entry that does not split into exactly two parts gets an empty value. For
	               // example, "B#equal#" splits to ["B"] because the trailing empty part is
	               // dropped, so B maps to "". A value that itself contains "#equal#" splits into
	               // more than two parts and also becomes "".
	               if(pair.length != 2) {
	            	   v = "";
	               }else{
	            	   v = pair[1];
	               }

	               map.put(k, v);
	            }
	         }
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the file was read without an exception.
		execImport();
	}
	
	/**
	 * Handles the keys in a fixed order. For each key present, it parses the JSON array into its
	 * bean class and inserts each bean through the DAO, in most sections after clearing the table.
	 * An exception stops all later sections but leaves earlier ones applied. The method returns
	 * true in every case, even after an exception, so the result does not signal success.
	 */
	public static boolean execImport(){
		boolean result = false;
		try{
			AreaDao areadao = new AreaDao();
			// The area table is cleared before the null check, so a file without an AREA entry
			// leaves it empty.
			areadao.deleteAll();
			String area = map.get("AREA");
			if(area!=null){
				List<Area> list = new ArrayList<Area>();
				list = (List<Area>)JSONArray.parseArray(area, Area.class);
				for(Area ar:list){
					areadao.importArea(ar);
				}
			}
			// Each handled key is removed, so afterwards the map holds only keys this method does
			// not process.
			map.remove("AREA");
			BatteryTestPlanDao testplandao = new BatteryTestPlanDao();
			String testplan = map.get("BATTERY_TEST_PLAN");
			if(testplan!=null){
				testplandao.deleteallBatteryTestPlan();
				List<TestPlan> list = new ArrayList<TestPlan>();
				list = (List<TestPlan>)JSONArray.parseArray(testplan, TestPlan.class);
				for(TestPlan ar:list){
					testplandao.addBatteryTestPlan(ar);
				}
			}
			map.remove("BATTERY_TEST_PLAN");
			BatteryWarnDao buyinfodao = new BatteryWarnDao();
			String buyinfo = map.get("BUYINFO");
			if(buyinfo!=null){
				buyinfodao.deleteBuyinfo();
				List<BuyInfo> list = new ArrayList<BuyInfo>();
				list = (List<BuyInfo>)JSONArray.parseArray(buyinfo, BuyInfo.class);
				for(BuyInfo ar:list){
					buyinfodao.addBuyInfo(ar);
				}
			}
			map.remove("BUYINFO");
			ComputerDao computerdao = new ComputerDao();
			// Like areas, computer configs are deleted whether or not the file has a COMPUTER
			// entry.
			computerdao.deleteComputerConfig();
			String computerconfig = map.get("COMPUTER");
			if(computerconfig!=null){
				List<ComputerConfig> list = new ArrayList<ComputerConfig>();
				list = (List<ComputerConfig>)JSONArray.parseArray(computerconfig, ComputerConfig.class);
				for(ComputerConfig ar:list){
					computerdao.insertComputerConfig(ar);
				}
			}
			map.remove("COMPUTER");
			ComputerDao computerdao2 = new ComputerDao();
			String computerups = map.get("COMPUTERUPS");
			// UPS entries are inserted with addComputerUPS and no clearing step in this section.
			if(computerups!=null){
				List<ComputerConfig> list = new ArrayList<ComputerConfig>();
				list = (List<ComputerConfig>)JSONArray.parseArray(computerups, ComputerConfig.class);
				for(ComputerConfig ar:list){
					computerdao.addComputerUPS(ar);
				}
			}
			map.remove("COMPUTERUPS");
			String configStr = map.get("dbconfig");
			if(configStr!=null){
				// dbconfig is a JSON object, not an array; each key/value pair is written with
				// Config.setString.
				Map<String,String>dbmap = (Map<String,String>)JSON.parse(configStr);
				Config config = new Config();
				Iterator iter = dbmap.keySet().iterator();
				while(iter.hasNext()){
					String key = (String)iter.next();
					config.setString(key, dbmap.get(key));
				}
			}
			map.remove("dbconfig");
			String device = map.get("DEVICE");
			// Here the JSON is parsed before deleteDevice, so a malformed value throws before the
			// table is cleared. Sections such as BATTERY_TEST_PLAN, MODBUSSET and SNMPCONFIG clear
			// first and parse afterwards.
			if(device!=null){
				List<DeviceBean> list = new ArrayList<DeviceBean>();
				list = (List<DeviceBean>)JSONArray.parseArray(device, DeviceBean.class);
				DeviceDao devicedap = new DeviceDao();
				devicedap.deleteDevice();
				for(DeviceBean devi:list){
					devicedap.insertALLDevice(devi);
				}
			}
			map.remove("DEVICE");
			String emdConfig = map.get("EMDCONFIG");
			if(emdConfig!=null){
				List<EmdConfig> list = new ArrayList<EmdConfig>();
				list = (List<EmdConfig>)JSONArray.parseArray(emdConfig, EmdConfig.class);
				EmdManagerDao dao = new EmdManagerDao();
				dao.deleteAllEmdConfig();
				for(EmdConfig emdconfig:list){
					dao.insertEmdConfig(emdconfig);
				}
			}
			map.remove("EMDCONFIG");
			String emdinfo = map.get("EMDINFO");
			if(emdinfo!=null){
				List<EmdInfo> list = new ArrayList<EmdInfo>();
				list = (List<EmdInfo>)JSONArray.parseArray(emdinfo, EmdInfo.class);
				EmdManagerDao dao = new EmdManagerDao();
				dao.deleteAllEmdInfo();
				for(EmdInfo info:list){
					dao.insertEmdInfo(info);
				}
			}
			map.remove("EMDINFO");
			String eventconfig = map.get("event_config");
			if(eventconfig!=null){
				List<EletricEvent> list = new ArrayList<EletricEvent>();
				list = (List<EletricEvent>)JSONArray.parseArray(eventconfig, EletricEvent.class);
				EventConfigDao eventconfigdao = new EventConfigDao();
				eventconfigdao.deleteAllConfig();
				for(EletricEvent event:list){
					eventconfigdao.addEventConfig(event);
				}
			}
			map.remove("event_config");
			String eventrecord = map.get("EVENTSRECORD");
			if(eventrecord!=null){
				List<EventInfo> list = new ArrayList<EventInfo>();
				list = (List<EventInfo>)JSONArray.parseArray(eventrecord, EventInfo.class);
				EventDao eventdao = new EventDao();
				// All event records are removed, then each parsed EventInfo is inserted through
				// exportEventRecord.
				eventdao.removeAllEventRecord();
				for(EventInfo info:list){
					eventdao.exportEventRecord(info);
				}
			}
			map.remove("EVENTSRECORD");
			String modbusset = map.get("MODBUSSET");
			if(modbusset!=null){
				SystemDao dao = new SystemDao();
				dao.deleteAllMODBUSSET();
				List<ModbusSet> list = new ArrayList<ModbusSet>();
				list = (List<ModbusSet>)JSONArray.parseArray(modbusset, ModbusSet.class);
				for(ModbusSet set:list){
					dao.addModbusSet(set);
				}
			}
			map.remove("MODBUSSET");
			String powerplan = map.get("POWER_PLAN");
			if(powerplan!=null){
				PowerPlanDao dao = new PowerPlanDao();
				dao.removeallplan();
				List<PowerPlan> list = new ArrayList<PowerPlan>();
				list = (List<PowerPlan>)JSONArray.parseArray(powerplan, PowerPlan.class);
				for(PowerPlan plan:list){
					dao.addAllPowerPlan(plan);
				}
			}
			map.remove("POWER_PLAN");
			String snmpconfig = map.get("SNMPCONFIG");
			if(snmpconfig!=null){
				SNMPConfigDao dao = new SNMPConfigDao();
				dao.deleteAll();
				List<SNMPConfig> list = new ArrayList<SNMPConfig>();
				list = (List<SNMPConfig>)JSONArray.parseArray(snmpconfig, SNMPConfig.class);
				for(SNMPConfig config:list){
					dao.insert(config);
				}
			}
			map.remove("SNMPCONFIG");
			String snmppwd = map.get("SNMPPWD");
			if(snmppwd!=null){
				SNMPPwdDao dao = new SNMPPwdDao();
				dao.deleteAllSNMPPwd();
				List<SNMPPwd> list = new ArrayList<SNMPPwd>();
				list = (List<SNMPPwd>)JSONArray.parseArray(snmppwd, SNMPPwd.class);
				for(SNMPPwd config:list){
					dao.addSNMPPwd(config);
				}
			}
			map.remove("SNMPPWD");
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	
	
	/**
	 * Runs a full export using the default path.
	 */
	public static void main(String[] args) {
		execExport();
	}
}
