/*
 * Takes the async HTTP client's result for one POST and passes it to the shared response
 * dispatcher, together with the originating task's tag and handler.
 */
package jalbefen;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.util.Logger;

class PostResponseHandler extends AsyncHttpResponseHandler {

	final PostTask task;
	final String url;

	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) 
	{
		// url is the decrypted address the request was sent to; it is used only in this log line.
		Logger.debug("JalbeFenRequestLoopJ", "post onSuccess :" + url);
		JalbeFenRequest.handleResponse(true, statusCode, responseBody, task.tag, task.handler);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponseBody, Throwable e) 
	{
		// Only the failure flag, the status code and a body that may be null reach the handler;
		// the Throwable is dropped.
		JalbeFenRequest.handleResponse(false, statusCode, errorResponseBody, task.tag, task.handler);
	}

	PostResponseHandler(PostTask task, String url) {
		this.task = task;
		this.url = url;
	}
	
}
