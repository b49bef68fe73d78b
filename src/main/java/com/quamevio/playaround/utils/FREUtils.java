/*
 * Converts between Java values and FREObject arguments and results without letting exceptions
 * escape: each helper prints the stack trace of a caught failure and returns null instead. The
 * newObject overloads wrap a boolean, double, string or int, or build an instance of a named class
 * from arguments. The getters read one entry of an argument array by index and return null when
 * the array is null, too short, or the conversion fails.
 */
package com.quamevio.playaround.utils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class FREUtils {
	/**
	 * Only FREWrongThreadException is caught here; in that case null is returned instead of a
	 * wrapped value, and the same holds for the double, string and int overloads below.
	 */
	public static FREObject newObject( boolean b ){
		FREObject result = null;
		try {
			result = FREObject.newObject(b);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static FREObject newObject( double d ){
		FREObject result = null;
		try {
			result = FREObject.newObject(d);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static FREObject newObject( String s ){
		FREObject result = null;
		try {
			result = FREObject.newObject(s);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static FREObject newObject( int i ){
		FREObject result = null;
		try {
			result = FREObject.newObject(i);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Unlike the primitive overloads, this catches every Exception, so any failure to build the
	 * named class ends in null.
	 */
	public static FREObject newObject( String clazz, FREObject[] args ){
		FREObject result = null;
		try {
			result = FREObject.newObject(clazz, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static Boolean getBoolean( FREObject[] args, int index ){
		Boolean result = null;
		// The check covers a null or short array, e.g. index 4 with three arguments returns null
		// without touching the array; getAsBool's result is boxed into the Boolean.
		if( args != null && args.length > index ){
			try {
				result = args[index].getAsBool();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public static Double getDouble( FREObject[] args, int index ){
		Double result = null;
		if( args != null && args.length > index ){
			try {
				result = args[index].getAsDouble();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public static String getString( FREObject[] args, int index ){
		String result = null;
		if( args != null && args.length > index ){
			try {
				result = args[index].getAsString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public static Integer getInteger( FREObject[] args, int index ){
		Integer result = null;
		if( args != null && args.length > index ){
			try {
				result = args[index].getAsInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * A failed cast to FREArray returns null, but a failure on an element returns the already
	 * allocated array with that and later entries left null; e.g. three elements give a String[3].
	 */
	public static String[] getStringArray( FREObject[] args, int index ){
		FREArray array;
		String[] result = null;
		if( args != null && args.length > index ){
			try {
				array = (FREArray) args[index];
				// getLength returns a long, narrowed to int here to size the array.
				result = new String[(int) array.getLength()];
				for( int i = 0; i < array.getLength(); i ++ ){
					result[i] = array.getObjectAt(i).getAsString();
				}
			} catch( Exception e ){
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
