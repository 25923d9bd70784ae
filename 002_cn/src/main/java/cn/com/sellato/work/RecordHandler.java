/*
 * Takes one snapshot of each monitored device's working data and stores it. Serial processors are
 * read first, then SNMP processors. A processor is recorded only when its ptid and device name are
 * both non-empty, and SNMP processors also store their environment data.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.monitor.MonitorProcesser;

import java.util.Collection;
import java.util.Date;

public class RecordHandler extends Thread {

	public void run() {
		try{
			Collection<MonitorProcesser> processers = null;
			processers = CommConnector.getInstance().getProcessers();
			// 对每个监控器定义好要记录的数据
			Date date = new Date();
			WorkDataDao workDataDao = null;
			// 记录数据出错则退出
			for (MonitorProcesser processer : processers) {
				// A fresh WorkDataDao is made for each processor. Any exception skips all
				// remaining processors in this pass.
				workDataDao = new WorkDataDao();
				WorkInfo workInfo = processer.getWorkInfo();
				if (workInfo.getPtid() != null && !"".equals(workInfo.getPtid())
						&& processer.getDeviceName() != null && !"".equals(processer.getDeviceName())) {
					workInfo.setCurrentTime(date);
					workDataDao.addWorkData(workInfo, processer.getDeviceF_recno());
				}
			}
			processers = CommConnector.getInstance().getSNMPProcessers();
			for (MonitorProcesser processer : processers) {
				 workDataDao = new WorkDataDao();
				WorkInfo workInfo = processer.getWorkInfo();
				EmdData emddata = processer.getEmdData();
				if (workInfo.getPtid() != null && !"".equals(workInfo.getPtid())
						&& processer.getDeviceName() != null && !"".equals(processer.getDeviceName())) {
					workInfo.setCurrentTime(date);
					workDataDao.addWorkData(workInfo, processer.getDeviceF_recno());
					if(!emddata.getTemperature().equals("----") && !emddata.getHumidity().equals("----"))
						workDataDao.addEmdData(emddata);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			// This is set even when an exception cut the pass short, so DataRecordThread sees the
			// recording as finished either way.
			DataRecordThread.recordcompeleted = true;
		}
	}
}
