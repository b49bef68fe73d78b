/*
 * Returns PlayAround.isCompatible() wrapped as a boolean FREObject; the wrapper yields null
 * instead of throwing if the call is on the wrong thread.
 */
package com.quamevio.playaround.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvolia.playaroundsdk.PlayAround;
import com.quamevio.playaround.utils.FREUtils;

public class IsCompatibleFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return FREUtils.newObject(PlayAround.isCompatible());
	}

}
