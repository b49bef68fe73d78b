/*
 * Copies an SDK user's id, name, nickname, age, distance and photo into public fields and
 * serializes them as one flat JSON object, with the photo stored under the key photoURL.
 */
package com.quamevio.playaround;

import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayaroundUser {
	public String id;
	public String name;
	public String nickname;
	public int age;
	public String distance;
	public String photoURL;

	public PlayaroundUser(PlayAroundUser user) {
		this.id = user.getId();
		this.name = user.getName();
		this.nickname = user.getNickname();
		this.age = user.getAge();
		this.distance = user.getDistance();
		this.photoURL = user.getPhoto();
	}

	public JSONObject toJSON(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", this.id);
			json.put("name", this.name);
			json.put("nickname", this.nickname);
			// Age is written as a JSON number; every other field is written as a string.
			json.put("age", this.age);
			json.put("distance", this.distance);
			json.put("photoURL", this.photoURL);
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers receive null instead of a partial object when a put fails.
			json = null;
		}

		return json;
	}
}
