/*
 * Holds what the stub servers answer from. It is rebuilt from the data files each time a Store is
 * made, so nothing persists beyond a reset, as it would on a real server.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the servers hold: the data files of stubs/data as loaded at a reset, and what the requests
 * have added since. Every access goes through the store's lock.
 */
final class Store {

	final String config;
	final int vision;
	/** the served app settings, the "data" object of the configuration */
	final JSONObject settings;
	/** the firms whose certificates the SOAP service knows, for this configuration's customer */
	final JSONArray firms;
	/** page styles: "default" and per targerid */
	final JSONObject styles;
	final JSONObject content;
	final JSONObject mall;

	// app data
	final Map<String, String> members = new HashMap<String, String>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<String> reports = new ArrayList<String>();
	final Map<String, String> certificateKeys = new HashMap<String, String>();

	// mall
	final List<JSONObject> users = new ArrayList<JSONObject>();
	final Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<String, LinkedHashMap<String, Integer>>();
	final Map<String, List<String>> collects = new HashMap<String, List<String>>();
	final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final Map<String, byte[]> userImages = new HashMap<String, byte[]>();
	/**
	 * Ids come from a counter that starts afresh in every Store, so the first id after each reset
	 * is always 1001.
	 */
	int nextId = 1000;

	Store(String config, int vision) throws Exception {
		this.config = config;
		this.vision = vision;
		JSONObject file = (JSONObject) StubServer.readJson("configs/" + config + ".json");
		this.settings = file.getJSONObject("data");
		this.firms = file.optJSONArray("firms");
		if (file.has("feedback"))
			feedback.addAll(list(file.getJSONArray("feedback")));
		this.styles = (JSONObject) StubServer.readJson("styles.json");
		this.content = (JSONObject) StubServer.readJson("content.json");
		this.mall = (JSONObject) StubServer.readJson("mall.json");
		users.addAll(list(mall.getJSONArray("users")));
		JSONObject known = content.optJSONObject("members");
		for (java.util.Iterator<String> names = known.keys(); names.hasNext();) {
			String name = names.next();
			members.put(name, known.getString(name));
		}
	}

	synchronized String newId() {
		return String.valueOf(++nextId);
	}

	synchronized byte[] userImage(String name) {
		return userImages.get(name);
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.optJSONObject(i));
		return list;
	}

	/**
	 * The state as JSON, for the tests.
	 */
	synchronized JSONObject dump() throws Exception {
		JSONObject dump = new JSONObject();
		dump.put("config", config);
		dump.put("vision", vision);
		dump.put("members", new JSONObject(members));
		dump.put("feedback", new JSONArray(feedback));
		dump.put("reports", new JSONArray(reports));
		dump.put("users", new JSONArray(users));
		JSONObject cartDump = new JSONObject();
		for (Map.Entry<String, LinkedHashMap<String, Integer>> cart : carts.entrySet())
			cartDump.put(cart.getKey(), new JSONObject(cart.getValue()));
		dump.put("carts", cartDump);
		JSONObject collectDump = new JSONObject();
		for (Map.Entry<String, List<String>> collect : collects.entrySet())
			collectDump.put(collect.getKey(), new JSONArray(collect.getValue()));
		dump.put("collects", collectDump);
		JSONObject addressDump = new JSONObject();
		for (Map.Entry<String, List<JSONObject>> list : addresses.entrySet())
			addressDump.put(list.getKey(), new JSONArray(list.getValue()));
		dump.put("addresses", addressDump);
		dump.put("orders", new JSONArray(orders));
		return dump;
	}
}
