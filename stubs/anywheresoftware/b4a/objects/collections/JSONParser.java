// Stand-in for the B4A runtime: JSONParser and JSONGenerator over Android's org.json.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONParser {
	private JSONTokener tokener;

	public void Initialize(String text) {
		tokener = new JSONTokener(text);
	}

	/** The next value, which must be an array: objects in it are Map.MyMap, arrays java.util.List. */
	public List NextArray() throws JSONException {
		List list = new List();
		list.setObject(toJava(new JSONArray(tokener)));
		return list;
	}

	/** The next value: whole numbers Integer (Long when too large), others Double, null for JSON null. */
	public Object NextValue() throws JSONException {
		return toJava(tokener.nextValue());
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Map.MyMap map = new Map.MyMap();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray)
			return toJava((JSONArray) value);
		return value == JSONObject.NULL ? null : value;
	}

	private static java.util.List<Object> toJava(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++)
			list.add(toJava(array.get(i)));
		return list;
	}

	public static class JSONGenerator {
		private JSONArray array;

		/** Generates from a list whose items may be maps, lists, strings, numbers, booleans or null. */
		public void Initialize2(List list) {
			array = new JSONArray(list.getObject());
		}

		public String ToString() {
			return array.toString();
		}
	}
}
