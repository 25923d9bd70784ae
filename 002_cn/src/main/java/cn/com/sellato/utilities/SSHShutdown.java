/*
 * Runs commands on a remote host over SSH with password login, using the ch.ethz.ssh2 library.
 * sendShutdownCommand() runs an optional script and then "halt". Each command gets its own
 * connection and session, opened by sendShutdownCommand(String) and closed in its finally block
 * through closed. For a non-root user, the command is wrapped so that sudo reads the password from
 * standard input. sendSuspendCommand runs "pm-hibernate" the same way but reads stdout, and errors
 * in every method are printed to standard error rather than thrown.
 */
package cn.com.sellato.utilities;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SSHShutdown {
	/**
	 * Runs last in sendShutdownCommand(), after any script.
	 */
	private static String sudoCmd = "halt";

	private static String shellName = "/bin/bash"; 
    
    private static String shellParam = "-c"; 
    	
    protected final static Log logger = new Log();

	String hostname = "192.168.160.83";

	String username = "root";

	String password = "<password>";
	
	String script = "";

	public SSHShutdown(String hostname, String username, String password, String script) {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.script = script;
	}

	public void sendShutdownCommand() {
		// A null, empty or whitespace-only script is skipped, so only halt runs. Otherwise the
		// script's stderr is drained to its end before halt opens a new connection.
		if(script!=null && !script.trim().equals(""))
		{
			sendShutdownCommand(script);
		}
		
		sendShutdownCommand( sudoCmd);
	}
	
	public void sendShutdownCommand(String cmd) {
		Connection conn = null;
		Session sess = null;
		try {
			conn = new Connection(this.hostname);
			conn.connect(new KnownHostsVerifier());

			// A rejected password returns false rather than throwing. The IOException routes it to
			// the shared catch, and finally still closes the connection.
			boolean isAuthenticated = conn.authenticateWithPassword( username,password);
			if (!isAuthenticated)
				throw new IOException("Authentication failed.");
			sess = conn.openSession();

			if("root".equals(username)) {
				sess.execCommand(cmd);
			} else {
				// 密码以单引号传入shell，防止其中的特殊字符被shell解释
				String scriptStr = "echo '" + password.replace("'", "'\\''") + "' | sudo -S "+cmd; 
				sess.execCommand(scriptStr);
			}
			
			// StreamGobbler buffers stderr in the background. Reading until readLine returns null
			// waits for the remote side to close the stream before the exit status is logged.
			BufferedReader br = new BufferedReader(new InputStreamReader(new StreamGobbler(sess.getStderr())));
			
			String line = null;
            do
            {
            	line = br.readLine();
            	System.out.println("line:" + line);
            }while(line!=null);
            
            logger.info("shutdown result:" + sess.getExitStatus());
            br.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			closed(conn, sess);
		}

	}
	
	public void sendSuspendCommand() {
		try {
			/* Create a connection instance */

			Connection conn = new Connection( this.hostname);

			/* Now connect */

			conn.connect(new KnownHostsVerifier());

			Thread.sleep(1000);
			/*
			 * Authenticate. If you get an IOException saying something like
			 * "Authentication method password not supported by the server at this stage."
			 * then please check the FAQ.
			 */

			boolean isAuthenticated = conn.authenticateWithPassword(username,
					password);

			if (isAuthenticated == false)
				throw new IOException("Authentication failed.");

			/* Create a session */

			Session sess = conn.openSession();

			sess.execCommand("pm-hibernate");

			// This method reads stdout, where sendShutdownCommand reads stderr.
			InputStream stdout = new StreamGobbler(sess.getStdout());
			BufferedReader br = new BufferedReader(new InputStreamReader(
					stdout));
			String line = null;
            do
            {
            	line = br.readLine();
            	System.out.println(line);
            }while(line!=null);

			/* Show exit status, if available (otherwise "null") */

			System.out.println("ExitCode: " + sess.getExitStatus());

			/* Close this session */

			sess.close();

			/* Close the connection */

			conn.close();

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * The null checks let finally call this whichever step failed, even if no connection was ever
	 * created.
	 */
	private void closed(Connection conn, Session sess) {
		if (sess != null) {
			sess.close();
		}
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Logs in as root, so the script and halt run without the sudo wrapping.
	 */
	public static void main(String[] args) {
		SSHShutdown s = new SSHShutdown( "192.168.160.72", "root",
				"<password>","/root/test.sh");
		s.sendShutdownCommand();
	}

}
