/*
 * Declares an empty utility class that has no members.
 */
package com.lorvolia.playaroundsdk.util;

public class PlayAroundAppUtil {
}
