/*
 * Base for ad actions: it holds the action's name, type and parameters, plus the advertiser,
 * campaign and advert ids set by configure, and takes the Android context and WS manager from the
 * Presage singleton, fetching them again if they are null. Subclasses implement execute.
 * executeInBackground runs execute on an AsyncTask worker and then hands its string result to
 * executeOnMainThread on the main thread, which does nothing unless overridden.
 */
package io.presage.actions;

import android.content.Context;
import android.os.AsyncTask;

import io.presage.Presage;
import io.presage.datas.Params;
import io.presage.utils.ws.WSManager;

public abstract class AbstractAction implements IAction {

	private Context mContext;
	private String mAdvertId;
	private String mCampaignId;
	private String mAdvertiserId;
	private String mName;
	private String mType;
	private Params mParams;
	private WSManager mWS;

	/**
	 * Context and WS manager are captured from the singleton here; getContext and getWS fetch them
	 * again if they are still null later.
	 */
	public AbstractAction(String name, String type, Params params) {
		this.mName = name;
		this.mType = type;
		this.mParams = params;
		this.mContext = Presage.getInstance().getContext();
		this.setWS(Presage.getInstance().getWS());
	}

	@Override
	public void configure(String advertiserId, String campaignId, String advertId) {
		this.mAdvertiserId = advertiserId;
		this.mCampaignId = campaignId;
		this.mAdvertId = advertId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public Params getParams() {
		return mParams;
	}

	public void setParams(Params params) {
		this.mParams = params;
	}

	public String getAdvertiserId() {
		return mAdvertiserId;
	}

	public void setAdvertiserId(String advertiserId) {
		this.mAdvertiserId = advertiserId;
	}

	public String getCampaignId() {
		return mCampaignId;
	}

	public void setCampaignId(String campaignId) {
		this.mCampaignId = campaignId;
	}

	public String getAdvertId() {
		return mAdvertId;
	}

	public void setAdvertId(String advertId) {
		this.mAdvertId = advertId;
	}

	public Context getContext() {
		if(mContext == null){
			this.mContext = Presage.getInstance().getContext();
		}
		return mContext;
	}

	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

	public WSManager getWS() {
		if(this.mWS == null){
			this.mWS = Presage.getInstance().getWS();
		}
		return mWS;
	}

	public void setWS(WSManager ws) {
		this.mWS = ws;
	}

	@Override
	public void executeInBackground() {
		// The empty-string argument is ignored by doInBackground; AsyncTask.execute has to be
		// called on the main thread.
		new ActionTask(this).execute("");
	}

	public void executeOnMainThread(String results) {
	}

	@Override
	public abstract String execute();

	/**
	 * doInBackground runs the action's execute on a worker thread, and onPostExecute passes that
	 * result to executeOnMainThread on the main thread.
	 */
	class ActionTask extends AsyncTask<String, Void, String> {
		private AbstractAction mAction;

		public ActionTask(AbstractAction action) {
			mAction = action;
		}

		protected String doInBackground(String... args) {
			return mAction.execute();
		}

		protected void onPostExecute(String result) {
			mAction.executeOnMainThread(result);
		}

	}
}
