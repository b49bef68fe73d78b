/*
 * Shared error callback; the SdkRequest type bound makes every request listener extend it.
 */
package com.lorvolia.playaroundsdk.listener;

import com.lorvolia.playaroundsdk.error.PlayAroundError;

public interface SDKRequestListener {
    void onError(PlayAroundError error);
}
