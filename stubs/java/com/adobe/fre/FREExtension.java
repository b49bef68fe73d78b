/*
 * Stand-in for the Adobe AIR runtime's FREExtension, which no registry serves: the class that
 * extension.xml names as initializer, through which the AIR runtime starts the extension.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
