package com.lorvolia.playaroundsdk.listener;

/**
 * Callback when GET available users web service call ends
 */
public interface GetAvailableUsersListener extends SDKRequestListener {
}
