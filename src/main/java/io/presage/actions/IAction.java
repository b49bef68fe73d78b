/*
 * Contract for ad actions, met by AbstractAction: accessors for the context, name, type,
 * parameters and three ids, configure to set those ids in one call, execute for synchronous work,
 * and executeInBackground to run that work off the main thread.
 */
package io.presage.actions;

import android.content.Context;

import io.presage.datas.Params;

public interface IAction {
	public Context getContext() ;
	public void setContext(Context context) ;
	public String getName() ;
	public void setName(String name);
	public String getType() ;
	public void setType(String type);
	public Params getParams();
	public void setParams(Params params);
	public String getAdvertiserId() ;

	public void setAdvertiserId(String advertiserId);
	public String getCampaignId();
	public void setCampaignId(String campaignId) ;
	public String getAdvertId() ;
	public void setAdvertId(String advertId);

	public String execute();
	public void executeInBackground();

	public void configure(String advertiserId, String campaignId,
			String advertId);

	
}
