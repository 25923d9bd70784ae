package stubs.snmp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for a UPS network (SNMP) card, the device the Pro monitor finds and polls over SNMP.
 * <p>
 * It listens on 127.0.0.1 only: an SNMP v1/v2c agent on UDP 161 (snmp4j's own {@link Snmp} with a
 * {@link CommandResponder}) answering GET, GETNEXT, GETBULK and SET from a table of OID = value, and the card's
 * configuration port UDP 51220, which answers {@code get ip}, {@code get mac} and {@code get version} (the monitor's
 * search asks "get ip" to find a card). The values are those given at start: the card file
 * {@code stubs/snmp/ups-card.properties} (an on-line UPS on protocol P01 behind a card with enterprise
 * .1.3.6.1.4.1.43943) overlaid by the values passed to {@link #start(Map)} or on the command line; numbers are served
 * as INTEGER, other text as OCTET STRING. SET stores the new value of an OID the card has; {@link #set(String, String)}
 * changes a value at run time (e.g. the work mode to battery), and {@link #trap(String, String)} sends a trap of
 * the card to the monitor's trap port 162 on 127.0.0.1.
 * <p>
 * Command line: {@code java -cp ... stubs.snmp.UpsCardAgent [oid=value ...]}; afterwards each line {@code oid=value}
 * on standard input changes a value, {@code trap N} sends trap number N; it serves until the process is ended.
 */
public final class UpsCardAgent implements CommandResponder {

	/** enterprise of the card (its sysDescr names Linux, which makes the monitor use this enterprise) */
	public static final String ENTERPRISE = "1.3.6.1.4.1.43943";
	/** work mode: 2 standby, 3 line, 4 bypass, 5 battery, 8 battery test, 9 fault, 10 ECO, 11 converter */
	public static final String WORK_MODE = ENTERPRISE + ".1.1.5.1.0";
	/** battery capacity in percent */
	public static final String BATTERY_CAPACITY = ENTERPRISE + ".1.1.3.4.0";
	/** battery remain time in minutes */
	public static final String BATTERY_REMAIN_TIME = ENTERPRISE + ".1.1.3.3.0";
	/** battery voltage in 0.1 V */
	public static final String BATTERY_VOLTAGE = ENTERPRISE + ".1.1.3.5.0";
	/** input voltage of line 1 in 0.1 V (input table, column 3) */
	public static final String INPUT_VOLTAGE = ENTERPRISE + ".1.1.4.5.1.3.1";
	/** output load of line 1 in percent (output table, column 7) */
	public static final String OUTPUT_LOAD = ENTERPRISE + ".1.1.5.7.1.7.1";
	/** UPS temperature in 0.1 degree */
	public static final String TEMPERATURE = ENTERPRISE + ".1.1.3.13.0";
	/** trap value holding the trap number (1 mains failure, 100 mains back, ...), see {@link #trap(String, String)} */
	public static final String TRAP_OID = ENTERPRISE + ".1.1.12.999.0";
	/** trap value holding a status: "1" + fault id, "0" + warning bits in hex, "2" + sensor bits in hex */
	public static final String STATUS_TRAP_OID = ENTERPRISE + ".1.1.12.998.0";

	/** the card's values file, relative to the project folder */
	public static final String CARD_FILE = "stubs/snmp/ups-card.properties";

	private static UpsCardAgent running;

	private final String host = "127.0.0.1";
	private String community;
	private String mac;
	private String version;
	private final SortedMap<OID, String> values = new TreeMap<OID, String>();
	private final long started = System.currentTimeMillis();
	private Snmp snmp;
	private DatagramSocket config;
	private Thread configThread;

	private UpsCardAgent(Map<String, String> given) {
		serve(given);
	}

	/** takes the card's values: OIDs, and mac, version, community */
	private void serve(Map<String, String> given) {
		Map<String, String> all = new LinkedHashMap<String, String>(given);
		community = take(all, "community", "public");
		mac = take(all, "mac", "00:00:00:00:00:00");
		version = take(all, "version", "");
		values.clear();
		for (Map.Entry<String, String> e : all.entrySet()) {
			values.put(new OID(strip(e.getKey())), e.getValue());
		}
	}

	private static String take(Map<String, String> all, String key, String dflt) {
		String v = all.remove(key);
		return v == null ? dflt : v;
	}

	private static String strip(String oid) {
		return oid.startsWith(".") ? oid.substring(1) : oid;
	}

	/**
	 * Starts the card on 127.0.0.1 (SNMP 161, configuration 51220) with the values of {@link #CARD_FILE} overlaid
	 * by {@code values} (keys: OIDs such as {@code 1.3.6.1.4.1.43943.1.1.5.1.0}, and {@code mac}, {@code version},
	 * {@code community}). A card already started keeps running and serves the new values from now on, so that
	 * start(an empty map) puts it back to the card file's values.
	 */
	public static synchronized void start(Map<String, String> values) throws IOException {
		Map<String, String> all = load(CARD_FILE);
		all.putAll(values);
		if (running != null) {
			running.serve(all);
			return;
		}
		UpsCardAgent agent = new UpsCardAgent(all);
		agent.open(161, 51220);
		running = agent;
	}

	/** Changes (or adds) the value of an OID of the started card. */
	public static synchronized void set(String oid, String value) {
		running.values.put(new OID(strip(oid)), value);
	}

	/** The value the started card holds for an OID, null if it has none. */
	public static synchronized String get(String oid) {
		return running.values.get(new OID(strip(oid)));
	}

	/**
	 * Sends a trap of the card (v2c, one value: {@link #TRAP_OID} with a trap number such as "1" for mains failure,
	 * or {@link #STATUS_TRAP_OID} with a status string) to the monitor's trap port 162 on 127.0.0.1.
	 */
	public static void trap(String oid, String value) throws IOException {
		UpsCardAgent agent = running;
		PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks((System.currentTimeMillis() - agent.started) / 10)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(ENTERPRISE + ".1.1.12")));
		pdu.add(new VariableBinding(new OID(strip(oid)), new OctetString(value)));
		CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName("127.0.0.1"), 162),
				new OctetString(agent.community));
		target.setVersion(SnmpConstants.version2c);
		agent.snmp.send(pdu, target);
	}

	/**
	 * Stops the started card, if any. Note for tests: the monitor keeps polling a card it found; a stopped card
	 * makes each of its reads wait out the timeouts (about 45 s) until the processor gives up after three polls,
	 * which also holds up the UPSes polled by the same thread. Tests rather put the card back with start(empty map).
	 */
	public static synchronized void stop() {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	/** Reads a card file: lines {@code oid=value}. */
	public static Map<String, String> load(String file) throws IOException {
		Properties p = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : p.stringPropertyNames()) {
			m.put(k, p.getProperty(k).trim());
		}
		return m;
	}

	private void open(int snmpPort, int configPort) throws IOException {
		InetAddress addr = InetAddress.getByName(host);
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(addr, snmpPort));
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this);
		snmp.listen();
		try {
			config = new DatagramSocket(new InetSocketAddress(addr, configPort));
		} catch (SocketException e) {
			snmp.close();
			throw e;
		}
		configThread = new Thread("ups-card-config") {
			@Override
			public void run() {
				serveConfig();
			}
		};
		configThread.setDaemon(true);
		configThread.start();
	}

	private void close() {
		try {
			snmp.close();
		} catch (IOException e) {
			// closing anyway
		}
		config.close();
		try {
			configThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** the card's configuration port: one command a datagram, answered with the value and CR */
	private void serveConfig() {
		byte[] buf = new byte[512];
		while (!config.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				config.receive(in);
				String cmd = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII).trim();
				String answer = null;
				synchronized (UpsCardAgent.class) {
					if ("get ip".equals(cmd)) {
						answer = host;
					} else if ("get mac".equals(cmd)) {
						answer = mac;
					} else if ("get version".equals(cmd)) {
						answer = version;
					}
				}
				if (answer != null) {
					byte[] out = (answer + "\r").getBytes(StandardCharsets.US_ASCII);
					config.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (IOException e) {
				// socket closed on stop, or a broken datagram: go on or leave by the loop test
			}
		}
	}

	@Override
	public void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		PDU response;
		synchronized (UpsCardAgent.class) {
			if (request == null || event.getMessageProcessingModel() == MPv3.ID
					|| !community.equals(new String(event.getSecurityName(), StandardCharsets.US_ASCII))) {
				return; // like a card: no answer to a wrong community (nor to v3, which it does not speak)
			}
			response = answer(request, event.getMessageProcessingModel());
		}
		event.setProcessed(true);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (Exception e) {
			System.err.println("ups card: answer failed: " + e);
		}
	}

	private PDU answer(PDU request, int model) {
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		boolean v1 = model == MPv1.ID;
		int type = request.getType();
		if (type == PDU.GET) {
			for (int i = 0; i < request.size(); i++) {
				OID oid = request.get(i).getOid();
				String v = values.get(oid);
				if (v == null && v1) {
					return error(request, PDU.noSuchName, i);
				}
				response.add(new VariableBinding(oid, v == null ? noSuch(oid) : variable(v)));
			}
		} else if (type == PDU.GETNEXT) {
			for (int i = 0; i < request.size(); i++) {
				VariableBinding next = next(request.get(i).getOid());
				if (next == null && v1) {
					return error(request, PDU.noSuchName, i);
				}
				response.add(next == null ? new VariableBinding(request.get(i).getOid(), Null.endOfMibView) : next);
			}
		} else if (type == PDU.GETBULK) {
			int nonRepeaters = Math.max(0, Math.min(request.getNonRepeaters(), request.size()));
			for (int i = 0; i < nonRepeaters; i++) {
				VariableBinding next = next(request.get(i).getOid());
				response.add(next == null ? new VariableBinding(request.get(i).getOid(), Null.endOfMibView) : next);
			}
			OID[] last = new OID[request.size() - nonRepeaters];
			for (int i = 0; i < last.length; i++) {
				last[i] = request.get(nonRepeaters + i).getOid();
			}
			for (int r = 0; r < Math.max(0, request.getMaxRepetitions()) && last.length > 0; r++) {
				boolean any = false;
				for (int i = 0; i < last.length; i++) {
					VariableBinding next = next(last[i]);
					if (next == null) {
						response.add(new VariableBinding(last[i], Null.endOfMibView));
					} else {
						response.add(next);
						last[i] = next.getOid();
						any = true;
					}
				}
				if (!any) {
					break;
				}
			}
		} else if (type == PDU.SET) {
			for (int i = 0; i < request.size(); i++) {
				if (!values.containsKey(request.get(i).getOid())) {
					return error(request, v1 ? PDU.noSuchName : PDU.notWritable, i);
				}
			}
			for (int i = 0; i < request.size(); i++) {
				VariableBinding vb = request.get(i);
				values.put(vb.getOid(), vb.getVariable().toString());
				response.add(vb);
			}
		} else {
			return error(request, PDU.genErr, 0);
		}
		return response;
	}

	private Variable noSuch(OID oid) {
		SortedMap<OID, String> tail = values.tailMap(oid);
		boolean objectKnown = false;
		if (oid.size() > 1) {
			OID object = new OID(oid.getValue(), 0, oid.size() - 1);
			SortedMap<OID, String> under = values.tailMap(object);
			objectKnown = !under.isEmpty() && under.firstKey().startsWith(object);
		}
		return objectKnown || (!tail.isEmpty() && tail.firstKey().startsWith(oid)) ? Null.noSuchInstance
				: Null.noSuchObject;
	}

	private VariableBinding next(OID oid) {
		for (Map.Entry<OID, String> e : values.tailMap(oid).entrySet()) {
			if (e.getKey().compareTo(oid) > 0) {
				return new VariableBinding(e.getKey(), variable(e.getValue()));
			}
		}
		return null;
	}

	private static PDU error(PDU request, int status, int index) {
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		for (int i = 0; i < request.size(); i++) {
			response.add(request.get(i));
		}
		response.setErrorStatus(status);
		response.setErrorIndex(index + 1);
		return response;
	}

	private static Variable variable(String value) {
		if (value.matches("-?\\d{1,10}")) {
			long n = Long.parseLong(value);
			if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
				return new Integer32((int) n);
			}
		}
		return new OctetString(value);
	}

	/** Runs the card from the command line; see the class comment. */
	public static void main(String[] args) throws Exception {
		Map<String, String> given = new LinkedHashMap<String, String>();
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq > 0) {
				given.put(a.substring(0, eq).trim(), a.substring(eq + 1).trim());
			}
		}
		start(given);
		System.out.println("UPS card stand-in on 127.0.0.1 (SNMP 161, config 51220); lines oid=value change values");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.startsWith("trap ")) {
				trap(TRAP_OID, line.substring(5).trim());
			} else if (eq > 0) {
				set(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		// no more input (e.g. started in the background): serve until the process is ended
		Thread.sleep(Long.MAX_VALUE);
	}
}
