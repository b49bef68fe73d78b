/*
 * Stand-in for the Adobe AIR runtime's FREArray, which no registry serves: an ActionScript array.
 */
package com.adobe.fre;

public class FREArray extends FREObject {

	private final FREObject[] elements;

	/** The host's part: an array of the given elements. */
	public FREArray(FREObject... elements) {
		super(elements);
		this.elements = elements;
	}

	public long getLength() {
		return elements.length;
	}

	public FREObject getObjectAt(long index) {
		return elements[(int) index];
	}
}
