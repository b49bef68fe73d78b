/*
 * Bridges the ActionScript functions to the SDK. getFunctions names one FREFunction per
 * ActionScript call, and the static methods take the FREContext, cast it to this class and act on
 * the PlayAround stored in it. setUser must come first: it clears any earlier PlayAround and
 * listener, then stores a new PlayAround for the given user. Asynchronous results go back as
 * status events whose code names the call and whose level carries a string payload. Failures go
 * back as that code plus "Error", with the error's JSON as the payload.
 */
package com.quamevio.playaround;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.lorvolia.playaroundsdk.PlayAround;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.GetAvailableUsersListener;
import com.lorvolia.playaroundsdk.listener.IsUserAcquaintedWithListener;
import com.lorvolia.playaroundsdk.listener.OpenUserProfileListener;
import com.lorvolia.playaroundsdk.listener.PlayAroundEventsListener;
import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.quamevio.playaround.functions.DidValidateUsersListFunction;
import com.quamevio.playaround.functions.GetAcquaintancesFunction;
import com.quamevio.playaround.functions.GetAvailableUsersFunction;
import com.quamevio.playaround.functions.IsAcquaintanceFunction;
import com.quamevio.playaround.functions.IsCompatibleFunction;
import com.quamevio.playaround.functions.OpenOverlayFunction;
import com.quamevio.playaround.functions.OpenUserProfileFunction;
import com.quamevio.playaround.functions.PostAcquaintanceEventFunction;
import com.quamevio.playaround.functions.SetUserFunction;
import com.quamevio.playaround.utils.FRELog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Context of the extension: maps the ActionScript functions to their classes, and drives one
 * PlayAround made on the context's activity. Results and errors reach ActionScript as status
 * events; an error's code is the call's code followed by "Error".
 */
public class PlayaroundExtensionContext extends FREContext {

