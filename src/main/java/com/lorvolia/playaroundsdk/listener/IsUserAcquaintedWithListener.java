/*
 * Success reports whether the user is acquainted; failures arrive through the inherited onError.
 */
package com.lorvolia.playaroundsdk.listener;

public interface IsUserAcquaintedWithListener extends SDKRequestListener {
    void onSuccess(boolean isAcquainted);

}
