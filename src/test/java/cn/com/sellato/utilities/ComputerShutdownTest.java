package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.EletricEvent;
import stubs.shutdown.ShutdownAgent;
import stubs.shutdown.SshTarget;

/**
 * The rules by which ShutdownUtil shuts the computers of a UPS down once an event asks for it: the event's delay,
 * each computer's own wait, and each computer's way (agent by TCP, SSH as root or through sudo). The computers are
 * stand-ins on loopback addresses: agents (stubs.shutdown.ShutdownAgent) and an SSH server (SshTarget).
 */
class ComputerShutdownTest {

	private static final String AGENT = "127.0.0.1";
	private static final String SSH = "127.0.0.2";
	private static final String LATE_AGENT = "127.0.0.3";
	/**
	 * No stub listens on this address, so its delivery has to fail without holding up the other
	 * computers.
	 */
	private static final String NOBODY = "127.0.0.4";

	private ShutdownAgent agent;
	private ShutdownAgent lateAgent;
	private SshTarget ssh;

	@BeforeEach
	void startComputers() throws Exception {
		agent = new ShutdownAgent(AGENT, AES128CBC.getPublicKey(), null).start();
		lateAgent = new ShutdownAgent(LATE_AGENT, AES128CBC.getPublicKey(), null).start();
		Map<String, String> users = new HashMap<String, String>();
		users.put("root", "r00t");
		// The apostrophe in this password exercises the quoting of the sudo command line checked
		// further down.
		users.put("ops", "it's");
		ssh = new SshTarget(SSH, users).start();
	}

	@AfterEach
	void stopComputers() throws Exception {
		agent.close();
		lateAgent.close();
		ssh.close();
	}

	@Test
	void eachComputerGetsTheCommandOfItsOwnWayOnce() throws Exception {
		ComputerConfig sleeper = computer(AGENT, 0);
		sleeper.setShutdownExecute("/usr/local/bin/save-work");
		// A type of false shows up as the trailing "#false" in the command the agent receives.
		sleeper.setShutdownType(false);
		ComputerConfig asRoot = sshComputer("root", "r00t", "/root/before-off.sh");
		ComputerConfig asUser = sshComputer("ops", "it's", "");
		ComputerConfig unreachable = computer(NOBODY, 0);

		List<Thread> before = shutdownThreads();
		new ShutdownUtil(Arrays.asList(sleeper, asRoot, asUser, unreachable), event(0)).start();

		assertNotNull(agent.await("shutdown#", 5000), "agent got no shutdown");
		// Three commands are expected over SSH: root's script, root's halt, and the ops user's
		// sudo halt.
		List<SshTarget.Exec> execs = ssh.await(3, 10000);
		awaitShutdownThreadsEnd(before, 10000);

		// The command sent to an agent has the form "shutdown#<program>#<type>" over TCP port
		// 41234.
		assertEquals("[tcp/41234 shutdown#/usr/local/bin/save-work#false]", agent.commands().toString(),
				"the agent is told once, by TCP, to run its program and sleep");
		List<String> root = execs.stream().filter(e -> e.user.equals("root")).map(e -> e.command)
				.collect(Collectors.toList());
		List<String> ops = execs.stream().filter(e -> e.user.equals("ops")).map(e -> e.command)
				.collect(Collectors.toList());
		assertEquals(Arrays.asList("/root/before-off.sh", "halt"), root, "root runs the script, then halt");
		// The password it's is quoted as 'it'\''s' so the apostrophe survives the shell, and sudo
		// -S reads it from standard input.
		assertEquals(Arrays.asList("echo 'it'\\''s' | sudo -S halt"), ops, "another user halts through sudo");
	}

