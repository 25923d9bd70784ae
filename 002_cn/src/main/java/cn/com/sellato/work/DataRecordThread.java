package cn.com.sellato.work;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;

public class DataRecordThread extends Thread{

	public static volatile boolean recordcompeleted = true;
	
	public void run(){
		int count = 0;
		while(!SystemEnv.stopping){
			try{
				int intevalTime = Config.getInt("dataRecordInterval");
				if(count!=0) {
					sleep(1000);
				}else{
					recordcompeleted = false;
					RecordHandler handler = new RecordHandler();
					handler.start();
				}
				count++;
				// reset after intevalTime seconds slept (with >= a record came one second early, at 1 without a pause)
				if(count>intevalTime && recordcompeleted) {
					count = 0;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		SystemEnv.stoped++;
	}
}
