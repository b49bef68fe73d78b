package com.lorvolia.playaroundsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvolia.playaroundsdk.PlayAround;
import com.lorvolia.playaroundsdk.constant.PlayAroundConstant;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundActivityData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    This class is the PlayAround WebView configured with needed javascript connectors and callback delegates.
 *    To display it, use it as a subview (i.e to add a PlayAround loading HTML to the current view) in a fragment/activity and
 *    setup properly DataSource and Delegates (see descriptions below).
 */
public class PlayAroundView extends RelativeLayout {

	private static final String TAG = "PlayAroundView";
	private WebView webView;

	private WeakReference<PlayAroundWebViewDataSource> dataSource;
	private WeakReference<PlayAroundWebViewDelegate> delegate;

	private ProgressBar progressBar;

	public PlayAroundView(Context context)
	{
		super(context);
		initContents();
		initBehavior();
	}

	/**
	 * Set object who implements callbacks' methods of interface
	 * @param delegate	an object implementing PlayAroundWebViewDelegate interface
	 */
	public void setDelegate(PlayAroundWebViewDelegate delegate)
	{
		this.delegate = new WeakReference<PlayAroundWebViewDelegate>(delegate);
	}
	
	/**
	 * Set PlayAround WebView DataSource
	 * @param dataSource	a DataSource of methods needed to setup the web view with whom user is logged in for instance
	 */

    @SuppressLint("JavascriptInterface")
	public void setDataSource(PlayAroundWebViewDataSource dataSource) {
		this.dataSource = new WeakReference<PlayAroundWebViewDataSource>(dataSource);
		
		webView.addJavascriptInterface(dataSource.getWebAppInterface(), dataSource.getWebAppInterfaceName());
	}

	private void initBehavior() {
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	if (delegate != null && delegate.get() != null)
		    		delegate.get().onPageFinished(url);
		    }
		});
	}

	/**
	 * Show or hide the progress bar
	 * Useful to make it appear when requests to web server are made for instance
	 * @param hide	Set it to true ro hide the bar, false to display it
	 */
	public void hideProgressBar(boolean hide) {
		if(hide)
			progressBar.setVisibility(View.GONE);
		else
			progressBar.setVisibility(View.VISIBLE);
	}

	private void initContents() {
		// Set the web view in the start state
		initWebView();
		
		// Set progress bar
		initProgressBar();
	}
	
	private void initProgressBar() {
		progressBar = new ProgressBar(getContext() , null, android.R.attr.progressBarStyle);
		LayoutParams rlParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(CENTER_IN_PARENT, TRUE);
		this.addView(progressBar, rlParams);
	}

	private void initWebView() {
		
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		if(PlayAroundConstant.getCurrentConfiguration() != PlayAroundConstant.CurrentConfiguration.PRODUCTION)
			webView.setWebChromeClient(new WebChromeClient() {
			  @Override
			  public boolean onConsoleMessage(ConsoleMessage cm) {
				    Log.d("PlayAround-JSConsole", cm.message() + " -- From line "
				                         + cm.lineNumber() + " of "
				                         + cm.sourceId() );
				    return true;
				  }
				});
		else
			webView.setWebChromeClient(new WebChromeClient());

		LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(webView, rlParams);
	}
	
	/**
	 * Set the current section and load the corresponding web pages
	 * @param section	See <i>PlayAroundSection</i> for information
	 */
	public void setSection(PlayAround.PlayAroundSection section) {
		String webViewUrl = dataSource.get().getSectionUrl(section);
		
		webView.loadUrl(webViewUrl, dataSource.get().getHeaders());
	}
	
	/**
	 * Set the current section and load the corresponding web pages for a user
	 * @param section	See <i>PlayAroundSection</i> for information
	 * @param playAroundUserId	Id of the user in PlayAround
	 */
	public void setSection(PlayAround.PlayAroundSection section, long playAroundUserId) {
		String webViewUrl = dataSource.get().getSectionUrl(section , playAroundUserId);
		
		webView.loadUrl(webViewUrl, dataSource.get().getHeaders());
	}
	
	/**
	 * Tells whether the web view has a page to go back to
	 * @return the web view's own answer
	 */
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	/**
	 * Goes back in the history, if any
	 */
	public void goBack() {
		webView.goBack();
	}

	/** 
	 * Passes the ids of the users to exclude to the page as a JSON array
	 * @param usersToExcludeIds	ids of the users to exclude
	 */
	public void didValidateMatchingUsers(ArrayList<String> usersToExcludeIds)
	{
		JSONArray usersToExcludeIdsJSONArray = new JSONArray(usersToExcludeIds);
		Log.i(TAG, "Did validate matching users, JSON array : "+usersToExcludeIdsJSONArray);
		String jsString = "javascript:didValidateMatchingUsers("+ usersToExcludeIdsJSONArray.toString() +")";
		Log.i(TAG, "Did validate matching users, calling JS : "+jsString);
		webView.loadUrl(jsString);
	}
    public void didUpdateSdkData(PlayAroundActivityData playAroundActivityData)
    {
        Log.i(TAG, "Did update SDK data");
        // Values are quoted as JSON string literals so they cannot break out of the script
        String jsString = String.format("javascript:updateSdkData({\"host_user_id\":%s,\"has_app_installed\":%s,\"token\":%s})",
                                        JSONObject.quote(String.valueOf(playAroundActivityData.getMainUserId())),
                                        playAroundActivityData.isPlayAroundAppInstalled() ? "true" : "false",
                                        ((playAroundActivityData.getAccessToken() != null) ? (JSONObject.quote(playAroundActivityData.getAccessToken())) : (playAroundActivityData.getAccessToken())));
        webView.loadUrl(jsString);
    }
	
}
