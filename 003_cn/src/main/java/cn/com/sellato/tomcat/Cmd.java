/*
 * Controls a Tomcat instance by launching operating-system commands. On Windows it drives a
 * service named upsTomcat through sc commands and turns their output into the status codes below;
 * other paths run start and stop scripts found under the working directory. Commands whose result
 * matters go through parsingbuffer, which reads stdout via parsing while a StreamClear thread
 * drains stderr; execnoreturn drains both streams on threads and returns without waiting. The
 * in-app status checks query a local UDP endpoint instead of running a command.
 */
package cn.com.sellato.tomcat;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.sellato.constants.MyConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title:UPS3000Server
 *
 * <p>
 * Description: Utility for starting tomcat with cmd
 *
 */

public class Cmd {
	public static final Logger logger = Logger.getLogger(Cmd.class);

	/**
	 * The JVM working directory, so every script path depends on where the process was launched
	 * from.
	 */
	private static final String DIR = System.getProperty("user.dir");
	private static final String TOMCATFILE = DIR + "\\tomcat\\bin\\service.bat";
	private static final String STARTTOMCAT = "sc start upsTomcat";
	private static final String STOPTOMCAT = "sc stop upsTomcat";
	private static final String QUERYSERVER = "sc query upsTomcat";
	private static final String STARTTOMCATINAPP = DIR + "\\tomcat\\bin\\startup.bat";
	private static final String STOPTOMCATINAPP = DIR + "\\tomcat\\bin\\shutdown.bat";
	private static final String LINUX_STARTTOMCAT = DIR + "/tomcat/bin/start.sh";
	private static final String LINUX_STOPTOMCAT = DIR + "/tomcat/bin/stop.sh";
	private static final String MAC_STARTTOMCAT = DIR + "/tomcat/bin/startup.sh";
	private static final String MAC_STOPTOMCAT = DIR + "/tomcat/bin/shutdown.sh";

	//tomcat服务的状态
	public static final int RUNNING = 4;
	public static final int STOP_PENDING = 3;
	public static final int START_PENDING = 2;
	public static final int STOPPED = 1;
	/**
	 * parsing returns NOTEXIST when an output line contains the text "1060", and INSTALLED when a
	 * line contains "installed".
	 */
	public static final int NOTEXIST = 1060;
	public static final int INSTALLED = 5000;

	//start tomcat
	public static int startserver() {
		return parsingbuffer(STARTTOMCAT);
	}

