package com.quamevio.playaround;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.quamevio.playaround.utils.FRELog;

/**
 * Initializer named by extension.xml: the AIR runtime starts the extension through it.
 */
public class PlayaroundExtension implements FREExtension {

	@Override
	public void initialize() {
		FRELog.i("Playaround extension initialized");
	}

	@Override
	public FREContext createContext(String contextType) {
		return new PlayaroundExtensionContext();
	}

	@Override
	public void dispose() {
		FRELog.i("Playaround extension disposed");
	}
}