	/**
	 * Set only by setUser; every other static method reads it through getPlayAround, so setUser
	 * must run before them.
	 */
	private PlayAround playAround;
	/**
	 * Present only when setUser was asked to validate users lists; didValidateUsersList forwards
	 * the host's answer to it.
	 */
	private PlayaroundUsersListValidationListener usersListValidationListener;

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map on each call, keyed by the names ActionScript calls.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("isCompatible", new IsCompatibleFunction());
		functions.put("setUser", new SetUserFunction());
		functions.put("openOverlay", new OpenOverlayFunction());
		functions.put("openUserProfile", new OpenUserProfileFunction());
		functions.put("getAcquaintances", new GetAcquaintancesFunction());
		functions.put("getAvailableUsers", new GetAvailableUsersFunction());
		functions.put("isAcquaintance", new IsAcquaintanceFunction());
		functions.put("postAcquaintanceEvent", new PostAcquaintanceEventFunction());
		functions.put("didValidateUsersList", new DidValidateUsersListFunction());
		return functions;
	}

	@Override
	public void dispose() {
		// setUser also calls this, so a second setUser leaves neither the earlier validation
		// listener nor the earlier PlayAround registered.
		if (usersListValidationListener != null) {
			usersListValidationListener.dispose();
			usersListValidationListener = null;
		}
		if (playAround != null) {
			playAround.unregisterPlayAroundEventsListener();
			playAround.unregisterUsersListValidationListener();
			playAround = null;
		}
	}

	private static PlayAround getPlayAround(FREContext context) {
		// Requires the context to be this class; any other FREContext fails the cast.
		return ((PlayaroundExtensionContext) context).playAround;
	}

	private static void dispatchError(FREContext context, String code, PlayAroundError error) {
		// For example, code "OpenOverlay" gives event "OpenOverlayError", with PlayaroundError's
		// JSON as the level.
		context.dispatchStatusEventAsync(code + "Error", new PlayaroundError(error).toJSON().toString());
	}

	public static void setUser(final FREContext context, String secretKey, String userId, String nickname, String photoUrl, Boolean validatesUsersList) {
		FRELog.i("Set user " + userId);
		PlayaroundExtensionContext extensionContext = (PlayaroundExtensionContext) context;
		// Clears the previous user's PlayAround and listeners before building the new one.
		extensionContext.dispose();

		PlayAround playAround = new PlayAround(context.getActivity(), secretKey, userId);
		playAround.setUserNickname(nickname);
		playAround.setUserPhotoUrl(photoUrl);
		playAround.registerPlayAroundEventsListener(new PlayAroundEventsListener() {
			@Override
			public void needsAcquaintancesRefresh() {
				// The event carries no data; the code alone is the signal.
				context.dispatchStatusEventAsync("NeedsAcquaintancesRefresh", "");
			}

			@Override
			public void shouldStartNewGameWithUser(String userId) {
				// The level is the host user id handed over by the SDK.
				context.dispatchStatusEventAsync("StartNewGameWithUser", userId);
			}
		});
		// Boolean.TRUE.equals treats null the same as false, so no validation listener is
		// registered.
		if (Boolean.TRUE.equals(validatesUsersList)) {
			extensionContext.usersListValidationListener = new PlayaroundUsersListValidationListener(context);
			playAround.registerUsersListValidationListener(extensionContext.usersListValidationListener);
		}
		// Stored only after both listeners are registered, so other calls never see a half-built
		// PlayAround.
		extensionContext.playAround = playAround;
	}

	public static void openOverlay(FREContext context) {
		// Failure comes back as a return value here, not through a listener; success sends no
		// event.
		PlayAroundError error = getPlayAround(context).openOverlay();
		if (error != null) {
			dispatchError(context, "OpenOverlay", error);
		}
	}

	public static void openUserProfile(final FREContext context, String userId) {
		getPlayAround(context).openUserProfile(userId, new OpenUserProfileListener() {
			@Override
			public void onSuccess() {
				context.dispatchStatusEventAsync("OpenUserProfile", "");
			}

			@Override
			public void onError(PlayAroundError error) {
				dispatchError(context, "OpenUserProfile", error);
			}
		});
	}

	public static void getAcquaintances(final FREContext context) {
		getPlayAround(context).getAcquaintances(new GetAcquaintancesListener() {
			@Override
			public void onSuccess(List<PlayAroundUser> acquaintances, List<String> userIdsToSendForValidation) {
				JSONArray jsonArray = new JSONArray();
				for (PlayAroundUser user : acquaintances) {
					// Each user is wrapped in PlayaroundUser to get its JSON; the ids list for
					// validation is not used, and with no acquaintances the payload is "[]".
					jsonArray.put(new PlayaroundUser(user).toJSON());
				}
				context.dispatchStatusEventAsync("GetAcquaintances", jsonArray.toString());
			}

			@Override
			public void onError(PlayAroundError error) {
				dispatchError(context, "GetAcquaintances", error);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public static void getAvailableUsers(final FREContext context) {
		getPlayAround(context).getAvailableUsers(new GetAvailableUsersListener() {
			@Override
			public void onError(PlayAroundError error) {
				dispatchError(context, "GetAvailableUsers", error);
			}
		});
	}

	public static void isAcquaintance(final FREContext context, String userId) {
		getPlayAround(context).isUserAcquaintedWith(userId, new IsUserAcquaintedWithListener() {
			@Override
			public void onSuccess(boolean isAcquaintance) {
				// The level is "true" or "false".
				context.dispatchStatusEventAsync("IsAcquaintance", String.valueOf(isAcquaintance));
			}

			@Override
			public void onError(PlayAroundError error) {
				dispatchError(context, "IsAcquaintance", error);
			}
		});
	}

	public static void postAcquaintanceEvent(final FREContext context, final String userId) {
		getPlayAround(context).postAcquaintanceEvent(userId, new PostAcquaintanceEventListener() {
			@Override
			public void onSuccess() {
				// Echoes the userId so ActionScript can tell which post succeeded.
				context.dispatchStatusEventAsync("PostAcquaintanceEvent", userId);
			}

			@Override
			public void onError(PlayAroundError error) {
				dispatchError(context, "PostAcquaintanceEvent", error);
			}
		});
	}

	/**
	 * Requires an earlier setUser with validatesUsersList true; otherwise the listener field is
	 * null.
	 */
	public static void didValidateUsersList(FREContext context, String[] validUsers) {
		((PlayaroundExtensionContext) context).usersListValidationListener.didValidateUsersList(validUsers);
	}
}
