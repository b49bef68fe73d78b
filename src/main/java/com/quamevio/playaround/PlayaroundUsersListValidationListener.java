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
		// Kept so didValidateUsersList can answer later. A new request before that answer replaces
		// both the list and the listener.
		this.list = usersList;
		usersValidationCompletedListener = listener;

		FRELog.i("Playaround SDK requires to validate users list, dispatching the corresponding event: " + usersList);
		JSONArray jsonArray = new JSONArray();
		for(PlayAroundUser user : usersList) {
			jsonArray.put(new PlayaroundUser(user).toJSON());
		}
		// After dispose the context is null, so no event is sent.
		if (context != null) context.dispatchStatusEventAsync("ValidateUsersList", jsonArray.toString());
	}

	/**
	 * Call only after validateUsersList, since before that the listener is null. The ids are
	 * copied into a modifiable ArrayList.
	 */
	public void didValidateUsersList(String[] validUsers) {
		usersValidationCompletedListener.onUsersValidationCompleted(new ArrayList<>(Arrays.asList(validUsers)));
	}

	public void dispose() {
		context = null;
	}
}
