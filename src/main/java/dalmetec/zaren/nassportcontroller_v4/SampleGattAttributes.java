/*
 * Maps the two HM-10 UUID strings to display names, and lookup returns the given default for any
 * other key. Keys are lowercase strings, so callers must pass the form UUID.toString gives.
 */
package dalmetec.zaren.nassportcontroller_v4;

import java.util.HashMap;

/**
 * Names of the GATT attributes the app knows: the HM-10 serial module.
 */
public class SampleGattAttributes {
	private static final HashMap<String, String> attributes = new HashMap<String, String>();
	public static final String HM_10_CONF = "0000ffe0-0000-1000-8000-00805f9b34fb";
	public static final String HM_RX_TX = "0000ffe1-0000-1000-8000-00805f9b34fb";

	static {
		attributes.put(HM_10_CONF, "HM 10 Serial");
		attributes.put(HM_RX_TX, "RX/TX data");
	}

	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
