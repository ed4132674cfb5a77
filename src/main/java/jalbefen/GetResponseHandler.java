/*
 * Takes the async HTTP client's result for one GET and passes it back through the shared response
 * dispatcher, together with the tag and handler of the task that issued it.
 */
package jalbefen;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.util.Logger;

/**
 * Routes both outcomes to JalbeFenRequest.handleResponse. The url is kept only for logging.
 */
class GetResponseHandler extends AsyncHttpResponseHandler {

	final GetTask task;
	final String url;
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) 
	{
		// Logs the decrypted URL that was actually requested, not the possibly encrypted one
		// stored in the task.
		Logger.debug("JalbeFenRequestLoopJ", "get onSuccess :" + url);
		JalbeFenRequest.handleResponse(true, statusCode, responseBody, task.tag, task.handler);
	}

	GetResponseHandler(GetTask task, String url) {
		this.task = task;
		this.url = url;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponseBody, Throwable e) 
	{
		// The error body may be null, and the Throwable is not passed on, so handlers see only the
		// failure flag and the status code.
		JalbeFenRequest.handleResponse(false, statusCode, errorResponseBody, task.tag, task.handler);
	}
	
}
