/*
 * Relays the SDK's user-list validation to an AIR native extension context and back.
 * validateUsersList keeps the list and callback, then sends the users as a JSON array in a
 * ValidateUsersList status event; didValidateUsersList takes the accepted ids and reports every
 * other listed id to the SDK. Each validateUsersList call replaces the pending list and callback.
 */
package com.quamevio.playaround;

import com.adobe.fre.FREContext;
import com.lorvolia.playaroundsdk.listener.UsersListValidationListener;
import com.lorvolia.playaroundsdk.listener.UsersValidationCompletedListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.quamevio.playaround.utils.FRELog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class PlayaroundUsersListValidationListener implements UsersListValidationListener {

	private List<PlayAroundUser> list;
	private UsersValidationCompletedListener usersValidationCompletedListener;
	private FREContext context;

	public PlayaroundUsersListValidationListener(FREContext context) {
		this.context = context;
	}

	@Override
	public void validateUsersList(List<PlayAroundUser> usersList, UsersValidationCompletedListener listener) {
		this.list = usersList;
		usersValidationCompletedListener = listener;

		FRELog.i("Playaround SDK requires to validate users list, dispatching the corresponding event: " + usersList);
		JSONArray jsonArray = new JSONArray();
		for(PlayAroundUser user : usersList) {
			jsonArray.put(new PlayaroundUser(user).toJSON());
		}
		// After dispose the context is null, so the event is skipped without error.
		if (context != null) context.dispatchStatusEventAsync("ValidateUsersList", jsonArray.toString());
	}

	/**
	 * Call only after validateUsersList, since before that the listener is null. The SDK excludes
	 * the ids it is given, so it gets the ids of the listed users that are not among validUsers.
	 */
	public void didValidateUsersList(String[] validUsers) {
		List<String> validUsersIds = Arrays.asList(validUsers);
		List<String> usersToExcludeIds = new ArrayList<>();
		for (PlayAroundUser user : list) {
			// With listed ids a, b, c and validUsers [a, c], the exclusion list is [b]; valid ids
			// that are not in the list are ignored.
			if (!validUsersIds.contains(user.getId())) {
				usersToExcludeIds.add(user.getId());
			}
		}
		usersValidationCompletedListener.onUsersValidationCompleted(usersToExcludeIds);
	}

	public void dispose() {
		context = null;
	}
}
