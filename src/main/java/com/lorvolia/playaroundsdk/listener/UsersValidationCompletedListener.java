package com.lorvolia.playaroundsdk.listener;

import java.util.List;

public interface UsersValidationCompletedListener {
    /**
     * Called with the id list produced by validating a users list.
     */
    void onUsersValidationCompleted(List<String> idsFilter);
}
