/*
 * Adds a TLS server's own certificate to a local trust store so that later TLS connections in this
 * process accept that server. insertCert first reduces the address to a host and port, then loads
 * jssecacerts, or the JDK's cacerts if jssecacerts is absent. It handshakes through
 * SavingTrustManager, which records the presented chain before the normal check runs. If the check
 * fails, only the chain's first certificate is stored. The store is saved and made the process's
 * trust store, both through system properties and through a new default SSLContext.
 */
package cn.com.sellato.mail;

import cn.com.sellato.utilities.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 把邮件服务器（如 Exchange）自己的证书加入本机信任库 jssecacerts，
 * 使之后的 SSL/TLS 发信能信任该服务器；链上的签发者不加入。
 */
public class InstallCert {

	protected static final Log logger = new Log();

	/** 未指定端口时连接的端口 */
	public static final int DEFAULT_PORT = 443;

	/** JDK 信任库的默认口令 */
	private static final char[] PASSPHRASE = "changeit".toCharArray();

	private static final String STORE_NAME = "jssecacerts";

	/**
	 * 连接服务器取得证书链，服务器尚不受信任时把它自己的证书写入 jssecacerts
	 * 并设为本进程的信任库。
	 * @param domain 服务器地址，形如 host 或 host:port
	 * @throws Exception 连接失败或取不到证书链时
	 */
	public static void insertCert(String domain) throws Exception {
		// A null or blank address fails before any file or network work is done.
		if (domain == null || domain.trim().length() == 0) {
			throw new IllegalArgumentException("domain is empty");
		}
		String host = domain.trim();
		if (host.indexOf("://") >= 0) {
			host = host.substring(host.indexOf("://") + 3);
		}
		if (host.indexOf('/') >= 0) {
			host = host.substring(0, host.indexOf('/'));
		}
		int port = DEFAULT_PORT;
		int idx = host.lastIndexOf(':');
		// The port is taken after the last colon. Requiring idx > 0 means a leading colon is not
		// read as a port, and a non-numeric port throws NumberFormatException.
		if (idx > 0) {
			port = Integer.parseInt(host.substring(idx + 1).trim());
			host = host.substring(0, idx).trim();
		}

		File securityDir = new File(System.getProperty("java.home") + File.separator + "lib" + File.separator + "security");
		File storeFile = new File(securityDir, STORE_NAME);
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		// An existing jssecacerts is reused so that certificates added by earlier runs are kept.
		// When neither file exists, in stays null and load creates an empty store.
		File source = storeFile.isFile() ? storeFile : new File(securityDir, "cacerts");
		InputStream in = null;
		try {
			if (source.isFile()) {
				in = new FileInputStream(source);
			}
			ks.load(in, PASSPHRASE);
		} finally {
			if (in != null) {
				in.close();
			}
		}

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		// Wrapping the trust manager built from ks keeps the chain even when its check throws,
		// which is what makes the untrusted case recoverable.
		SavingTrustManager tm = new SavingTrustManager(getX509TrustManager(tmf));
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { tm }, null);

		boolean trusted = false;
		SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
		try {
			socket.setSoTimeout(10000);
			// The handshake fails with SSLException when the server is not yet trusted. Connect
			// errors and other IO failures are not caught and propagate to the caller.
			socket.startHandshake();
			trusted = true;
		} catch (SSLException e) {
			logger.info("certificate of " + host + ":" + port + " is not trusted yet: " + e.getMessage());
		} finally {
			socket.close();
		}

		X509Certificate[] chain = tm.chain;
		// The chain stays null when the handshake never reached checkServerTrusted, so there is
		// nothing to add.
		if (chain == null) {
			throw new IOException("Could not obtain server certificate chain of " + host + ":" + port);
		}
		if (trusted) {
			logger.info("certificate of " + host + ":" + port + " is already trusted");
			return;
		}
		// Issuers in the chain are skipped. The alias is host plus "-1", so a later run for the
		// same host replaces the earlier entry.
		ks.setCertificateEntry(host + "-1", chain[0]);

		// JRE 目录不可写时存放在程序目录
		File target = (securityDir.canWrite() || storeFile.canWrite()) ? storeFile
				: new File(System.getProperty("user.dir"), STORE_NAME);
		OutputStream out = new FileOutputStream(target);
		try {
			ks.store(out, PASSPHRASE);
		} finally {
			out.close();
		}
		logger.info("added the certificate of " + host + " to " + target.getAbsolutePath());

		// Setting a new default context as well as the properties lets code that calls
		// SSLContext.getDefault() afterwards trust the added certificate without a restart.
		System.setProperty("javax.net.ssl.trustStore", target.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSPHRASE));
		TrustManagerFactory updated = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		updated.init(ks);
		SSLContext defaultContext = SSLContext.getInstance("TLS");
		defaultContext.init(null, updated.getTrustManagers(), null);
		SSLContext.setDefault(defaultContext);
	}

	/**
	 * Returns the first X509TrustManager the factory offers, and throws if the factory offers
	 * none.
	 */
	private static X509TrustManager getX509TrustManager(TrustManagerFactory tmf) {
		for (TrustManager item : tmf.getTrustManagers()) {
			if (item instanceof X509TrustManager) {
				return (X509TrustManager) item;
			}
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	/**
	 * 记下服务器证书链后再交给默认的 TrustManager 校验
	 */
	private static class SavingTrustManager implements X509TrustManager {

		private final X509TrustManager tm;

		private X509Certificate[] chain;

		SavingTrustManager(X509TrustManager tm) {
			this.tm = tm;
		}

		public X509Certificate[] getAcceptedIssuers() {
			return tm.getAcceptedIssuers();
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			tm.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// The chain is saved before delegating so it is still available after the delegate
			// rejects it. Each handshake overwrites the value from the previous one.
			this.chain = chain;
			tm.checkServerTrusted(chain, authType);
		}
	}
}
