/*
 * Tests FairLock from several daemon threads. In each test the main thread takes the lock first,
 * then starts the other threads one at a time and waits until each is blocked. This fixes the
 * order in which they queue. Each thread adds its id to a shared synchronized list while it holds
 * the lock, so the list records the order in which the lock was granted. An interrupted waiter
 * adds its negated id instead, and a thread that does not hold the lock is refused when it tries
 * to unlock.
 */
package cn.com.sellato.communicate;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/** FairLock grants itself to waiting threads in the order they asked (the slaves of one Modbus line take turns). */
class FairLockTest {

	/** waits until the thread is parked in lock() */
	private static void awaitWaiting(Thread t) throws InterruptedException {
		// Polls every 5 ms for at most 5 s. Starting the next taker only after this one is WAITING
		// is what fixes the order of arrival in the queue.
		long end = System.currentTimeMillis() + 5000;
		while (t.getState() != Thread.State.WAITING) {
			assertTrue(System.currentTimeMillis() < end, t.getName() + " never waited for the lock");
			Thread.sleep(5);
		}
	}

	private static Thread taker(final FairLock lock, final int id, final List<Integer> order) {
		Thread t = new Thread("taker-" + id) {
			@Override
			public void run() {
				try {
					lock.lock();
					try {
						// The id is added while the lock is held, so the list order is the order
						// in which the lock was granted.
						order.add(id);
					} finally {
						lock.unlock();
					}
				} catch (InterruptedException e) {
					// A negative id marks a taker interrupted while it waited, e.g. -2 for taker
					// 2.
					order.add(-id);
				}
			}
		};
		// Daemon threads, so a taker that never gets the lock cannot keep the JVM alive after the
		// test.
		t.setDaemon(true);
		return t;
	}

	@Test
	void waitingThreadsGetTheLockFirstComeFirstServed() throws Exception {
		FairLock lock = new FairLock();
		List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		List<Thread> threads = new ArrayList<Thread>();
		// The main thread holds the lock, so all five takers must queue behind it.
		lock.lock();
		for (int id = 1; id <= 5; id++) {
			Thread t = taker(lock, id, order);
			threads.add(t);
			t.start();
			awaitWaiting(t);
		}
		lock.unlock();
		for (Thread t : threads) {
			t.join(5000);
		}
		// The joins have a timeout, so a taker that never ran shows up here as a missing id rather
		// than as a hang.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), order);
	}

	@Test
	void interruptedWaiterLeavesTheQueueAndTheOthersKeepTheirTurn() throws Exception {
		FairLock lock = new FairLock();
		List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		lock.lock();
		Thread first = taker(lock, 1, order);
		Thread second = taker(lock, 2, order);
		Thread third = taker(lock, 3, order);
		first.start();
		awaitWaiting(first);
		second.start();
		awaitWaiting(second);
		third.start();
		awaitWaiting(third);
		// Taker 2 is interrupted and joined before the release, so -2 is recorded first. The lock
		// then passes to 1 and then 3, giving [-2, 1, 3].
		second.interrupt();
		second.join(5000);
		lock.unlock();
		first.join(5000);
		third.join(5000);
		assertEquals(Arrays.asList(-2, 1, 3), order);
	}

	@Test
	void onlyTheHolderMayUnlock() throws Exception {
		final FairLock lock = new FairLock();
		lock.lock();
		final AtomicBoolean refused = new AtomicBoolean(false);
		Thread other = new Thread() {
			@Override
			public void run() {
				try {
					lock.unlock();
				} catch (IllegalMonitorStateException e) {
					refused.set(true);
				}
			}
		};
		other.start();
		other.join(5000);
		assertTrue(refused.get());
		// The refused unlock left the lock with the main thread, which releases it here.
		lock.unlock();
	}
}
