/*
 * Checks SSH host keys trust-on-first-use against known_hosts in the working directory. A host
 * seen for the first time has its key appended and is accepted. A matching key is accepted. Any
 * other verifyHostkey result, such as a changed key, rejects the connection.
 */
package cn.com.sellato.utilities;

import java.io.File;

import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;

/**
 * 按程序目录下的 known_hosts 校验 SSH 主机密钥：第一次连接的主机记下它的密钥，
 * 之后密钥不同就拒绝连接，不把用户名和密码发给冒充的主机。
 * 主机确实换了密钥时，从 known_hosts 删去它的那一行。
 */
public class KnownHostsVerifier implements ServerHostKeyVerifier {

	private static final File KNOWN_HOSTS = new File(System.getProperty("user.dir"), "known_hosts");

	public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm,
			byte[] serverHostKey) throws Exception {
		// Locking the shared static File keeps two connections from reading the file while a third
		// appends to it.
		synchronized (KNOWN_HOSTS) {
			KnownHosts known = KNOWN_HOSTS.isFile() ? new KnownHosts(KNOWN_HOSTS) : new KnownHosts();
			int result = known.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
			if (result == KnownHosts.HOSTKEY_IS_NEW) {
				KnownHosts.addHostkeyToFile(KNOWN_HOSTS, new String[] { hostname }, serverHostKeyAlgorithm,
						serverHostKey);
				return true;
			}
			return result == KnownHosts.HOSTKEY_IS_OK;
		}
	}
}
