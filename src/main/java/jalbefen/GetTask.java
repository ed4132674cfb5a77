/*
 * Performs one queued GET on the request worker thread. It works out the real URL, decrypting it
 * first when the task is marked encrypted, and then sends it through the shared client with a
 * GetResponseHandler that reports the result.
 */
package jalbefen;

import com.loopj.android.http.RequestParams;

import app.util.Logger;

class GetTask implements Runnable 
{
	
	final boolean encrypted;
	final String url;
	final RequestParams params;
	final JalbeFenRequest.ResponseHandler handler;
	final Object tag;
	
	
	public void run() 
	{
		String requestUrl;
		if ( this.encrypted ) 
		{
			// Decryption returns null when it fails, and the result is cached, so repeated tasks
			// for the same encrypted URL decrypt it only once.
			requestUrl = JalbeFenRequest.decrypt(url);
		}
		else
		{
			requestUrl = url;
		}
		
		// An unusable URL is reported as a failure with status 0 and no body, and no request is
		// sent.
		if ( requestUrl == null )
		{
			JalbeFenRequest.handleResponse(false, 0, null, tag, handler);
			return;
		}
		
		// params must not be null, because its toString is called here.
		Logger.debug("JalbeFenRequestLoopJ", "get START : " + requestUrl + "\nparams: " + params.toString());
		JalbeFenRequest.client.get(requestUrl, params, new GetResponseHandler(this, requestUrl));
		
	}
	
	GetTask(boolean encrypted, String url, RequestParams params, Object tag, JalbeFenRequest.ResponseHandler handler)
	{
		this.encrypted = encrypted;
		this.url = url;
		this.params = params;
		this.tag = tag;
		this.handler = handler;
	}
}
