/*
 * Data for a scheduled local notification with a JSON round trip: toJson writes every field and
 * the JSON constructor reads them back, with targetTime stored as epoch milliseconds.
 */
package kr.co.sysavan.sspush;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class LocalPushItem {
	public final int id;
	public final Calendar targetTime;
	public final String tickerText;
	public final String message;
	// "" when there is no image.
	public final String imagePath;
	public final boolean silent;

	LocalPushItem(int id, Calendar targetTime, String tickerText, String message, String imagePath, boolean silent) {
		this.id = id;
		this.targetTime = targetTime;
		this.tickerText = tickerText;
		this.message = message;
		this.imagePath = imagePath == null ? "" : imagePath;
		this.silent = silent;
	}

	LocalPushItem(JSONObject json) throws JSONException {
		// id, message and targetTime are required and throw when absent; a missing tickerText or
		// imagePath reads as "", and silent as false.
		this(json.getInt("id"), Calendar.getInstance(), json.optString("tickerText"), json.getString("message"), json.optString("imagePath"), json.optBoolean("silent"));
		// The calendar starts at the current time in the default zone and is then set to the
		// stored instant.
		targetTime.setTimeInMillis(json.getLong("targetTime"));
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id).put("targetTime", targetTime.getTimeInMillis()).put("tickerText", tickerText)
					.put("message", message).put("imagePath", imagePath).put("silent", silent);
		} catch (JSONException ignored) {
		}
		return json;
	}
}