	//start tomcat with startup.bat
	public static void startserverinapp() {
		try {
			execnoreturn(STARTTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//start the tomcat server on linux
	public static void startTomcatServerLinux() {
		try {
			execnoreturn(LINUX_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//start the tomcat server on mac
	public static void startTomcatServerMac() {
		try {
			execnoreturn(MAC_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//stop the tomcat server
	public static int stopserver() {
		return parsingbuffer(STOPTOMCAT);
	}

	//stop tomcat with shutdown.bat
	public static void stopserverinapp() {
		try {
			execnoreturn(STOPTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//stop the tomcat server on linux
	public static void stopTomcatServerLinux() {
		try {
			execnoreturn(LINUX_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//stop the tomcat server on mac
	public static void stopTomcatServerMac() {
		try {
			execnoreturn(MAC_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//register tomcat when it's not registered
	public static int registerService() {
		//serviceName: upsTomcat
		String command = "\"" + TOMCATFILE + "\"" + " install " + "upsTomcat" + " & exit";
		// Installs only when the query reports NOTEXIST; any other status, including a running
		// service, returns -1 without running the install.
		if (serverstatus() == 1060) {
			return parsingbuffer(command);
		}

		return -1;
	}

	//get server status
	public static int serverstatus() {
		int status = parsingbuffer(QUERYSERVER);

		return status;
	}

	//get the tomcat server status ,running return 4 , else return 1
	public static int serverstatusinapprun() {
		// Starts as STOPPED so that any failure (no listener, no reply, send error) reports the
		// server as stopped.
		int result = STOPPED;
		SystemTrayUDPClient udpClient = null;
		try {
			// Sends "VP_LINK" to port 51223 on localhost; only the exact reply "tomcatOK" counts
			// as RUNNING.
			udpClient = new SystemTrayUDPClient("localhost", 51223);
			udpClient.send("VP_LINK".getBytes("UTF-8"));
			String status = udpClient.receiveString();
			if ("tomcatOK".equals(status)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
			return result;
		} finally {
			// Runs on the early return from the catch block as well, so the client is closed on
			// every path.
			if (udpClient != null) {
				udpClient.close();
			}
		}
		return result;
	}

	//get the tomcat server status ,stop return 1 , else return 4
	public static int serverstatusinappstop() {
		// Uses the same probe and the same mapping as serverstatusinapprun.
		int result = STOPPED;
		SystemTrayUDPClient udpClient = null;
		try {
			udpClient = new SystemTrayUDPClient("localhost", 51223);
			udpClient.send("VP_LINK".getBytes("UTF-8"));
			String status = udpClient.receiveString();
			if ("tomcatOK".equals(status)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
			return result;
		} finally {
			if (udpClient != null) {
				udpClient.close();
			}
		}
		return result;
	}

	//execute cmd command
	public static void execnoreturn(String cmd) throws Exception {
		// Both streams are drained on their own threads so the child cannot block on a full pipe;
		// this method never waits for the process to finish.
		try {
			Process pro = execmd_pro(cmd);
			StreamClear error = new StreamClear(pro.getErrorStream());
			error.start();
			StreamClear inp = new StreamClear(pro.getInputStream());
			inp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int parsingbuffer(String cmd) {
		BufferedReader bufferedReader = null;
		try {
			Process pro = execmd_pro(cmd);
			// stdout is read on the calling thread by parsing, so the call blocks until the
			// command closes its output.
			bufferedReader = new BufferedReader(new InputStreamReader(pro.getInputStream()));
			StreamClear error = new StreamClear(pro.getErrorStream());
			error.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached when execmd_pro returned null, because getInputStream then throws.
			return -1;
		}

		return parsing(bufferedReader);
	}

	/**
	 * Returns RUNNING if any line contains both the listening marker and strport, else STOPPED. It
	 * matches substrings, so a strport of "80" also matches a line listening on 8080.
	 */
	protected static int parsinginapp(BufferedReader bufferedReader, String strport) {
		String line;
		int results = Cmd.STOPPED;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				String portname = "LISTENING";
				if (MyConstants.IS_OS_WINDOWS) {
					portname = "LISTENING";
				} else {
					portname = "LISTEN";
				}
				if (line.indexOf(portname) != -1) {
					if (line.indexOf(strport) != -1) {
						results = Cmd.RUNNING;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
					bufferedReader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return results;
	}

	/**
	 * Returns null when exec throws; the message is only printed to stderr.
	 */
	private static Process execmd_pro(String cmd) {
		Process pro = null;
		try {
			pro = Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return pro;
	}

	/**
	 * Returns 0 if no line matches. For example, a line "STATE : 4 RUNNING" gives RUNNING and
	 * stops the scan.
	 */
	private static int parsing(BufferedReader bufferedReader) {
		String line = null;
		int result = 0;
		try {
			// the first matching line decides the result
			while ((line = bufferedReader.readLine()) != null) {
				// A STATE line ends the scan even if it names none of the four states, and the
				// result then stays 0.
				if (line.indexOf("STATE") != -1) {
					if (line.indexOf("RUNNING") != -1) {
						result = RUNNING;
					} else if (line.indexOf("STOP_PENDING") != -1) {
						result = STOP_PENDING;
					} else if (line.indexOf("START_PENDING") != -1) {
						result = START_PENDING;
					} else if (line.indexOf("STOPPED") != -1) {
						result = STOPPED;
					}
					break;
				} else if (line.indexOf("installed") != -1) {
					result = INSTALLED;
					break;
				} else if (line.indexOf("1060") != -1) {
					result = NOTEXIST;
					break;
				}
			}
			// drain the rest of the output
			while ((line = bufferedReader.readLine()) != null) {
			}
		} catch (IOException e) {
			// A read error leaves whatever result was set before it.
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
					bufferedReader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static void main(String[] args) {
		try {
			// Launches a ping for host numbers 1 to 253 without waiting, so all of them run at the
			// same time, each with two drain threads.
			for (int i = 1; i < 254; i++) {
				Cmd.execnoreturn("ping 192.168.107." + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
