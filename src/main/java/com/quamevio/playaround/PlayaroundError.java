/*
 * Copies an SDK error's type name and message into public fields and turns them into a JSON object
 * with keys status and message.
 */
package com.quamevio.playaround;

import com.lorvolia.playaroundsdk.error.PlayAroundError;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayaroundError {
	public String status;
	public String message;

	public PlayaroundError(PlayAroundError playaroundError) {
		// Status holds the enum constant name of the error type, not a numeric code.
		this.status = playaroundError.getType().name();
		this.message = playaroundError.getMessage();
	}

	public JSONObject toJSON(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("status", this.status);
			json.put("message", this.message);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the caller gets null rather than a partly filled object.
			json = null;
		}

		return json;
	}
}
