/*
 * Holds a JSON value with its source text: parse keeps the text and decodes it, wrap keeps a
 * JSONObject and its string form.
 */
package kr.co.sysavan.ssapi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonValue {

    private String raw;
    private Object value;

    private JsonValue(String raw) {
        this.raw = raw;
        this.value = parseValue(raw);
    }

    private JsonValue(JSONObject object) {
        this.raw = object.toString();
        this.value = object;
    }

    public static JsonValue parse(String raw) {
        return new JsonValue(raw);
    }

    public static JsonValue wrap(JSONObject object) {
        return new JsonValue(object);
    }

    // Wraps the text in an object so that any JSON value, not only objects, can be parsed.
    private static Object parseValue(String raw) {
        Object result;
        try {
            // For raw text [1,2] the string becomes { "k" : [1,2]} and get("k") returns the
            // JSONArray; text that does not parse is logged and yields null.
            String wrapped = String.format("{ \"k\" : %s}", raw);
            result = (new JSONObject(wrapped)).get("k");
        } catch (JSONException e) {
            Log.e("sssapi", "", e);
            result = null;
        }

        return result;
    }

    public JSONObject getObject() {
        // Throws ClassCastException when the value is not an object, such as an array or number; a
        // null value returns null.
        return (JSONObject)this.value;
    }

    public String getRaw() {
        return this.raw;
    }

    public String toString() {
        return this.getRaw();
    }
}
