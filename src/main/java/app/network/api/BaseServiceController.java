/*
 * Subclasses supply headers, base URL, app id and API class; createController stores the app id in
 * SessionStore, attaches the headers to the config, and keeps the API object that ApiClient
 * returns in api.
 */
package app.network.api;

import android.util.Pair;

import java.util.ArrayList;

import app.login.ApiClient;
import app.login.ApiConfig;
import app.login.SessionStore;

public abstract class BaseServiceController<T>
{
	/**
	 * Null until createController has run.
	 */
	protected T api;

	public void createController()
	{
		SessionStore.getInstance().setUserId(getAppId());

		ApiConfig client = getServerConfig();
		client.setHeaders(getHeaders());

		api = ApiClient.configure(client).execute(this);
	}

	protected ApiConfig getServerConfig()
	{
		return new ApiConfig.Builder(2, getBaseUrl(), "1", false).build();
	}

	protected abstract ArrayList<Pair<String, String>> getHeaders();

	protected abstract String getBaseUrl();

	protected abstract String getAppId();

	public abstract Class<T> getApiRequest();
}
