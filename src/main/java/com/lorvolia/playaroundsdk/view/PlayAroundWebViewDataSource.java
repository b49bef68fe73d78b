/*
 * Supplies PlayAroundView with the URL to load for each section (optionally for one user), the
 * headers sent with each load, and the object exposed to page scripts under a given name.
 */
package com.lorvolia.playaroundsdk.view;

import com.lorvolia.playaroundsdk.PlayAround;

import java.util.Map;

public interface PlayAroundWebViewDataSource {
	
	public String getSectionUrl(PlayAround.PlayAroundSection section);
	
	public String getSectionUrl(PlayAround.PlayAroundSection section , long playAroundUserId);
	
	public String getWebAppInterfaceName();
	
	/**
	 * Registered with the web view's addJavascriptInterface, under the name from
	 * getWebAppInterfaceName, when the data source is set.
	 */
	public Object getWebAppInterface();

	public Map<String, String> getHeaders();

}
