/*
 * Loop thread that starts a new RecordHandler every configured number of seconds until
 * SystemEnv.stopping is set, then increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.PropertiesUtils;

public class DataRecordThread extends Thread {
    public void run() {
        int count = 0;
        while (!SystemEnv.stopping){
            try {
            	// The interval is reread on each pass, so a config change takes effect on the next
            	// tick. A value of 0 falls back to 60 seconds.
            	int intevalTime = PropertiesUtils.getGlobalConfig().getDataRecordInterval();
            	if(intevalTime == 0){
            		intevalTime = 60;
            	}
            	if(count == 0){
    				RecordHandler handler = new RecordHandler();
    				// The handler runs on its own thread, so a slow save does not delay the ticks.
    				handler.start();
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
    
}
