/*
 * Receives a notice when a web call fails with bad credentials.
 */
package com.lorvolia.playaroundsdk.service;

public interface WebServiceDelegate {
    void didGetBadCredentials();
}