	@Test
	void aComputerThatAnswersWithAnotherHostKeyGetsNoCommand() throws Exception {
		List<Thread> before = shutdownThreads();
		new ShutdownUtil(Arrays.asList(sshComputer("root", "r00t", "")), event(0)).start();
		// The first run meets the stub's host key and is served, so the second run meets a key
		// that differs from the one seen first.
		assertEquals(1, ssh.await(1, 10000).size(), "the computer met first is shut down");
		awaitShutdownThreadsEnd(before, 10000);
		ssh.close();

		Map<String, String> users = new HashMap<String, String>();
		users.put("root", "r00t");
		// A server with another host key is started on the same address with the same users.
		ssh = SshTarget.impostor(SSH, users).start();
		new ShutdownUtil(Arrays.asList(sshComputer("root", "r00t", "")), event(0)).start();
		Thread.sleep(1000); // a thread shows in Thread.getAllStackTraces() only once it runs
		awaitShutdownThreadsEnd(before, 10000);
		assertTrue(ssh.commands().isEmpty(), "another host key on its address is refused before logging in");
	}

	@Test
	void delaysHoldTheCommandsBackAndCancelingStopsThem() throws Exception {
		// the event's delay (minutes) comes before any computer is told
		List<Thread> before = shutdownThreads();
		// The one-minute delay outlasts the 1.5-second wait, so canceling must end the thread
		// while it is still waiting and before anything is sent.
		ShutdownUtil delayed = new ShutdownUtil(Arrays.asList(computer(AGENT, 0)), event(1));
		delayed.start();
		Thread.sleep(1500);
		delayed.setCancelShutdown(true);
		delayed.join(3000);
		assertFalse(delayed.isAlive(), "a canceled shutdown ends while it waits");
		assertTrue(agent.commands().isEmpty(), "nothing is sent within the event's delay or after canceling");

		// then each computer's own wait (minutes)
		ShutdownUtil now = new ShutdownUtil(Arrays.asList(computer(AGENT, 0), computer(LATE_AGENT, 1)), event(0));
		now.start();
		assertNotNull(agent.await("shutdown#", 5000), "a computer without wait is told at once");
		Thread.sleep(500);
		assertTrue(lateAgent.commands().isEmpty(), "a computer with a wait is not told yet");
		now.setCancelShutdown(true);
		awaitShutdownThreadsEnd(before, 3000);
		assertTrue(lateAgent.commands().isEmpty(), "nor after canceling");
	}

	// ---------------------------------------------------------------- helpers

	private static EletricEvent event(int delayMinutes) {
		EletricEvent event = new EletricEvent("1006");
		event.setShutdownMethod(true);
		event.setDialogMethod(false);
		// Only the delay in minutes differs between the events these tests use.
		event.setDelayTime(delayMinutes);
		return event;
	}

	private static ComputerConfig computer(String ip, int waitMinutes) {
		ComputerConfig c = new ComputerConfig();
		c.setIpAddress(ip);
		c.setMacAddress("");
		c.setExecuteStr("");
		c.setShutdownExecute("");
		// Defaults give a reachable agent with no script and no wait; sshComputer changes these.
		c.setShutdownType(true);
		c.setWaittime(waitMinutes);
		return c;
	}

	private static ComputerConfig sshComputer(String user, String password, String script) {
		ComputerConfig c = computer(SSH, 0);
		c.setSshMode(true);
		c.setUser(user);
		c.setPassword(password);
		c.setExecuteStr(script);
		return c;
	}

	/** the live threads that deliver shutdowns */
	private static List<Thread> shutdownThreads() {
		// getAllStackTraces lists only threads that have started, so a thread created but not yet
		// run is missed.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && (t instanceof ShutdownUtil || t instanceof ShutdownThread
						|| t instanceof ShutdownItemThread))
				.collect(Collectors.toList());
	}

	private static void awaitShutdownThreadsEnd(List<Thread> before, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		List<Thread> left;
		// Polls every 50 ms until no new shutdown thread is left or the time runs out, then fails
		// with the count still running.
		while (!(left = newThreads(before)).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(left.isEmpty(), "shutdown threads still running: " + left.size());
	}

	private static List<Thread> newThreads(List<Thread> before) {
		// Thread does not override equals, so contains matches the same thread objects recorded
		// before the run.
		return shutdownThreads().stream().filter(t -> !before.contains(t)).collect(Collectors.toList());
	}
}
