/*
 * Thread that, when the showLocalUPS setting is true, stamps each monitored processor's WorkInfo
 * with one shared time and saves it through WorkDataDao under the processor's device name. Any
 * exception ends the pass and is only printed.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.monitor.MonitorProcessor;

import java.util.Collection;
import java.util.Date;

public class RecordHandler extends Thread{
	public void run() {
		try {
			if(Config.getBoolean("showLocalUPS")){
				Collection<MonitorProcessor> processers = null;
				processers = CommConnector.getInstance().getProcessers();
				// One Date serves the whole pass, so all rows saved together carry the same time.
				Date date = new Date();
				for(MonitorProcessor processer:processers){
					WorkDataDao workDataDao = new WorkDataDao();
					WorkInfo workInfo = processer.getWorkInfo();
					// Processors lacking a ptid or a device name are skipped.
					if(workInfo.getPtid()==null||"".equals(workInfo.getPtid())){
						continue;
					}else if(processer.getDeviceName()==null||"".equals(processer.getDeviceName())){
						continue;
					}
					workInfo.setCurrentTime(date);
					workDataDao.addWorkData(workInfo,processer.getDeviceName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
