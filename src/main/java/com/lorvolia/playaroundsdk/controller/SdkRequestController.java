/*
 * Runs queued SDK requests one at a time, using the request model as the shared queue and the busy
 * flag. When the model notifies this observer and no request is running, startProcessingRequests
 * removes the head request, restores a saved access token if the main user has none, and
 * dispatches the request by its type. Each branch ends in didCompleteCurrentRequest, which starts
 * the next request or clears the busy flag once the queue is empty. Acquaintance queries are
 * answered from the cached acquaintances unless the model marks them outdated, and posting an
 * acquaintance event marks them outdated. The controller is also the web service's data source,
 * forwarding to a weakly held data source that must be set first, and its delegate.
 */
package com.lorvolia.playaroundsdk.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.model.SdkRequestModel;
import com.lorvolia.playaroundsdk.model.UserModel;
import com.lorvolia.playaroundsdk.model.vo.AcquaintanceSDKRequest;
import com.lorvolia.playaroundsdk.model.vo.GetAcquaintancesSdkRequest;
import com.lorvolia.playaroundsdk.model.vo.IsUserAcquaintedWithSdkRequest;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.lorvolia.playaroundsdk.model.vo.PostAcquaintanceEventSdkRequest;
import com.lorvolia.playaroundsdk.model.vo.SdkRequest;
import com.lorvolia.playaroundsdk.model.vo.User;
import com.lorvolia.playaroundsdk.service.SharedPreferencesService;
import com.lorvolia.playaroundsdk.service.WebService;
import com.lorvolia.playaroundsdk.service.WebServiceCallback;
import com.lorvolia.playaroundsdk.service.WebServiceDataSource;
import com.lorvolia.playaroundsdk.service.WebServiceDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SdkRequestController implements Observer, WebServiceDataSource, WebServiceDelegate {
	
	private static final String TAG = "SdkRequestController";
	
	final private SdkRequestModel sdkRequestModel;
	final private WebService webService;
	/**
	 * Null until setDataSource is called; afterwards get() returns null once the referent is
	 * garbage collected, and the forwarding getters below would then throw NullPointerException,
	 * so the caller must keep its own strong reference.
	 */
	private WeakReference<SdkRequestControllerDataSource> dataSource;
	private UserModel userModel;
	private SharedPreferencesService sharedPreferencesService;
	
	public SdkRequestController(SdkRequestModel sdkRequestModel, WebService webService, UserModel userModel, SharedPreferencesService sharedPreferencesService) {

		this.sdkRequestModel = sdkRequestModel;
		this.webService = webService;
		this.userModel = userModel;
		this.sharedPreferencesService = sharedPreferencesService;
		
		// Set the web service data source and delegate
		webService.setDataSource(this);
		// Registered in the constructor so that every web service call made while processing
		// requests can read the app id, secret key and context through this object.
		webService.setDelegate(this);
		
		// Observe the SDK request model
		sdkRequestModel.addObserver(this);
	}
	
	/**
	 * Only queues the request; processing starts when the model notifies update.
	 */
	public synchronized void addPendingRequest(SdkRequest request) {
		sdkRequestModel.addRequest(request);
	}

	// Observer
	
	@Override
	public synchronized void update(Observable observable, Object data) {
		
		// Start processing if idle and requests are waiting
		if (!sdkRequestModel.isProcessingRequests() && sdkRequestModel.hasPendingRequests()) {
			
			// The isProcessingRequests check keeps a single processing chain; requests added while
			// one is running are picked up by that chain when the current request completes.
			startProcessingRequests();
		}
	}

	private synchronized void startProcessingRequests() {
		Log.d(TAG, "Start processing requests");
		if (sdkRequestModel.hasPendingRequests()) {
			Log.d(TAG, "Pending requests found");
			// Set before dispatching so that model notifications raised during processing cannot
			// start a second chain.
			sdkRequestModel.setProcessingRequests(true);
			
			// Index 0 makes the queue first in, first out.
			final SdkRequest currentSdkRequest = sdkRequestModel.getPendingRequests().remove(0);
			
			// Restore a saved access token if none is set
			if (userModel.getMainUser().getAccessToken() == null) {
				// Checked on every request, so a token cleared by didGetBadCredentials is restored
				// from the saved value if one exists.
				String savedAccessToken = sharedPreferencesService.getSavedAccessToken();
				if (savedAccessToken != null) {
					userModel.getMainUser().setAccessToken(savedAccessToken, getContext());
				}
			}
			
			if (currentSdkRequest instanceof AcquaintanceSDKRequest) {
				
				processAcquaintanceSdkRequest(currentSdkRequest);
			}
			else if (currentSdkRequest instanceof PostAcquaintanceEventSdkRequest) {
				
				processPostAcquaintanceEventSdkRequest((PostAcquaintanceEventSdkRequest) currentSdkRequest);
				
			}
			else { // Unknown request
				
				// Unrecognised requests get no listener callback, but the queue still moves on.
				Log.w(TAG, "Unknown SDK request type");
				didCompleteCurrentRequest();
			}
			
		}
		else {
			// The only place the busy flag is cleared, reached when a completion finds the queue
			// empty.
			sdkRequestModel.setProcessingRequests(false);
		}
	}

	private void processPostAcquaintanceEventSdkRequest(
			final PostAcquaintanceEventSdkRequest currentSdkRequest) {
		
		// The web service callbacks below post their work to the main thread, so the listener and
		// the start of the next request run there.
		final Handler mainHandler = new Handler(getContext().getMainLooper());
		
		webService.postAcquaintanceEvent(userModel.getMainUser(), 
				userModel.getPlayAroundId(currentSdkRequest.getUserToPostAcquaintanceWithId()), 
				new WebServiceCallback<List<User>>() {

			@Override
			public void success(List<User> result) {
				
				// Dispatch callback on main thread
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						currentSdkRequest.getListener().onSuccess();
						
						// Set on failure too, so the next acquaintance query fetches from the
						// server instead of trusting the cache.
						sdkRequestModel.setAcquaintancesOutdated(true);
						didCompleteCurrentRequest();			
					}
				});
			}

			@Override
			public void failure(final PlayAroundError error) {
				
				// Dispatch callback on main thread
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						currentSdkRequest.getListener().onError(error);
						
						sdkRequestModel.setAcquaintancesOutdated(true);
						didCompleteCurrentRequest();			
					}
				});
			}
		});
	}

	private void processAcquaintanceSdkRequest(final SdkRequest currentSdkRequest) {
		
		Log.d(TAG, "Pending requests found");
		// A fresh cache skips the network entirely (see the else branch).
		if (sdkRequestModel.areAcquaintancesOutdated()) {
					
			if (userModel.getMainUser().getAccessToken() != null) {
				
				// These callbacks are not posted to a main-thread Handler, so listeners run on
				// whatever thread the web service uses for callbacks.
				webService.getAcquaintances(userModel.getMainUser(), new WebServiceCallback<List<User>>() {
		
					@Override
					public void success(List<User> result) {
						
						Log.i(TAG, "Did get acquaintances successfully: " + result);
						userModel.setAcquaintances(result);
						// Later queued acquaintance queries are now answered from userModel
						// without another fetch.
						sdkRequestModel.setAcquaintancesOutdated(false);

						notifyListenerOfAcquaintancesReady(currentSdkRequest);
						didCompleteCurrentRequest();
					}
		
					@Override
					public void failure(PlayAroundError error) {
						Log.w(TAG, "Error while getting guest action: " + error);
						((AcquaintanceSDKRequest) currentSdkRequest).getAcquaintancesListener().onError(error);
						didCompleteCurrentRequest();
						sdkRequestModel.setAcquaintancesOutdated(true);
					}
				});
			}
			else {
				
				// Current user is not logged in
				PlayAroundError error = new PlayAroundError(PlayAroundError.PlayAroundErrorType.WARNING_SILENT_LOGIN_USER_NOT_LOGGED_IN);
				((AcquaintanceSDKRequest) currentSdkRequest).getAcquaintancesListener().onError(error);
				// Without an access token the request fails at once with a silent-login warning
				// and makes no network call.
				didCompleteCurrentRequest();
			}			
		}
		else {
			Log.i(TAG, "Acquaintances already ready");
			// This path completes synchronously, so the next queued request starts inside this
			// same call stack.
			notifyListenerOfAcquaintancesReady(currentSdkRequest);
			didCompleteCurrentRequest();
		}
	}

	/**
	 * Answers a completed acquaintance request from the cached data in userModel. For a get
	 * request it also builds an id list in the same order as the user list, e.g. acquaintances
	 * with ids "a" and "b" give ["a", "b"].
	 */
	private void notifyListenerOfAcquaintancesReady(SdkRequest currentSdkRequest) {
		
		if (currentSdkRequest instanceof GetAcquaintancesSdkRequest) {
			
			GetAcquaintancesSdkRequest getAcquaintanceRequest = (GetAcquaintancesSdkRequest) currentSdkRequest;
			
			List<PlayAroundUser> acquaintances = this.userModel.getAcquaintancesAsPlayAroundUsers();
			List<String>acquaintancesIds = new ArrayList<String>();
			for (PlayAroundUser user : acquaintances) {
				acquaintancesIds.add(user.getId());
			}
			
			getAcquaintanceRequest.getListener().onSuccess(acquaintances, acquaintancesIds);
		}
		else if (currentSdkRequest instanceof IsUserAcquaintedWithSdkRequest) {
			
			IsUserAcquaintedWithSdkRequest isAcquaintedWithSdkRequest = (IsUserAcquaintedWithSdkRequest) currentSdkRequest;
			
			boolean result = this.userModel.isAcquaintedWith(isAcquaintedWithSdkRequest.getUserToCheckId());
			
			isAcquaintedWithSdkRequest.getListener().onSuccess(result);
		}
		else {
			// Other request types get no callback here; the caller still completes the request.
			Log.e(TAG, "Unknown SDK request type");
		}		
	}

	/**
	 * Called exactly once per dequeued request; it either takes the next request or clears the
	 * busy flag.
	 */
	private void didCompleteCurrentRequest() {
		
		startProcessingRequests();
	}


	// Web service data source
	
	@Override
	public String getAppId() {
		return dataSource.get().getAppId();
	}

	@Override
	public String getSecretKey() {
		return dataSource.get().getSecretKey();
	}

	@Override
	public Context getContext() {
		return dataSource.get().getContext();
	}

	/**
	 * Only a weak reference is kept, so this controller does not keep the data source alive.
	 */
	public void setDataSource(SdkRequestControllerDataSource dataSource) {
		this.dataSource = new WeakReference<SdkRequestControllerDataSource>(dataSource);
	}

	// Web service delegate
	
	@Override
	public void didGetBadCredentials() {
		
		// Clears the in-memory token.
		userModel.getMainUser().setAccessToken(null, getContext());
	}
}
