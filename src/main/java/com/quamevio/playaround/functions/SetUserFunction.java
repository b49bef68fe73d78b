/*
 * Reads arguments 0 to 3 as strings and argument 4 as a boolean and passes all five, with the
 * context, to PlayaroundExtensionContext.setUser before returning null.
 */
package com.quamevio.playaround.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quamevio.playaround.PlayaroundExtensionContext;
import com.quamevio.playaround.utils.FREUtils;

public class SetUserFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Each getter returns null for an index past the end, so a short argument list passes
		// nulls in those positions rather than failing here.
		PlayaroundExtensionContext.setUser(context,FREUtils.getString(args, 0),FREUtils.getString(args, 1),FREUtils.getString(args, 2),FREUtils.getString(args, 3),FREUtils.getBoolean(args, 4));
		return null;
	}

}
