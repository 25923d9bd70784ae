/*
 * Runs one delayed shutdown request for one computer on its own thread. run waits the configured
 * minutes, checking the cancel flag that setCancelShutdown sets. Unless cancelled, it then sends a
 * shutdown command to port 41234 over UDP or TCP, or runs a script over SSH.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.snmp4j.UdpClient;

/**
 * 一个电脑配置生成一个关机request
 *发送关机命令
 */
public class ShutdownItemThread extends Thread{
	protected static final Log log = new Log();
	
	private ComputerConfig _config;
	private EletricEvent _eventConfig;
	/** 是否取消关机 */
	private boolean cancelShutdown;

	public ShutdownItemThread(ComputerConfig config,EletricEvent eventConfig) {
		_config = config;
		_eventConfig = eventConfig;
	}

	public void run(){
		if(_eventConfig.isDialogMethod()){
    		//显示对话框
    		showDialog();
    	}
        int number = 0;
        // Wait time is in minutes, so 2 gives 120 one-second ticks and a cancel is noticed within
        // about a second; interruptions are swallowed, so only the count or the flag ends the
        // wait.
        while(number < _config.getWaittime()*60){
        	if(isCancelShutdown()){
        		break;
        	}
        	try {
				sleep(1000);
			} catch (InterruptedException e) {}
        	number++;
        }
        if(!isCancelShutdown()){//如果关机没有被取消,则发送关机命令
        	UdpClient udp = null;
        	String receive = "";
        	try {
	    		if(!_config.isSshMode()){
	    			// The UDP or TCP choice is a global setting in SystemEnv, not part of each
	    			// computer's configuration.
	    			if(!SystemEnv.useTCPShutdown){//不使用TCP关机
				        udp = new UdpClient(_config.getIpAddress(),41234);
				        udp.setTimeout(4000);
				        while(true){
					        // The message is "shutdown#" plus the command and the shutdown type
					        // joined by "#".
					        udp.send("shutdown#"+_config.getExecuteStr()+"#"+_config.getShutdownType());
					        Thread.sleep(2500);
					        receive = new String(udp.receive());
					        log.info("shutdown receive 1="+receive);
					        if(receive!=null&&receive.indexOf("OK")>=0){
					        	break;
					        }else{
					        	log.info("shutdown receive 2="+receive);
					        }
					        // The loop stops on "OK" or on any reply without "shutdownReceived",
					        // so only a bare acknowledgement causes another send.
					        if(receive.indexOf("shutdownReceived")<0){
					        	break;
					        }
				        }
	    			}else{//使用TCP关机
	    				TCPShutdownClient tcp = new TCPShutdownClient(_config.getIpAddress(),41234);
	    				//发送数据
	    				while(true){
	    					// The TCP path sends getShutdownExecute, while the UDP path sends
	    					// getExecuteStr.
	    					receive = tcp.sendAndReceived("shutdown#"+_config.getShutdownExecute()+"#"+_config.getShutdownType());
	    					if(receive==null||receive.indexOf("OK")>=0){//the agent took it (OK) or is not there: done
	    						break;
	    					}
	    					if(receive.indexOf("shutdownReceived")<0){
	    						break;
	    					}
	    					// The pause comes only before a retry.
	    					Thread.sleep(2500);
	    				}
	    			}
	    		} else{
	    		    //使用SSH关机
	    		    String ip = _config.getIpAddress();
	    		    String user = _config.getUser();
	    		    String password = _config.getPassword();
	    		    String script = _config.getExecuteStr();
	    		    SSHShutdown sshshut = new SSHShutdown(ip, user, password, script);
	    		    sshshut.sendShutdownCommand();
	    		}        		
			} catch (Exception e) {
				// Any failure is only logged and the thread ends without retrying.
				log.error(e.getMessage());
			} finally {
				// udp stays null on the TCP and SSH paths.
				if (udp != null) {
					udp.disconnect();
				}
			}
        	
        }else{
        	//程序发送信号关机被取消
        	System.out.println("目标:"+_config.getIpAddress()+"关机被取消...");
        }
	}
	
	/**
	 * 提示即将关机
	 * 生成提示的标题和内容
	 */
	public void showDialog() {
		if(!isCancelShutdown()){
			String type = null;
			String name = null;
			// Text is Chinese for zh_CN and English otherwise; 3 minutes show as 180 seconds.
			if(Config.getString("language").equals("zh_CN") ){
				type = "事件关机信息";
				// true means shutdown and false means sleep.
				if(_config.getShutdownType()){
			     	name = _config.getIpAddress()+":系统将在"+_config.getWaittime()*60+"秒后开始关闭";
				}else{
					name = _config.getIpAddress()+":系统将在"+_config.getWaittime()*60+"秒后开始休眠";
				}
			}else{
				type = "Event Shutdown Infomation";
				if(_config.getShutdownType()){
					 name = _config.getIpAddress()+":System will shutdown after "+_config.getWaittime()*60+" seconds";
				}else{
					 name = _config.getIpAddress()+":System will sleep after "+_config.getWaittime()*60+" seconds";
				}
            }
		}
	}

	public boolean isCancelShutdown() {
		return cancelShutdown;
	}

	/**
	 * This only takes effect while run is still waiting; once the send has started, the flag is no
	 * longer checked.
	 */
	public void setCancelShutdown(boolean cancelShutdown) {
		this.cancelShutdown = cancelShutdown;
	}
	
	public static void main(String[] args) {
	}

}
