/*
 * Reads argument 0 as a string array and forwards it, with the context, to
 * PlayaroundExtensionContext.didValidateUsersList, then returns null to the caller.
 */
package com.quamevio.playaround.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quamevio.playaround.PlayaroundExtensionContext;
import com.quamevio.playaround.utils.FREUtils;

public class DidValidateUsersListFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// getStringArray yields null when argument 0 is missing or is not an array, and that null
		// is passed on unchanged.
		PlayaroundExtensionContext.didValidateUsersList(context,FREUtils.getStringArray(args, 0));
		return null;
	}

}
