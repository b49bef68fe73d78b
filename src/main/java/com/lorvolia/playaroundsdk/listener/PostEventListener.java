/*
 * An empty interface with no methods and no SDKRequestListener parent.
 */
package com.lorvolia.playaroundsdk.listener;

public interface PostEventListener {
}
