/*
 * A standalone success and error callback pair that does not extend SDKRequestListener.
 */
package com.lorvolia.playaroundsdk.listener;

import com.lorvolia.playaroundsdk.error.PlayAroundError;

public interface OpenUserProfileListener {
    void onSuccess();
    void onError(PlayAroundError playAroundError);
}
