/*
 * Success delivers acquaintances and ids to send for validation; failures arrive through the
 * inherited onError.
 */
package com.lorvolia.playaroundsdk.listener;

import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;

import java.util.List;

public interface GetAcquaintancesListener extends SDKRequestListener {
    void onSuccess(List<PlayAroundUser> acquaintances, List<String> userIdsToSendForValidation);
}
