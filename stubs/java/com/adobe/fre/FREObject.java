/*
 * Stand-in for the Adobe AIR runtime's FREObject, which no registry serves: an ActionScript value
 * handed between ActionScript and the extension, here a plain Java value.
 */
package com.adobe.fre;

public class FREObject {

	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	/**
	 * ActionScript classes need the AIR runtime, which this stand-in does not have.
	 */
	public static FREObject newObject(String className, FREObject[] args) throws FREWrongThreadException {
		throw new UnsupportedOperationException("No ActionScript class " + className + " without the AIR runtime");
	}

	public boolean getAsBool() {
		return (Boolean) value;
	}

	public double getAsDouble() {
		return ((Number) value).doubleValue();
	}

	public String getAsString() {
		return (String) value;
	}

	public int getAsInt() {
		return ((Number) value).intValue();
	}
}
