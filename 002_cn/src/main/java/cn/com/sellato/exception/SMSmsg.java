package cn.com.sellato.exception;

import cn.com.sellato.data.bean.EletricEvent;

/**
 * One event waiting in the queue of {@link SMSThread} to be sent as a short message (and e-mail).
 */
public class SMSmsg {

	/** the event code, see {@code constants.EventCode} */
	final String eventId;
	private final String name;
	private final String type;
	private final String deviceName;
	private final EletricEvent eventConfig;

	/**
	 * @param eventId     the event code
	 * @param name        the event name in the user's language
	 * @param type        the event type in the user's language
	 * @param deviceName  the device the event comes from, as "port_deviceId"
	 * @param eventConfig the event's notice configuration (receivers)
	 */
	public SMSmsg(String eventId, String name, String type, String deviceName, EletricEvent eventConfig) {
		this.eventId = eventId;
		this.name = name;
		this.type = type;
		this.deviceName = deviceName;
		this.eventConfig = eventConfig;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public EletricEvent getEventConfig() {
		return eventConfig;
	}
}
