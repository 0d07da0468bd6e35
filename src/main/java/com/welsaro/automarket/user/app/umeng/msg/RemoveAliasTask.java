/*
 * Removes a Umeng push alias off the main thread. doInBackground calls PushAgent.removeAlias with
 * the stored alias and type, and onPostExecute logs the result only when it is true.
 */
package com.welsaro.automarket.user.app.umeng.msg;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;
import com.ixmelix.app.lib.utils.LogUtil;

public class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

	private String alias;
	private String aliasType;
	private PushAgent mPushAgent;
	
	public RemoveAliasTask(String aliasString, String aliasTypeString, PushAgent mPushAgent) {
        this.alias = aliasString;
        this.aliasType = aliasTypeString;
        this.mPushAgent = mPushAgent;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null agent yields false. Any exception is printed and also turned into false, so
		// callers see only true or false.
		try {
			if(mPushAgent != null)
			    return mPushAgent.removeAlias(alias, aliasType);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Boolean.TRUE.equals handles a null result without unboxing it.
		if(Boolean.TRUE.equals(result)) {
			LogUtil.e("umengPushMessage_result:" + result);
		}
	}

}
