package cn.com.sellato;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.concurrent.Callable;

import cn.com.sellato.configure.Config;
import cn.com.sellato.tomcat.Cmd;

/**
 * Starts the program once in the test JVM as StartMain does (database, protocols, threads, the seven RMI services,
 * socket service, web-server stand-in), from the project folder as its home; `./start.sh db` must have run.
 */
public final class ProgramFixture {

	/**
	 * Set only after everything is up, so a start that failed is tried again by the next call.
	 */
	private static boolean started;

	/** a PDF report of the web application (RootContext of config.properties) left from before, which the start clears */
	public static final File OLD_REPORT = new File(System.getProperty("user.dir"), "tomcat/webapps/ViewPower/pdf/report.pdf");

	private ProgramFixture() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		StartMain.createDatabaseifneed();
		// the SNMP search scans the prefix of this setting (empty: the local host's); keep it on loopback
		Config.setString("upsTreeIpAddress", "127.0.0");
		// UPSes found are polled every 2 s (read once, when the first one is found)
		Config.setString("PollintervaltimeofUPS", "2");
		// The start is expected to clear this file, so it is made to exist first; createNewFile
		// does nothing if it is already there.
		OLD_REPORT.getParentFile().mkdirs();
		OLD_REPORT.createNewFile();
		// Cut to the whole second, because file times may be kept to the second: 1 234 567 ms
		// gives 1 234 000.
		long begin = System.currentTimeMillis() / 1000 * 1000;
		StartMain.startRun();
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				// Retried every 500 ms until the RMI registry has the system service, for at most
				// 60 s.
				service("system");
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		// up when the web-server stand-in that this start ran (its start.sh writes web.pid) answers, as StartTomcat
		// waits for; it is stopped when the test JVM ends
		File webPid = new File(System.getProperty("user.dir"), "tomcat/bin/web.pid");
		while (webPid.lastModified() < begin || Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the web-server stand-in did not start");
			}
			Thread.sleep(500);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				new ProcessBuilder(System.getProperty("user.dir") + "/tomcat/bin/stop.sh").start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		started = true;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Remote> T service(String name) throws Exception {
		// The unchecked cast fails only where the caller assigns the result to a type the service
		// lacks.
		return (T) Naming.lookup("rmi://localhost:41009/" + name);
	}

	/** calls the probe every 300 ms until it answers something other than null, and fails after the given time */
	public static <T> T await(String what, int seconds, Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			T v = probe.call();
			if (v != null) {
				return v;
			}
			// The probe is called at least once, even with 0 seconds; an exception from it ends
			// the wait at once.
			assertTrue(System.currentTimeMillis() < end, "waited " + seconds + " s for " + what);
			Thread.sleep(300);
		}
	}
}
