package com.lorvolia.playaroundsdk.view;

public interface PlayAroundWebViewDelegate {

	/** Called when the web page has finished loading
	 * @param pageUrl	Url of the web page
	 */
	public void onPageFinished(String pageUrl);
	
}
