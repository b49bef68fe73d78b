/*
 * Stand-in for the Adobe AIR runtime's FREWrongThreadException, which no registry serves: thrown
 * when ActionScript values are touched outside the thread of the call.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
