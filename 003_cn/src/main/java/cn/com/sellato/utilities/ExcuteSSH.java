/*
 * Logs in by password to host:port, checking the host key with KnownHostsVerifier. Opens a shell
 * on a dumb PTY and types each given line one second apart, then "exit". Waits up to 30 seconds
 * for the channel to close, reach EOF or report an exit status. Any exception, including a failed
 * login, is logged and turns into false.
 */
package cn.com.sellato.utilities;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 通过 SSH 登录远程主机，在交互 shell 中逐行输入命令（如 "sudo halt" 后再输入密码回答 sudo 的提示）。
 * 与 SSHShutdown 一样基于 ganymed-ssh2；这里可指定端口并按行输入。
 */
public class ExcuteSSH {

	private static Logger logger = Logger.getLogger(ExcuteSSH.class);

	/** 连接与密钥交换超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 10000;

	/** 等待 shell 结束的最长时间（毫秒） */
	private static final long WAIT_TIMEOUT = 30000;

	/** 两行输入之间的间隔，留时间给远程出提示（毫秒） */
	private static final long LINE_INTERVAL = 1000;

	private String host;

	private int port;

	private String user;

	private String password;

	public ExcuteSSH(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * 登录后在 shell 中依次输入每一行，最后输入 exit。
	 * @param commands 要输入的行，第一行通常是命令，后面是对提示的回答
	 * @return boolean 登录并输入成功为 true
	 */
	public boolean executeCommands(String[] commands) {
		Connection conn = null;
		Session sess = null;
		try {
			conn = new Connection(host, port);
			conn.connect(new KnownHostsVerifier(), CONNECT_TIMEOUT, CONNECT_TIMEOUT);
			// A rejected login is turned into an exception so it takes the same catch path and
			// also returns false.
			if (!conn.authenticateWithPassword(user, password)) {
				throw new IOException("Authentication failed.");
			}
			sess = conn.openSession();
			// The PTY makes the remote side treat the input as a terminal, so prompts such as
			// sudo's password prompt are answered by the next typed line.
			sess.requestDumbPTY();
			sess.startShell();
			// 后台读走输出，避免远程因输出阻塞
			new StreamGobbler(sess.getStdout());
			OutputStream stdin = sess.getStdin();
			for (String line : commands) {
				stdin.write((line + "\n").getBytes());
				stdin.flush();
				// The one-second gap gives the remote time to show a prompt before the next line
				// arrives, so n lines take about n seconds.
				Thread.sleep(LINE_INTERVAL);
			}
			stdin.write("exit\n".getBytes());
			stdin.flush();
			// The result of the wait is not checked, so true is returned once exit has been sent,
			// even if the channel is still open.
			sess.waitForCondition(ChannelCondition.CLOSED | ChannelCondition.EOF
					| ChannelCondition.EXIT_STATUS, WAIT_TIMEOUT);
			// 输出可能回显输入的密码，只记录结束状态
			logger.info("ssh " + host + ":" + port + " exit status:" + sess.getExitStatus());
			return true;
		} catch (Exception e) {
			logger.error("ssh " + host + ":" + port + " error:" + e.getMessage());
			return false;
		} finally {
			// The session is closed before its connection, and each is closed only if it was
			// opened before a failure.
			if (sess != null) {
				sess.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}
}
