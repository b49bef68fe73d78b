/*
 * Receives a users list to validate, plus the listener that takes the resulting ids to exclude.
 */
package com.lorvolia.playaroundsdk.listener;

import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;

import java.util.List;

public interface UsersListValidationListener {
    void validateUsersList(List<PlayAroundUser> users, UsersValidationCompletedListener listener);
}
