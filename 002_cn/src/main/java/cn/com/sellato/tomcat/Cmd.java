/*
 * Starts, stops and queries a Tomcat server, a MySQL server, a monitor service and a tray daemon
 * by running OS commands, and turns their text output into the integer status constants declared
 * here. Windows services are driven through sc commands, and parsing() reads their output for a
 * STATE line or an error code. Listening ports are found by parsinginapp(), which scans netstat
 * output for a LISTEN marker and a port substring. Each spawned process gets its error stream
 * handed to a StreamClear thread; the fire-and-forget launchers hand off standard output the same
 * way. Tomcat and monitor liveness can also be probed with a "VP_LINK" UDP message to local ports
 * 41223 and 41222. All methods are static, and every field is a final constant.
 */
package cn.com.sellato.tomcat;

import cn.com.voltronic.socket.DatagramServer;
import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.utilities.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Cmd {
	protected final static Log logger = new Log();

    /**
     * The working directory at startup; every bundled script path below is built from it, so
     * launching from another directory changes which files run.
     */
    private static final String DIR = System.getProperty("user.dir");
    
    /**
     * sc commands for registered Windows services; their output goes through parsing() and comes
     * back as the status constants below.
     */
    private static final String STARTTOMCAT  = "sc start upsProTomcat";
    private static final String STOPTOMCAT   = "sc stop upsProTomcat";
    private static final String QUERYSERVER  = "sc query upsProTomcat";
    /**
     * The "inapp" variants run the bundled scripts or binaries directly instead of going through a
     * registered service; the backslash paths only fit Windows.
     */
    private static final String STARTTOMCATINAPP = DIR+"\\tomcat\\bin\\startup.bat";
    private static final String STOPTOMCATINAPP = DIR+"\\tomcat\\bin\\shutdown.bat";
    private static final String DAEMONSTART = DIR+"\\console\\upsProTray.exe start";
    private static final String DAEMONCHANGE = DIR+"\\console\\upsProTray.exe change";
    private static final String DAEMONSTOP = DIR+"\\console\\upsProTray.exe stop";
	private static final String STARTMONITOR = "sc start upsProMonitor";
	private static final String STOPMONITOR = "sc stop upsProMonitor";
	private static final String QUERYUPSMONITOR_STATUS = "sc query upsProMonitor";
	private static final String MYSQLMYINI = DIR+"\\MySQL\\my.ini";
	private static final String MYSQLFILE = DIR+"\\MySQL\\bin\\mysqld.exe"; 
	private static final String STARTMYSQL = "sc start upsProMySQL";
	private static final String STOPMYSQL = "sc stop upsProMySQL";
	private static final String QUERYMYSQL = "sc query upsProMySQL";
	private static final String STARTMYSQLINAPP = MYSQLFILE +" --console";
	private static final String STOPMYSQLINAPP = DIR+"\\MySQL\\bin\\mysqladmin -u root -pCHANGE_ME shutdown";
	/**
	 * Lists all sockets; parsinginapp() then looks for a listening line containing the wanted
	 * port.
	 */
	private static final String SERVERSTATUSINAPP = "netstat -a";
	
	private static final String LINUX_STARTTOMCAT = DIR+"/tomcat/bin/start.sh";
    private static final String LINUX_STOPTOMCAT = DIR+"/tomcat/bin/stop.sh";
    
    /**
     * With Unix separators this is /usr/local/mysql/support-files/mysql.server start; the action
     * word sits inside the same string, which works because execnoreturnLinux passes it whole to
     * sh -c.
     */
    private static final String LINUX_START_MYSQL = 
    		File.separator + "usr" + File.separator 
	    	+ "local" + File.separator 
	    	+ "mysql" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server start"; 
    private static final String LINUX_STOP_MYSQL = 
    		File.separator + "usr" + File.separator 
	    	+ "local" + File.separator 
	    	+ "mysql" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server stop"; 
    /**
     * A shell pipeline, so it only works through sh -c in parsingbufferinappLinux; the port 43306
     * is fixed, unlike mysqlstatusinapp which reads it from configuration.
     */
    private static final String LINUX_QUERY_MYSQLSTATUS = "netstat -an|grep LISTEN|grep 43306";
    
    
    /**
     * Solaris and Mac use the MySQL bundled under DIR rather than /usr/local.
     */
    private static final String SOLARIS_START_MYSQL = 
    		DIR+ File.separator + "MySQL" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server start"; 
    private static final String SOLARIS_STOP_MYSQL = 
    		DIR+ File.separator + "MySQL" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server stop"; 
    private static final String MAC_STARTTOMCAT = DIR+"/tomcat/bin/startup.sh";
    private static final String MAC_STOPTOMCAT = DIR+"/tomcat/bin/shutdown.sh";
    
    private static final String MAC_START_MYSQL = 
    		DIR+ File.separator + "MySQL" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server start"; 
    private static final String MAC_STOP_MYSQL = 
    		DIR+ File.separator + "MySQL" + File.separator 
	    	+ "support-files" + File.separator 
	    	+ "mysql.server stop"; 
    private static final String MAC_QUERY_MYSQLSTATUS = "netstat -an|grep LISTEN|grep 43306";
    

    /**
     * Values match the numeric service states sc query prints (1 stopped, 2 start pending, 3 stop
     * pending, 4 running), which parsing() also matches in the form ": n ".
     */
    public static final int RUNNING = 4;
    public static final int STOP_PENDING = 3;
    public static final int START_PENDING = 2;
    public static final int STOPPED = 1;

    /** 服务不存在*/
    public static final int NOTEXIST = 1060;
    
    /** 服务已安装*/
    public static final int INSTALLED = 5000;
    
	public Cmd() {}

	/**
	 * Returns parsing()'s code for the output of sc start, or -1 when the process could not be
	 * launched or read.
	 */
	public static int startserver() {
    	int re = 0;
    	re = parsingbuffer(STARTTOMCAT); 
    	return re;
    }
    
    /**
     * 查询监控程序服务状态
     * 
     * @return int
     */
    public static int queryUPSMonitorServiceStatus() {
    	int re = 0;
    	re = parsingbuffer(QUERYUPSMONITOR_STATUS);
    	return re;
    }
    
    /**
     * Fire-and-forget: execnoreturn neither waits for sc nor reports its result, so callers learn
     * the outcome only by querying the status afterwards.
     */
    public static void startUPSMonitorService() {
	    try {
			execnoreturn(STARTMONITOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static void startUPSMonitorApp() {
    }
    
    /**
     * 停止监控程序服务
     */
    public static void stopUPSMonitorService() {
    	try {
			execnoreturn(STOPMONITOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    

	/**
	 * Runs startup.bat without waiting; its output is consumed by StreamClear threads.
	 */
	public static void startserverinapp(){
	    try {
			execnoreturn(STARTTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
	public static void startTomcatServerLinux(){
	    try {
			execnoreturn(LINUX_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
	public static void startTomcatServerMac(){
	    try {
			execnoreturn(MAC_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
	public static int stopserver() {
    	int re = 0;
    	re = parsingbuffer(STOPTOMCAT); 
    	return re;
    }
	
	public static int startmysql() {
    	int re = 0;
    	re = parsingbuffer(STARTMYSQL); 
    	return re;
    }
	
	public static int stopmysql() {
    	int re = 0;
    	re = parsingbuffer(STOPMYSQL); 
    	return re;
    }
	
	/**
	 * Goes through execnoreturnLinux, which blocks until the script exits, unlike the Windows
	 * launchers.
	 */
	public static void linuxStartMysql(){
	    try {
			execnoreturnLinux(LINUX_START_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static void linuxStopMysql(){
	    try {
			execnoreturnLinux(LINUX_STOP_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static void solarisStartMysql(){
	    try {
			execnoreturnLinux(SOLARIS_START_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static void solarisStopMysql(){
	    try {
			execnoreturnLinux(SOLARIS_STOP_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * RUNNING if a line of the filtered netstat output contains both LISTEN and 43306, otherwise
	 * STOPPED.
	 */
	public static int linuxQueryMySqlStatus() {
		String dataServerPort = "43306";
    	int re = 0;
    	re = parsingbufferinappLinux(LINUX_QUERY_MYSQLSTATUS,dataServerPort); 
    	return re;
    }
	
	/**
	 * Uses execnoreturn, so Runtime.exec splits the command on whitespace and "start" arrives as a
	 * separate argument without a shell.
	 */
	public static void macStartMySql(){
	    try {
			execnoreturn(MAC_START_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static void macStopMySql(){
	    try {
			execnoreturn(MAC_STOP_MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static int macQueryMySqlStatus() {
		String dataServerPort = "43306";
    	int re = 0;
    	re = parsingbufferinappLinux(MAC_QUERY_MYSQLSTATUS,dataServerPort); 
    	return re;
    }
	
	public static void startmysqlinapp(){
	    try {
			execnoreturn(STARTMYSQLINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	public static void stopmysqlinapp(){
	    try {
			execnoreturn(STOPMYSQLINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }

	public static void stopserverinapp(){
	    try {
			execnoreturn(STOPTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
	public static void stopTomcatServerLinux(){
	    try {
			execnoreturn(LINUX_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
	public static void stopTomcatServerMac(){
	    try {
			execnoreturn(MAC_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	
    /**
     * 安装MYSQL服务
     * 
     * @return int
     */
    public static int registerMySqlService() {
		// Builds a mysqld -install command for the upsProMySQL service with quoted paths to the
		// binary and the my.ini defaults file.
		String command = "\""+MYSQLFILE + "\""+" -install " + "upsProMySQL" + " --defaults-file=" + "\""+MYSQLMYINI + "\"";
		System.out.println(command);
		// Installs only when sc query reports error 1060; an already registered service falls
		// through to -1, as does any install output that lacks "installed".
		if(mysqlstatus() == NOTEXIST) {
			if(parsingbuffer(command) == INSTALLED) {
				return INSTALLED;
			} 
			else 	return -1;
			
		}
		
		return -1;
	}
    
    /**
     * 服务状态</br>
     * <ul>
     * <li>STOPPED = 1</li>
     * <li>START_PENDING = 2</li>
     * <li>STOP_PENDING = 3</li>
     * <li>RUNNING = 4</li>
     * <li>NOTEXIST = 1060</li>
     * <li>INSTALLED = 5000</li>
     * </ul>
     * @return int
     */
    public static int serverstatus() {
    	int re = 0;
    	re = parsingbuffer(QUERYSERVER);
    	return re;
    }
    /**
     * 服务状态</br>
     * <ul>
     * <li>STOPPED = 1</li>
     * <li>START_PENDING = 2</li>
     * <li>STOP_PENDING = 3</li>
     * <li>RUNNING = 4</li>
     * <li>NOTEXIST = 1060</li>
     * <li>INSTALLED = 5000</li>
     * </ul>
     * @return int
     */
    public static int mysqlstatus() {
    	int re = 0;
    	re = parsingbuffer(QUERYMYSQL);

    	return re;
    }
    
    
    public static int mysqlstatusinapp() {
    	// Starts from the CustomerConfig value, then replaces it with the trimmed Config value; if
    	// Config throws, the CustomerConfig value is kept.
    	String dataServerPort = CustomerConfig.getString("mysqlPort");
    	try {
			dataServerPort = Config.getString("mysqlPort").trim();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	int re = 0;
    	// The port is matched as a substring, so a configured "3306" also matches a line listening
    	// on 43306.
    	re = parsingbufferinapp(SERVERSTATUSINAPP,dataServerPort); 
    	return re;
    }
    /**
     * 服务状态
     * @return RUNNING 或 STOPPED
     */
    public static int serverstatusinapprun() {
    	// Sends "VP_LINK" by UDP to localhost:41223 and returns RUNNING only on an exact
    	// "tomcatOK" reply; any exception during send or receive is swallowed and gives STOPPED.
    	int re = STOPPED;
    	SystemTrayUDPClient sender = null;
    	try {
        	sender = new SystemTrayUDPClient("localhost",41223);
        	
        	byte[] mesgBuf = "VP_LINK".getBytes("UTF-8");
        	sender.send(mesgBuf);
            String mesg = sender.receiveString();
            if("tomcatOK".equals(mesg)) {
            	return RUNNING;
            }
		} catch (Exception e) {
		} finally {
			if(sender != null) {sender.close(); sender = null;}
		}
    	return re;
    }
    
    /**
     * 服务状态
     * @return RUNNING 或 STOPPED
     */
    public static int rmiportstatus() {
    	// Same probe as serverstatusinapprun but on port 41222, expecting "monitorOK".
    	int re = STOPPED;
    	SystemTrayUDPClient sender = null;
    	try {
        	sender = new SystemTrayUDPClient("localhost",41222);
        	
        	byte[] mesgBuf = "VP_LINK".getBytes("UTF-8");
        	sender.send(mesgBuf);
            String mesg = sender.receiveString();
            if("monitorOK".equals(mesg)) {
            	return RUNNING;
            }
		} catch (Exception e) {
		} finally {
			if(sender != null) {sender.close(); sender = null;}
		}
    	return re;
    }
    
    /**
     * 服务状态
     * @return RUNNING 或 STOPPED
     */
    public static int serverstatusinappstop() {
    	// Performs the same probe as serverstatusinapprun against the same port and reply.
    	int re = STOPPED;
    	SystemTrayUDPClient sender = null;
    	try {
        	sender = new SystemTrayUDPClient("localhost",41223);
        	
        	byte[] mesgBuf = "VP_LINK".getBytes("UTF-8");
        	sender.send(mesgBuf);
            String mesg = sender.receiveString();
            if("tomcatOK".equals(mesg)) {
            	return RUNNING;
            }
		} catch (Exception e) {
		} finally {
			if(sender != null) {sender.close();}
		}
    	return re;
    }
    
    private static int parsingbufferinapp(String cmd, String port) {
    	BufferedReader bufferedReader = null;
    	StreamClear clear = null;
    	// execmd_pro returns null when the launch fails, so the result is then STOPPED without
    	// reading anything.
    	Process proc = execmd_pro(cmd);
    	if (proc == null) return STOPPED;
		bufferedReader =  new  BufferedReader(new  InputStreamReader(proc.getInputStream()));
		// The error stream goes to a separate thread while this thread reads standard output.
		clear = new StreamClear(proc.getErrorStream());
		clear.start();
    	return parsinginapp(bufferedReader,port);
    }
    
    protected static int parsingbufferinappLinux(String cmd, String port) {
    	BufferedReader bufferedReader = null;
    	StreamClear clear = null;
		Process proc = null;
    	try{
			// Runs through sh -c so the pipes in the command are interpreted; the output is read
			// only after waitFor returns.
			proc = Runtime.getRuntime().exec(new String[]{"sh", "-c",cmd});
			proc.waitFor();
		}catch(Exception ex){
		}

		bufferedReader =  new  BufferedReader(new  InputStreamReader(proc.getInputStream()));
		clear = new StreamClear(proc.getErrorStream());
		clear.start();
    	return parsinginapp(bufferedReader,port);
    }
    
    /**
     * Declares Exception but catches everything itself; a null process from execmd_pro surfaces as
     * a printed NullPointerException. Returns as soon as both stream threads are started, without
     * waiting for the process.
     */
    public static void execnoreturn(String cmd) throws Exception {
    	try {
    		Process proc = execmd_pro(cmd);
			StreamClear clear = new StreamClear(proc.getErrorStream());
			clear.start();
			StreamClear out = new StreamClear(proc.getInputStream());
			out.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Waits for the shell to exit before starting the stream threads, so callers block for the
     * whole command.
     */
    public static void execnoreturnLinux(String cmd) throws Exception {
    	try {
    		Process proc = Runtime.getRuntime().exec(new String[]{"sh", "-c",cmd});
        	proc.waitFor();
    		
			StreamClear clear = new StreamClear(proc.getErrorStream());
			clear.start();
			StreamClear out = new StreamClear(proc.getInputStream());
			out.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns -1 when launching fails: execmd_pro returns null, and getInputStream on it throws,
     * which is caught here.
     */
    private static  int parsingbuffer(String cmd) {
    	BufferedReader bufferedReader = null;
        Process proc = null;
        StreamClear clear = null;
        
    	try {
			proc = execmd_pro(cmd);
			bufferedReader =  new  BufferedReader(new  InputStreamReader(proc.getInputStream()));
			clear = new StreamClear(proc.getErrorStream());
			clear.start();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
    	
   	return parsing(bufferedReader);
      }
    
    /**
     * Returns RUNNING once a line contains both the listen marker and the port, otherwise STOPPED,
     * and closes the reader in all cases.
     */
    private static int parsinginapp(BufferedReader bufferedReader,String strport) {
    	String readline = null;
    	int results = STOPPED;
    	String marker = "LISTENING";
        
    	try {
    	
    		while ((readline = bufferedReader.readLine()) != null) {
    			// Windows netstat prints LISTENING and the other systems print LISTEN.
    			if (MyConstants.IS_OS_WINDOWS) {
    				marker = "LISTENING";
    			} else {
    				marker = "LISTEN";
    			}
				if (readline.indexOf(marker) != -1) {
					if (readline.indexOf(strport) != -1) {
						results = RUNNING;
						break;
					}
				}
			}
    		// 读完剩余输出
    		while ((readline = bufferedReader.readLine()) != null) {
    		}
    	
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    	finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return results;
    }
    
    /**
     * Runtime.exec(String) splits on whitespace and runs no shell, so pipes and redirections are
     * not interpreted; a launch failure prints its message and yields null.
     */
    private static Process execmd_pro(String cmd){
    	Process proc = null;
        try {
        	proc = Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return proc;
	}
    
    /**
     * Counts lines containing ":"; the first line that contains "STATE" or is the third such line
     * decides the state by keyword or by the numeric ": n " pattern. For example "STATE : 4
     * RUNNING" gives RUNNING. Output mentioning "installed", error 1060 or error 1062 gives
     * INSTALLED, NOTEXIST or STOPPED; if nothing matches the result is 0.
     */
    private static int parsing(BufferedReader bufferedReader) {
    	String readline = null;
    	
    	int result = 0;
    	int lines = 0;

    	try {
			while ((readline = bufferedReader.readLine()) != null) {
				if(readline.indexOf(":")!=-1) {
				lines++;}
				// Echoes each line with the running colon count to standard output.
				System.out.println(readline+" lines="+lines);
				if (readline.indexOf("STATE")!=-1 || lines==3) {
					// RUNNING is tested first; "STOP_PENDING" does not contain "STOPPED", so the
					// pending states are not mistaken for stopped.
					if (readline.indexOf("RUNNING")!=-1 ||  readline.indexOf(": 4 ")!= -1) {
						result = RUNNING;
					} else if
          (	 readline.indexOf("STOP_PENDING")!=-1 ||  readline.indexOf(": 3 ")!= -1) 
					{ result = STOP_PENDING;}
				  else if (readline.indexOf("START_PENDING")!=-1||  readline.indexOf(": 2 ")!= -1) 
				  {	result = START_PENDING;}
				  else if (    readline.indexOf("STOPPED")!=-1 ||  readline.indexOf(": 1 ")!= -1) 
				  { result = STOPPED;}
					// Stops at the deciding line even if no keyword matched, leaving the result at
					// 0.
					break;
				}  else 
				if (readline.indexOf("installed")!=-1) {
					// registerMySqlService treats this code as a successful install.
					result = INSTALLED;
					break;
				}
				else 
			   if  (readline.indexOf("1060") != -1) {result = NOTEXIST; break;}
			   else 
				 if (readline.indexOf("1062") != -1) 
				 {result =  STOPPED; break;}
        	}
			// 读完剩余输出
			while ((readline = bufferedReader.readLine()) != null) {
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


		return result;

    }

    /**
     * True when netstat -a shows a listening line whose text contains the port, using the same
     * substring match as parsinginapp.
     */
    public static boolean isUsed(String port) {
    	boolean result = false;
    	
		int re = parsingbufferinapp(SERVERSTATUSINAPP,port);
		if(re == RUNNING) return true;
		
		return result;
	}
    
    public static boolean isBind(String port) {
    	boolean result = true;
    	DatagramServer tomcat = null;
    	try {
			tomcat = new DatagramServer("0.0.0.0", Integer.parseInt(port));
			result = false;
		} catch (Exception e) {
			
			result = true;
		}finally {
			if(tomcat != null) tomcat.close();
		}
    	
		return result;
	}
    
    /**
     * 启动守护程序
     */
    public static void startDaemon() {
    	try {
			// The daemon is started and stopped with the same fixed port 43654.
			int port = 43654;
			execnoreturn(DAEMONSTART + " "+port);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 通知守护进程端口变化
     */
    public static void zchangeDaemon(String oldPort,String newPort) {
    	try {
			// Passes both ports as extra arguments after the "change" action.
			execnoreturn(DAEMONCHANGE + " "+oldPort+" "+newPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 关闭守护程序 
     */
    public static void stopDaemon() {
    	try {
			int port = 43654;
			execnoreturn(DAEMONSTOP + " "+port);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Unlike execmd_pro, lets launch failures propagate, which the modify methods turn into false;
     * output is never read.
     */
    private static Process execmd_cmd(String cmd) throws Exception {
    	Process proc = null;
    	proc = Runtime.getRuntime().exec(cmd);
    	return proc;
	}
    
    /**
     * 修改服务为自动启动类型
     */
    public static boolean modifyAuto() {
    	// True only means sc was launched, not that the configuration change succeeded.
    	try {
			execmd_cmd(AUTOSTART_MONITOR);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

    /**
     * 修改服务为手动启动类型
     */
	public static boolean modifyManually() {
		try {
			execmd_cmd(MANUALLYSTART_MONITOR);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
     * 修改服务为禁用启动类型
     */
	public static boolean modifyForbid() {
		try {
			execmd_cmd(FORBIDSTART_MONITOR);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * sc config requires the space after "start="; "demand" is the manual start type.
	 */
	private static final String AUTOSTART_MONITOR = "sc config upsProMonitor start= auto";
	private static final String MANUALLYSTART_MONITOR = "sc config upsProMonitor start= demand";
	private static final String FORBIDSTART_MONITOR = "sc config upsProMonitor start= disabled";
	
	/**
	 * Only attempts to register the MySQL service, discarding the result and any exception.
	 */
	public static void main(String[] args) {
		try {
			registerMySqlService();
		} catch (Exception e) {}
	}
}
