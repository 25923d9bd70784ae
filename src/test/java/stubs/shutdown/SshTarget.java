package stubs.shutdown;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in for a computer that the Pro monitor shuts down over SSH (SSHShutdown, ganymed-ssh2 262): Apache MINA
 * SSHD on a loopback address, port 22 (ganymed's Connection(host) has no other), with the users and passwords given
 * at start. It offers what ganymed 262 speaks (diffie-hellman-group14-sha1, ssh-rsa host key, aes128-ctr, hmac-sha1)
 * and records each command executed with the user who sent it, instead of running it: every command ends at once
 * with exit status 0.
 */
public final class SshTarget implements Closeable {

	/** one command as received */
	public static final class Exec {
		public final String user;
		public final String command;

		Exec(String user, String command) {
			this.user = user;
			this.command = command;
		}

		@Override
		public String toString() {
			return user + ": " + command;
		}
	}

	/** the host key of the computers that this JVM's stand-ins play, which the program (its known_hosts) hasn't met */
	private static final KeyPairProvider HOST_KEY = newHostKey();

	static {
		new File(System.getProperty("user.dir"), "known_hosts").delete();
	}

	private final SshServer sshd;
	private final List<Exec> commands = new CopyOnWriteArrayList<Exec>();

	/**
	 * @param host  the loopback address to listen on
	 * @param users user name to password
	 */
	public SshTarget(String host, Map<String, String> users) {
		this(host, users, HOST_KEY);
	}

	/** a computer that answers on host with a host key of its own, as one that took another's address would */
	public static SshTarget impostor(String host, Map<String, String> users) {
		return new SshTarget(host, users, newHostKey());
	}

	private SshTarget(String host, Map<String, String> users, KeyPairProvider keys) {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost(host);
		sshd.setPort(22);
		sshd.setKeyPairProvider(keys);
		sshd.setKeyExchangeFactories(
				Collections.singletonList(ServerBuilder.DH2KEX.apply(BuiltinDHFactories.dhg14)));
		sshd.setSignatureFactoriesNames("ssh-rsa");
		sshd.setCipherFactoriesNames("aes128-ctr");
		sshd.setMacFactoriesNames("hmac-sha1");
		sshd.setPasswordAuthenticator((u, p, session) -> p != null && p.equals(users.get(u)));
		sshd.setCommandFactory((channel, command) -> new Recorder(command));
	}

	public SshTarget start() throws IOException {
		sshd.start();
		return this;
	}

	/** @return the commands executed so far, oldest first */
	public List<Exec> commands() {
		return new ArrayList<Exec>(commands);
	}

	/** waits until at least n commands came; @return the commands then (fewer if the time ran out) */
	public List<Exec> await(int n, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (commands.size() < n && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return commands();
	}

	@Override
	public void close() throws IOException {
		sshd.stop(true);
	}

	private static KeyPairProvider newHostKey() {
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		keys.setAlgorithm("RSA");
		keys.setKeySize(2048);
		return keys;
	}

	/** records the command and ends it with status 0 */
	private final class Recorder implements Command {
		private final String command;
		private ExitCallback exit;

		Recorder(String command) {
			this.command = command;
		}

		@Override
		public void start(ChannelSession channel, Environment env) {
			Exec exec = new Exec(channel.getSession().getUsername(), command);
			commands.add(exec);
			System.out.println("ssh target got " + exec);
			exit.onExit(0);
		}

		@Override
		public void destroy(ChannelSession channel) {
		}

		@Override
		public void setExitCallback(ExitCallback callback) {
			exit = callback;
		}

		@Override
		public void setInputStream(InputStream in) {
		}

		@Override
		public void setOutputStream(OutputStream out) {
		}

		@Override
		public void setErrorStream(OutputStream err) {
		}
	}
}
