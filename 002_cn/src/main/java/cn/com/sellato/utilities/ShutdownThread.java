/*
 * Starts one ShutdownItemThread per configured computer, all running at once, and keeps them in
 * itemList so a later cancel request can be forwarded to each.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.EletricEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关机线程
 * <br/>选择要关机的电脑列表
 */
public class ShutdownThread extends Thread{
	/** 要关机的电脑列表 */
	private List<ComputerConfig> _list;
	/**
	 * Created in run, so setCancelShutdown can forward only after run has started.
	 */
	private List<ShutdownItemThread> itemList;
	
	private EletricEvent _eventConfig;
	
	public ShutdownThread(List<ComputerConfig> list,EletricEvent eventconfig) {
		_list = list;
		_eventConfig = eventconfig;
	}

	public void run(){
		itemList = new ArrayList<ShutdownItemThread>();
		ShutdownItemThread item = null;
		for(ComputerConfig config:_list){//组装shutdown命令
			item = new ShutdownItemThread(config,_eventConfig);
			itemList.add(item);
			item.start();
		}
	}
	
	public void setCancelShutdown(boolean isCancel){
		for(ShutdownItemThread item:itemList){
			item.setCancelShutdown(isCancel);
		}
	}
}
