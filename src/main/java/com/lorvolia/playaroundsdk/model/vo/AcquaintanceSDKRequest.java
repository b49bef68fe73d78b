package com.lorvolia.playaroundsdk.model.vo;

import com.lorvolia.playaroundsdk.listener.SDKRequestListener;

/**
 * Request exposing its listener as a generic {@link SDKRequestListener}
 */
public interface AcquaintanceSDKRequest {

    /**
     * Lets get and check requests expose their listener through one shared type.
     */
    SDKRequestListener getAcquaintancesListener();
}
