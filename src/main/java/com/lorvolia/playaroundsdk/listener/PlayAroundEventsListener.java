/*
 * Callbacks asking the host to refresh acquaintances or start a game with a given user id.
 */
package com.lorvolia.playaroundsdk.listener;

public interface PlayAroundEventsListener {
    void needsAcquaintancesRefresh();
    void shouldStartNewGameWithUser(String userId);
}
