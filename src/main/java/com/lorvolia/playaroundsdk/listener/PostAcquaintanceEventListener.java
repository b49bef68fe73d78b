/*
 * Success carries no data; failures arrive through the inherited onError method.
 */
package com.lorvolia.playaroundsdk.listener;

public interface PostAcquaintanceEventListener extends SDKRequestListener {
    void onSuccess();
}
