/*
 * Runs the delayed shutdown for one event on its own thread. run may first start timed tray
 * warnings through showDialog, then counts down delayTime minutes in one-second steps while
 * polling the cancel flag. If not cancelled, it hands the computer list to a ShutdownThread.
 * setCancelShutdown, called from another thread, ends the countdown and stops the warnings on
 * their next tick. It also forwards the flag to the ShutdownThread once that exists.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.exception.EventsHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送关机request 一个事件发送一次request.
 *配置关机设置 每台关机的电脑信息
 */
public class ShutdownUtil extends Thread{
	/** 配置关机设置 每台关机的电脑信息 */
	private List<ComputerConfig> _list;
	/** 事件关机配置  关机对话框设置和事件发生后延迟关机时间等*/
	private EletricEvent _eventConfig;
	/** shutdown线程 */
	private ShutdownThread shutdown = null;
	/** 是否取消关机 */
	private boolean cancelShutdown = false;
	
	private String currPortName;
	public String getCurrPortName() {
		return currPortName;
	}
	public void setCurrPortName(String currPortName) {
		this.currPortName = currPortName;
	}
	protected static final Log log = new Log();
	
	public ShutdownUtil(List<ComputerConfig> list,EletricEvent eventConfig){
		_list = list;
		_eventConfig = eventConfig;
	}
	
	public void run(){

		if(_eventConfig.isDialogMethod()){
    		//显示对话框
    		showDialog();
    	}
        
        int number = 0;
        // Polling once per second means a cancel takes effect within about a second; delayTime 5
        // gives 300 ticks.
        while(number < _eventConfig.getDelayTime()*60){
        	if(isCancelShutdown()){
        		break;
        	}
        	try {
				sleep(1000);
			} catch (InterruptedException e) {}
        	number++;
        }
        if(!isCancelShutdown()){
        	shutdown = new ShutdownThread(_list,_eventConfig);
        	shutdown.start();
        }else{
        	log.info("进入关机线程被取消...");
        }
	}
	
	/**
	 * intervalTime must be positive, because it is used as a divisor and as the timer period,
	 * which Timer.schedule rejects when not positive.
	 */
	public void showDialog(){
		//现在开始，用delayTime 减去提前提醒供电时间 beforeTime，
		//如果结果 >=0,则从该时刻开始每intervalTime秒倒记时提醒
		//如果结果 <0 , 则从delayTime对intervalTime取余的时刻开始每intervalTime秒倒记时提醒
		Timer warningTimer = new Timer();
		long delaytime = (long)_eventConfig.getDelayTime()*60;
		long delayWarningTime = (delaytime - _eventConfig.getBeforeTime())*1000;
		long warningPeriod = _eventConfig.getIntervalTime()*1000;
		if(delayWarningTime<0){
			// Example: delayTime 1 (60 s), beforeTime 90, intervalTime 25. First 60-90 is
			// negative, so the first warning comes at 60 mod 25 = 10 s. The task then lowers
			// leftSeconds to 50, and warnings read 50, 25, then "shutting down" at 60 s.
			delayWarningTime = (delaytime - (((int)(delaytime/_eventConfig.getIntervalTime()))*_eventConfig.getIntervalTime()))*1000;
			if(delayWarningTime<0)
				delayWarningTime = 0;
		} 
		warningTimer.schedule(new TimerTask() {
			private int leftSeconds = _eventConfig.getBeforeTime();
			private boolean isfirst = true;
			
			@Override
			public void run() {
				if(isfirst){
					if(_eventConfig.getDelayTime()*60<leftSeconds){
						leftSeconds = (_eventConfig.getDelayTime()*60/_eventConfig.getIntervalTime())*_eventConfig.getIntervalTime();
					}
					isfirst = false;
				}
				if(!isCancelShutdown()){
					String type = null;
					String name = null;
					if(leftSeconds > 0){
						if(Config.getString("language").equals("zh_CN") ){
							type = "事件关机信息";
							name = "系统将在"+leftSeconds+"秒后开始关闭";
						}else{
							type = "Event Shutdown Infomation";
							name = "System will start to shutdown load(s) after "+leftSeconds+" seconds";
			            }
					}else{
						if(Config.getString("language").equals("zh_CN") ){
							type = "事件关机信息";
							name = "系统开始关闭";
						}else{
							type = "Event Shutdown Infomation";
							name = "System is shutting down...";
			            }
					}
					// A tick with leftSeconds at zero still sends the final message; only the tick
					// after it, at a negative count, cancels the timer.
					if(leftSeconds>=0){
						// Each warning is sent twice, once with the current port name and once
						// with null.
						EventsHandler.trayClient(type, getCurrPortName(), name);
						EventsHandler.trayClient(type, null, name);
	            	}else{
	            		warningTimer.cancel();
	            	}
					leftSeconds = leftSeconds - _eventConfig.getIntervalTime();
				}else{
					warningTimer.cancel();
				}
			}
		}, delayWarningTime,warningPeriod);
	}

	public boolean isCancelShutdown() {
		return cancelShutdown;
	}

	public void setCancelShutdown(boolean cancelShutdown) {
		this.cancelShutdown = cancelShutdown;
		if(shutdown!=null){
			shutdown.setCancelShutdown(cancelShutdown);
		}
	}
	
}
