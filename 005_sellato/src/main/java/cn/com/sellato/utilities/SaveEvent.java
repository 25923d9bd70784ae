/*
 * Provides two logging utilities. saveData appends timestamped messages to daily, numbered UTF-8
 * log files under log/testlog, but only in test mode. It uses the static oldDateString to notice a
 * change of day and advance the file number kept in SystemEnv. exportDatasForCSV fetches today's
 * events for one port through a lazily created HistoryService and puts them in a Swing table model
 * with the columns from titleStr. It then hands that table to CSVUtil.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.rmiclass.HistoryService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class SaveEvent {

	
	public static Logger logger = Logger.getLogger(SaveEvent.class);
	
	/**
	 * Date of the last written message, first set when the class loads.
	 */
	public static String oldDateString = DateUtils.getNowDate("yyyy-MM-dd");
	
	/**
	 * Synchronized so that concurrent callers cannot interleave the day-change check with the
	 * file-number update. For example, on the first call after midnight the two dates differ, so
	 * SystemEnv.setFileNumber runs and the message goes to a file named with the new date and
	 * SystemEnv.getFileNumber().
	 */
	public static synchronized void saveData(String message){
		if(!SystemEnv.IS_TEST_MODE){
			return;
		}
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		try {
			String url = System.getProperty("user.dir") + File.separator + "log" + File.separator + "testlog";
			File f = new File(url);
			if(!f.exists()){
				f.mkdirs();
			}
			String nowDateString = DateUtils.getNowDate("yyyy-MM-dd");  // 当前时间
			
			if(!oldDateString.equals(nowDateString)){  // 表示时间跨天了
				SystemEnv.setFileNumber();
				oldDateString = nowDateString;
			}
			
			String nowDateFile = nowDateString + "_" + SystemEnv.getFileNumber() +".log";
			File file = new File(url + File.separator + nowDateFile);
			if(!file.exists()){
				file.createNewFile();
			}
			// Append mode keeps earlier messages in the same file.
			fos = new FileOutputStream(file,true);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);
			String nowTime = DateUtils.getFormatTimestamp(new Date());   //当前时间
			bw.write("[" + nowTime + "]"+message);
			bw.newLine();
			bw.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bw != null) bw.close();
				if(osw != null) osw.close();
				if(fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	

	private static DefaultTableModel jTabModel;
	private static HistoryService historyServ = null;
	public static synchronized void exportDatasForCSV(String portName,String ptid,String sn){
		String url = System.getProperty("user.dir") + File.separator + "datas" + File.separator + "backup";
		// A missing or empty dataBackupPath setting falls back to datas/backup under the working
		// directory.
		String path = Config.getString("dataBackupPath");
		if(path == null || path.length() <= 0){
			path = url;
		}
		
		String[] titles = titleStr.split("  ");
		JTable jTable = new JTable();
		Calendar c=new GregorianCalendar();  
		Date date=c.getTime(); //获取当前日期  
		ArrayList<EventInfo> list = null;
		try{
			if(historyServ == null)
				historyServ = new HistoryService();
			// Both bounds of the query range are the same Date, the current moment.
			list = historyServ.queryPortEvents(date,date, portName, ptid);
		}catch(RemoteException e){
			e.printStackTrace();
			return;
		}
		
			ArrayList<String[]> strs = new ArrayList<String[]>();
			for (int i = 0; i < list.size(); i++) {
				EventInfo info = (EventInfo) list.get(i);
				strs.add(new String[] { DateUtils.getFormatTimestamp(info.getOccurTime()),
						info.getEnName(), info.getEnType() });
			}
			// Each row holds one cell per title (three), in the order formatted occur time, event
			// name, event type.
			Object[][] obj = new Object[strs.size()][titles.length];
			for (int i = 0; i < strs.size(); i++) {
				for (int j = 0; j < titles.length; j++) {
					obj[i][j] = strs.get(i)[j];
				}
			}
			jTabModel = new DefaultTableModel(obj, titles);
			jTable.setModel(jTabModel);
			// portName and ptid joined by '_' form the name passed to CSVUtil together with the
			// chosen path.
			CSVUtil csv = new CSVUtil(jTable, null, path,portName+"_"+ptid);
		csv.execute();
	}
	
	static String titleStr = "DATE  EVENT  TYPE";
}
