/*
 * Ignores its arguments, calls PlayaroundExtensionContext.getAcquaintances with the context and
 * returns null to the caller.
 */
package com.quamevio.playaround.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quamevio.playaround.PlayaroundExtensionContext;

public class GetAcquaintancesFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		PlayaroundExtensionContext.getAcquaintances(context);
		return null;
	}

}
