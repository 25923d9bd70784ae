package cn.com.sellato.communicate;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A mutual-exclusion lock that grants itself in the order the threads asked for it (first come, first
 * served), so that no device handler sharing one connection (the slaves behind one Modbus gateway or
 * one serial line) waits forever while others keep getting it.
 * <p>
 * The lock is reentrant: the holding thread may lock again and must unlock as often.
 */
public class FairLock {

	/** a fair ReentrantLock hands the lock to the longest-waiting thread */
	private final ReentrantLock lock = new ReentrantLock(true);

	/**
	 * Waits until every thread that asked before has had and released the lock, then takes it.
	 *
	 * @throws InterruptedException if the waiting thread is interrupted; it then does not hold the lock
	 *                              and leaves the queue
	 */
	public void lock() throws InterruptedException {
		lock.lockInterruptibly();
	}

	/**
	 * Releases the lock; the longest-waiting thread gets it next.
	 *
	 * @throws IllegalMonitorStateException if the calling thread does not hold the lock
	 */
	public void unlock() {
		lock.unlock();
	}
}
