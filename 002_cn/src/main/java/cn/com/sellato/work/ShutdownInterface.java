package cn.com.sellato.work;

/**
 * The operating-system actions of the local computer that {@link SystemShutdown} runs when an event or a
 * schedule asks for them: one implementation per platform (cynevel.WinShutdown, usb.USBCommEx,
 * usb.MacUSBRemote, usb.MacUSB).
 */
public interface ShutdownInterface {

	/** Shuts the operating system down (power off). */
	public void shutdownOS();

	/** Suspends (sleeps/hibernates) the operating system. */
	public void suspendOS();

	/**
	 * Sounds the local buzzer.
	 *
	 * @param time how long or which beep, as the platform takes it
	 */
	public void beep(int time);
}
