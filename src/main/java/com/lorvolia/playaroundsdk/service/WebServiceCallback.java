package com.lorvolia.playaroundsdk.service;

import com.lorvolia.playaroundsdk.error.PlayAroundError;

/**
 * Web Service Callback
 */
public interface WebServiceCallback<T> {
    /**
     * Function called when the WebService returns the value T.
     *
     * @param t The value returned by the WebService.
     */
    void success(T t);

    /**
     * Function called when the WebService did not return the wanted value.
     *
     * @param error The error returned by the WebService.
     */
    void failure(PlayAroundError error);
}
