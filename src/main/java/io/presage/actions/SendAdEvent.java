/*
 * Reports an ad event: execute puts the "type" parameter together with the campaign, advertiser
 * and advert ids into a map, sends it to the WS manager under "track", logs the type and returns
 * null.
 */
package io.presage.actions;

import android.util.Log;

import java.util.HashMap;

import io.presage.datas.Params;

public class SendAdEvent extends AbstractAction {

	private static String TAG = "PRESAGE";
	private static String PREFIX = "SendAdEvent";

	public SendAdEvent(String name, String type, Params params) {
		super(name, type, params);
	}

	@Override
	public String execute() {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("event",getParams().getString("type"));
		properties.put("campaign", getCampaignId());
		properties.put("advertiser", getAdvertiserId());
		// Ids are null here unless configure or the setters ran first.
		properties.put("advert", getAdvertId());

		getWS().send("track", properties);
		Log.i(TAG, PREFIX + " " + getParams().getString("type"));
		return null;
	}

}
