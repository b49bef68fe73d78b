/*
 * Reads argument 0 as a string and passes it, with the context, to
 * PlayaroundExtensionContext.postAcquaintanceEvent; it returns null, and a missing argument
 * arrives as null.
 */
package com.quamevio.playaround.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quamevio.playaround.PlayaroundExtensionContext;
import com.quamevio.playaround.utils.FREUtils;

public class PostAcquaintanceEventFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		PlayaroundExtensionContext.postAcquaintanceEvent(context,FREUtils.getString(args, 0));
		return null;
	}

}
