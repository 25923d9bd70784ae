/*
 * Repeatedly raises event 4019 for each device whose battery has outlived its stated lifetime. run
 * counts one-second ticks and calls excuteBatteryWarn at tick zero. It stops once
 * SystemEnv.stopping is set and then increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.EventsHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BatteryWarnHandler extends Thread {

	public void run(){
		int count = 0;
		// batteryWarnInterval is in hours, so 24 gives 86400 ticks: one check, then 86399
		// one-second sleeps before the next check.
		int intevalTime = Config.getInt("batteryWarnInterval") * 3600; 
		while(!SystemEnv.stopping){
			try{
				if(count==0) {
					excuteBatteryWarn();
				}else{
					sleep(1000);
				}
				count++;
				if(count>=intevalTime) {
					count = 0;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		SystemEnv.stoped++;
	}

	public void excuteBatteryWarn(){
		BatteryWarnDao dao = new BatteryWarnDao();
		List<BuyInfo> list = dao.getBattery();
		for (BuyInfo info : list) {
			// A battery bought on 15 March with a lifetime of 12 months warns on every check from
			// 15 March of the next year on.
			if(info.getBatteryLifetime()>0 && info.isUsePrompt()){
				Date buydate = info.getBatteryBuyDate();
				Calendar ca = Calendar.getInstance();
				ca.setTime(buydate);
				ca.add(Calendar.MONTH, info.getBatteryLifetime());
				if(ca.getTime().before(new Date())){
					doWarn(info);
				}
			}
		}
	}
	
	public void doWarn(BuyInfo info){
		EventsHandler.handleEvent(info.getDeviceId(), "4019", false, false);
	}
}
