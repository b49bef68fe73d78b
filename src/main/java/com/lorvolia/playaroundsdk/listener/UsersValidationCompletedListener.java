package com.lorvolia.playaroundsdk.listener;

import java.util.List;

public interface UsersValidationCompletedListener {
    /**
     * Called with the ids of the users to exclude, produced by validating a users list.
     */
    void onUsersValidationCompleted(List<String> usersToExcludeIds);
}
