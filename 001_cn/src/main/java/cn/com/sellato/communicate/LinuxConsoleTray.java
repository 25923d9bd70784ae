package cn.com.sellato.communicate;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Shows the monitor's messages to the user on Linux, where no tray program of the monitor runs: in the
 * desktop's system tray when there is one, else as a desktop notification (notify-send), else on the
 * console the monitor was started from.
 */
public class LinuxConsoleTray {

	/** how long notify-send may take before it is given up */
	private static final long NOTIFY_TIMEOUT_SECONDS = 3;

	private TrayIcon trayIcon;

	/**
	 * Puts an icon into the desktop's system tray if the monitor runs with a display that has one.
	 */
	public LinuxConsoleTray() {
		if (!GraphicsEnvironment.isHeadless() && SystemTray.isSupported()) {
			TrayIcon icon = new TrayIcon(createIcon(), "UPS monitor");
			icon.setImageAutoSize(true);
			try {
				SystemTray.getSystemTray().add(icon);
				trayIcon = icon;
			} catch (AWTException e) {
				System.err.println("System tray not available: " + e.getMessage());
			}
		}
	}

	/**
	 * Shows one message.
	 *
	 * @param caption the title, e.g. the event type
	 * @param text    the message, e.g. the event name
	 * @param type    INFO, WARNING, ERROR or NONE
	 */
	public void displayMessage(String caption, String text, TrayIcon.MessageType type) {
		if (trayIcon != null) {
			trayIcon.displayMessage(caption, text, type);
		} else if (!notifyDesktop(caption, text, type)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			System.out.println("[" + time + "] [" + type + "] " + caption + ": " + text);
		}
	}

	/**
	 * Sends the message as a desktop notification.
	 *
	 * @return true if notify-send took it
	 */
	private boolean notifyDesktop(String caption, String text, TrayIcon.MessageType type) {
		if (GraphicsEnvironment.isHeadless() && System.getenv("DBUS_SESSION_BUS_ADDRESS") == null) {
			return false;
		}
		String urgency = "normal";
		if (type == TrayIcon.MessageType.ERROR) {
			urgency = "critical";
		} else if (type == TrayIcon.MessageType.INFO || type == TrayIcon.MessageType.NONE) {
			urgency = "low";
		}
		try {
			Process p = new ProcessBuilder("notify-send", "-u", urgency, caption, text)
					.redirectErrorStream(true).start();
			if (!p.waitFor(NOTIFY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				p.destroy();
				return false;
			}
			return p.exitValue() == 0;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** a small green square with a dark border, the tray icon of a running monitor */
	private static BufferedImage createIcon() {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0, 150, 70));
		g.fillRect(1, 1, 14, 14);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, 15, 15);
		g.dispose();
		return image;
	}
}
