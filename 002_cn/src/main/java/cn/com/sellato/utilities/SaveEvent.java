/*
 * Writes timestamped log lines and exports stored device work data to files under the working
 * directory or a configured backup folder. saveData appends one line per call to a dated log file,
 * and exportDatasForTxt appends each device's rows for a given day to a text file sorted into year
 * and month folders; both read and overwrite oldDateString to notice a change of day.
 * exportDatasForCSV backs up work data bounded by an id worked out from workId and half the
 * configured dataLimit, then deletes those rows from four tables. exportDatasForCSV2 builds a
 * table model for each device and hands it to CSVUtil. The log and export methods are all
 * synchronized on the class, so their calls never overlap on the shared static fields.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.rmiclass.HistoryService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SaveEvent {
	protected final static Log logger = new Log();
	/**
	 * The day last seen by saveData or exportDatasForTxt, as yyyy-MM-dd, starting from the day the
	 * class loads. Both methods overwrite it, but only saveData calls SystemEnv.setFileNumber on a
	 * change, so when exportDatasForTxt sees a new day first, saveData sees no change that day.
	 */
	public static String oldDateString=DateUtils.getNowDate("yyyy-MM-dd");
	/**
	 * Created on the first exportDatasForTxt call and reused after that.
	 */
	private static HistoryService historyServ=null;
	/**
	 * Replaced with a new model for each device in exportDatasForCSV2.
	 */
	private static DefaultTableModel jTabModel;
	
    public static synchronized void saveData(String message) {
		
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try{
			String url=System.getProperty("user.dir")+File.separator+"log"+
											File.separator+"testlog";
			
			File f=new File(url);
			if(!f.exists())
	        	f.mkdirs();
			
			/**
			 * 添加日志文件后缀
			 */
			String nowDateString=DateUtils.getNowDate("yyyy-MM-dd");
			// Runs only when the day differs from the one last recorded; the file name below reads
			// the file number after this step.
			if(!oldDateString.equals(nowDateString)){
				SystemEnv.setFileNumber();
				oldDateString=nowDateString;
			}
			
			String nowDateFile=nowDateString+"_"+SystemEnv.getFileNumber()+".log";
			File file=new File(url+File.separator+nowDateFile);
			
            //如果文件不存在
            if(!file.exists())
            	file.createNewFile();
            	
            	// Opened in append mode, so each call adds to the file instead of replacing it.
            	fos = new FileOutputStream(file,true);  
    			osw = new OutputStreamWriter(fos, "UTF-8");  
    			bw = new BufferedWriter(osw);
    			
    			String nowTime = DateUtils.getFormatTimestamp(new Date());
    			bw.write("[" + nowTime +"]" + message);
    			bw.newLine();
                bw.flush();     
        }catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			try {
				if (bw != null) bw.close();  
				if (osw != null) osw.close();  
				if (fos != null) fos.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}  		
	}
    
    /**
     * 导出各设备的工作数据至备份目录下按年月分类的csv文件中
     */
    public static synchronized void exportDatasForTxt(Date date){
    	
		// Appends to MySQL/data/bakup/<year>/<month>/<today>.csv, where year, month and today come
		// from the clock, not from the date argument; date only selects which rows are read. Each
		// call writes the header line again, then one line per row with its values joined by two
		// spaces.
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try{
			if(historyServ==null)
				historyServ=new HistoryService();
			
			//连接到的是MySQL的data目录
			String url=System.getProperty("user.dir")+File.separator+
			                               "MySQL"+File.separator+"data"+File.separator + "bakup";
			
			File f=new File(url);
			if(!f.exists())
	        	f.mkdirs();
			
			Calendar c=new GregorianCalendar();
			int year=c.get(Calendar.YEAR);
			// Calendar months start at 0, so March gives 3 and the folder is named "3", with no
			// leading zero.
			int month=c.get(Calendar.MONTH)+1;
			
			//添加年月份的文件夹进行备份文件的分类
			File f1=new File(url+File.separator+year);
			if(!f1.exists())
	        	f1.mkdirs();
			
			File f2=new File(f1.getPath()+File.separator+month);
			if(!f2.exists())
	        	f2.mkdirs();
			
			/**
			 * 添加日志文件后缀
			 */
			String nowDateString=DateUtils.getNowDate("yyyy-MM-dd");
			// Only records the day; unlike saveData, no file number is advanced here.
			if(!oldDateString.equals(nowDateString)){
				oldDateString=nowDateString;
			}
			
			String nowDateFile=nowDateString+".csv";
			File file=new File(f2.getPath()+File.separator+nowDateFile);
			
            //如果文件不存在
            if(!file.exists())
            	file.createNewFile();
            	
            	fos = new FileOutputStream(file,true);  
    			osw = new OutputStreamWriter(fos, "UTF-8");  
    			bw = new BufferedWriter(osw);
    			
    			DeviceDao dao=new DeviceDao();
    			ArrayList<DeviceBean> devices=dao.selectDeviceList();
    			
    			WorkDataDao work=new WorkDataDao();
    			
    			StringBuffer infos = new StringBuffer();
    			infos.append(titleStr);
    			for(DeviceBean bean : devices){
    				int recno=bean.getF_recno();
    				HistoryDataColumns columns=historyServ.getColumns(recno, null);
    				List<HistoryDataItem> list=columns.getColumns();
    				String[] titles=new String[list.size()];
    				for(int i=0;i<list.size();i++){
    					titles[i]=list.get(i).getDatafield();
    				}
    				// Each row starts on a new line, so the header stays alone on the first line;
    				// a device with no rows adds nothing.
    				for(String[] row : work.getWorkDatasByPtid(date, recno)){
    					infos.append(System.getProperty("line.separator"));
    					for(int j=0;j<row.length;j++){
    						if(j>0) infos.append("  ");
    						infos.append(row[j]);
    					}
    				}
    			}
    			
    			// The whole export is built in memory and written in one step, so a failure while
    			// reading devices writes nothing, though the file has already been created.
    			bw.write(infos.toString());
    			bw.newLine();
                bw.flush();     
        }catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			try {
				if (bw != null) bw.close();  
				if (osw != null) osw.close();  
				if (fos != null) fos.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
    }

    public static synchronized void exportDatasForCSV() {

        //数据要备份到的文件夹地址
        String url = System.getProperty("user.dir") + File.separator +
                "MySQL" + File.separator + "data" + File.separator + "backup";
        // the folder set by GlobalService.setDataBackupPath, if any; the file name is appended to it
        String path = Config.getString("dataBackupPath");
        // A blank or whitespace-only setting keeps the default folder; a set value is trimmed, and
        // a separator is appended in either case.
        if (path != null && path.trim().length() > 0)
            url = path.trim();
        url = url + File.separator;

        //获取开始备份的id
        int limitNum = WorkDataDao.workId;
        //获取当前备份时间
        SimpleDateFormat sdf = new SimpleDateFormat("YYYY-MM-dd HH:mm:ss");

        // The row count is compared with half of dataLimit below. Example: workId 10000 and
        // dataLimit 6000 give a limit id of 7000; with 2500 rows the method returns, and with 3000
        // or more it backs up against 7000. When workId is 0, nothing past the log line happens.
        int num = WorkDataDao.workDataCount();
        // sdf only stamps this log line.
        logger.info("-datanum:" + num + "-----date:" + sdf.format(new Date()));

        //最新的话，不备份
        if (limitNum != 0) {

            //获取配置中需要备份的数据量
            int assumeBackupNum = Config.getInt("dataLimit") / 2;

            //当前id值执行备份
            limitNum = WorkDataDao.workId - assumeBackupNum;

            //备份数据
            if (num < assumeBackupNum) return;//数据量不是那么大，就退出
            new File(url).mkdirs();

            //失败3次都无法导出备份数据就停止
            for (int i = 0; i < 3; i++) {
                // Up to three attempts. The four tables are trimmed with the same limit id only
                // after an attempt returns true, and if all three fail nothing is deleted.
                if (WorkDataDao.WorkDatas_backup(limitNum, url)) {
                    //删除四个数据表中的备份的那一部分数据
                    WorkDataDao.deleteRecord_backup(limitNum, "work_data");
                    WorkDataDao.deleteRecord_backup(limitNum, "work_data_input");
                    WorkDataDao.deleteRecord_backup(limitNum, "work_data_output");
                    WorkDataDao.deleteRecord_backup(limitNum, "work_data_bypass");
                    return;
                }
            }
        }

    }


    /**
     * Runs the CSV backup once on its own; the arguments are not used.
     */
    public static void main(String args[]) {
        exportDatasForCSV();

    }
    
/**
 * Hands each device's rows for the given day to CSVUtil, with the device id as the name, targeting
 * dataBackupPath or else MySQL/data/backup under user.dir. Unlike exportDatasForCSV, the setting
 * is not trimmed, and there is no exception handling, so a failure stops the remaining devices.
 */
public static synchronized void exportDatasForCSV2(Date date){
	
		//连接到的是MySQL的data目录
		String url=System.getProperty("user.dir")+File.separator+
		                               "MySQL"+File.separator+"data"+File.separator + "backup";
		String path =Config.getString("dataBackupPath");
		if(path==null||path.length()<=0)
			path=url;
		
		
		// Splitting on the two-space separator yields the 42 column names of titleStr.
		String[] titles=titleStr.split("  ");
		
		DeviceDao dao=new DeviceDao();
		ArrayList<DeviceBean> devices=dao.selectDeviceList();
		
		WorkDataDao work=new WorkDataDao();
		
		JTable jTable=new JTable();
		for(DeviceBean bean : devices){
			int recno=bean.getF_recno();
			String deviceName=bean.getDeviceId();
			
			ArrayList<String[]> list=work.getWorkDatasByPtid(date, recno);
			
			// Each row must hold at least 42 values; values past the 42nd are dropped, and a
			// shorter row throws ArrayIndexOutOfBoundsException.
			Object[][] obj=new Object[list.size()][titles.length];
			
			for(int i=0;i<list.size();i++){
				for(int j=0;j<titles.length;j++){
					obj[i][j]=list.get(i)[j];
				}
			}
			// One JTable is reused and only its model changes, so each CSVUtil is built while the
			// table holds that device's rows.
			jTabModel=new DefaultTableModel(obj,titles);
			jTable.setModel(jTabModel);
			
			CSVUtil csv=new CSVUtil(jTable,null,path,deviceName);
			csv.execute();
		}
		
	}
	
	/**
	 * Header shared by both exports: 42 names joined by two spaces, written as is by
	 * exportDatasForTxt and split back into column names by exportDatasForCSV2.
	 */
	static String titleStr="RECORD_TIME"+"  "
			+"INPUT_VOLTAGE"+"  "
			+"INPUT_VOLTAGE_S"+"  "
			+"INPUT_VOLTAGE_T"+"  "
			+"INPUT_FREQUENCY"+"  "
			+"INPUT_CURRENT_R"+"  "
			+"INPUT_CURRENT_S"+"  "
			+"INPUT_CURRENT_T"+"  "
			+"INPUT_VOLTAGEL1L2"+"  "
			+"INPUT_VOLTAGEL1L3"+"  "
			+"INPUT_VOLTAGEL2L3"+"  "
			+"OUTPUT_VOLTAGE"+"  "
			+"OUTPUT_VOLTAGE_S"+"  "
			+"OUTPUT_VOLTAGE_T"+"  "
			+"OUTPUT_FREQUENCY"+"  "
			+"OUTPUT_CURRENT"+"  "
			+"OUTPUT_CURRENT_S"+"  "
			+"OUTPUT_CURRENT_T"+"  "
			+"OUTPUT_VOLTAGEL1L2"+"  "
			+"OUTPUT_VOLTAGEL1L3"+"  "
			+"OUTPUT_VOLTAGEL2L3"+"  "
			+"LOAD_LEVEL_R"+"  "
			+"LOAD_LEVEL_S"+"  "
			+"LOAD_LEVEL_T"+"  "
			+"OUTPUT_LOAD_PERCENT"+"  "
			+"BYPASS_VOLTAGE_R"+"  "
			+"BYPASS_VOLTAGE_S"+"  "
			+"BYPASS_VOLTAGE_T"+"  "
			+"BYPASS_FREQUENCY"+"  "
			+"BYPASS_CURRENT_R"+"  "
			+"BYPASS_CURRENT_S"+"  "
			+"BYPASS_CURRENT_T"+"  "
			+"BYPASS_VOLTAGEL1L2"+"  "
			+"BYPASS_VOLTAGEL2L3"+"  "
			+"BYPASS_VOLTAGEL1L3"+"  "
			+"BATTERY_VOLTAGE"+"  "
			+"POSITIVEBATTERY_VOLTAGE"+"  "
			+"NEGATIVEBATTERY_VOLTAGE"+"  "
			+"BATTERY_CAPACITY"+"  "
			+"TEMPERATURE"+"  "
			+"WORK_MODE"+"  "
			+"f_recno";
}
