/*
 * Backs up and restores application settings through one text file. Each export method turns one
 * source (the config table, the SSH entries, the event configuration, or the raw text of a
 * properties file) into JSON or text. It encrypts that text with AES128CBC.encryptLocal and stores
 * it in the shared static map under a fixed key. execExport runs all five exports, then writes
 * every map entry as one "key:ciphertext" line. importConfiguration reverses this by decrypting
 * each line back into the same map, after which execImport replaces the database rows and rewrites
 * both properties files from it.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.SSHInfoDao;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportAndImport {

	/**
	 * Shared by export and import and never cleared, so entries from earlier calls stay in it.
	 * Keys are section names ("dbconfig", "SSHINFO", "event_config" or a caller-given name), and
	 * values are encrypted after export and decrypted after import.
	 */
	public static Map<String,String> map = new HashMap<String,String>();
	public final static String linebreak = System.getProperty("line.separator");
	
	/**
	 * Returns the plain JSON of the config values, while the map keeps only the encrypted form.
	 */
	public static String exportConfig(){
		Map<String, String> configMap = ConfigDao.qryAllValue();
		String str = JSON.toJSONString(configMap);
		map.put("dbconfig", AES128CBC.encryptLocal(str));
		return str;
	}
	
	public static String exportSSHINFO(){
		SSHInfoDao dao = new SSHInfoDao();
		List<SSHInfo> list = dao.getSSHInfos();
		String str = JSONObject.toJSONString(list);
		map.put("SSHINFO", AES128CBC.encryptLocal(str));
		return str;
	}
	
	public static String exportEventsConfig(){
		EventConfigDao dao = new EventConfigDao();
		List list = dao.getEventAllConfig();
		String str = JSONObject.toJSONString(list);
		System.out.println("events:" + str);
		map.put("event_config", AES128CBC.encryptLocal(str));
		return str;
	}
	
	/**
	 * Reads the file line by line and ends every line with the platform separator, so a file with
	 * lines a and b gives "a"+sep+"b"+sep. A missing or unreadable file is only logged, and
	 * whatever was read, possibly an empty string, is still encrypted and stored under name.
	 */
	public static String exportConfig(String path,String name){
		File file = new File(path);
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		String line = "";
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while((line = br.readLine()) != null){
				sb.append(line);
				sb.append(linebreak);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String res = sb.toString();
		map.put(name, AES128CBC.encryptLocal(res));
		return res;
	}
	
	public static void execExport(String configpath,String bakpath){
		
		//获取sysconfig表中的配置信息：     
		exportConfig();
		//获取SSHINFO表中的配置信息
		exportSSHINFO();
		//获取事件配置信息
		exportEventsConfig();
		
		// configpath must already end with a separator because the file names are appended
		// directly.
		exportConfig(configpath + "ups.properties","ups");
		exportConfig(configpath + "viewpower.properties","viewpower");

		//创建文件，并将相关信息输入到文件中
		File bakup = new File(bakpath + "ViewPower_bakup");
		BufferedWriter br = null;
		try {
			if(!bakup.exists()){
				bakup.createNewFile();
			}
			// Opening without append mode truncates any earlier backup. HashMap iteration has no
			// fixed order, which import does not need because it matches lines by key.
			br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bakup)));
			Set<String> key = map.keySet();
			for(String str : key){
				br.write(str + ":" + map.get(str));
				br.write(linebreak);
				br.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void importConfiguration(String bakpath,String configpath){
		File file = new File(bakpath);
		BufferedReader br = null;
		String line = "";
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while((line = br.readLine()) != null){
				// Key and ciphertext are taken from the parts before and after the first ':' that
				// execExport wrote; any part after a second ':' is ignored.
				String[] strs = line.split(":");
				map.put(strs[0], AES128CBC.descryptLocal(strs[1]));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A read failure stops the import here, before any table or file has been changed.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		execImport(configpath);
	}
	
	/**
	 * Parses all three sections first and returns false without changing anything when any of them
	 * is absent or parses to null. Only then does it clear and re-add the SSH rows, update every
	 * config key, delete and re-insert the event rows, and rewrite both properties files,
	 * returning true.
	 */
	public static boolean execImport(String configpath){
		boolean result = false;
		try{
			SSHInfoDao sshDao = new SSHInfoDao();
			String sshs = map.get("SSHINFO");
			System.out.println(sshs);
			List<SSHInfo> list = JSONArray.parseArray(sshs, SSHInfo.class);
			String configStr = map.get("dbconfig");
			Map<String,String> dbmap = (Map<String, String>) (JSON.parse(configStr));
			String eventStr = map.get("event_config");
			List<EletricEvent> events = JSONArray.parseArray(eventStr, EletricEvent.class);
			if(list == null || dbmap == null || events == null){
				return result;
			}
			sshDao.clearRemoteIP();
			for(SSHInfo info : list){
				sshDao.addInfo(info);
			}
			
			ConfigDao dao = new ConfigDao();
			for(String key : dbmap.keySet()){
				System.out.println(key);
				ConfigDao.updateValue(key, dbmap.get(key));
			}
			
			
			
			EventConfigDao eventsDao = new EventConfigDao();
		    eventsDao.deleteAll();
			for(EletricEvent info : events){
				eventsDao.importEletricEvent(info);
			}
			
			// The properties files are restored from the entries named "ups" and "viewpower", the
			// same names execExport used.
			importConfig(configpath + "ups.properties","ups");
			importConfig(configpath + "viewpower.properties","viewpower");
			
			result = true;
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Overwrites the file at path with the text stored under name. Because export added a
	 * separator after every line, the restored file ends with a line break.
	 */
	public static void importConfig(String path,String name){
		String ups = map.get(name);
		File upsFile = new File(path);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(upsFile)));
			bw.write(ups);
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bw != null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	public static void main(String[] args) {
		
		String bakpath = "C:\\Users\\user\\Desktop\\ViewPower_bakup";
		String configpath = System.getProperty("user.dir") + File.separator + "config" + File.separator;
		execExport(configpath,bakpath);
		
	}
}
