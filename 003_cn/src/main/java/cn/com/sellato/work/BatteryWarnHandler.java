/*
 * Background thread that, every configured number of hours, loads battery purchase records and
 * raises a warning event for each battery whose lifetime in months has passed since its buy date.
 * It runs until SystemEnv.stopping is set and then increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.PropertiesUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BatteryWarnHandler extends Thread{
	
	public void run() {
        int count = 0;
        int intevalTime = PropertiesUtils.getGlobalConfig().getBatteryWarnInterval();
        // Hours become one-second ticks: an interval of 2 gives 7200, so the check runs at tick 0
        // and the loop then sleeps 7199 times before checking again. A configured 0 becomes 1,
        // which makes the check repeat on every pass with no sleep.
        intevalTime = 60 * 60 * intevalTime;
        if(intevalTime == 0){
            intevalTime = 1;
        }
		while (!SystemEnv.stopping){
			try {
				if(count == 0){
					excuteBatteryWarn();
				}else{
					Thread.sleep(1000);
				}
				count ++;
				if(count >= intevalTime){
					count = 0;
				}
			}catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		SystemEnv.stoped ++ ;
	}
	
	public void excuteBatteryWarn(){
		BatteryWarnDao dao = new BatteryWarnDao();
		
		List<BuyInfo> list = dao.getBattery();
		for(BuyInfo info: list){
			// Records with no lifetime or with prompting off are skipped. For the rest, the buy
			// date plus the lifetime (for example January plus 24 months) must lie before now to
			// warn.
			if(info.getBatteryLifetime() > 0 && info.isUsePrompt()){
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
		EventsHandler.batteryWarnEvent(info);
	}

}
