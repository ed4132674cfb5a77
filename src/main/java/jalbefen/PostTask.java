/*
 * Performs one queued POST on the request worker thread. It resolves the target URL, decrypting it
 * first if the task is flagged, and then posts the params through the shared client with a
 * PostResponseHandler that reports the outcome.
 */
package jalbefen;

import com.loopj.android.http.RequestParams;

import app.util.Logger;

class PostTask implements Runnable 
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
			// Returns null if decryption fails; a successful result is cached for any later task
			// with the same encrypted string.
			requestUrl = JalbeFenRequest.decrypt(url);
		}
		else
		{
			requestUrl = url;
		}
		
		// Without a URL, the handler gets a failure with status 0 and a null body, and nothing is
		// posted.
		if ( requestUrl == null )
		{
			JalbeFenRequest.handleResponse(false, 0, null, tag, handler);
			return;
		}
		
		// params must be non-null, because toString is called on it here.
		Logger.debug("JalbeFenRequestLoopJ", "post START : " + requestUrl + "\nparams: " + params.toString());

		
		JalbeFenRequest.client.post(requestUrl, params, new PostResponseHandler(this, requestUrl));
		
	}
	
	PostTask(boolean encrypted, String url, RequestParams params, Object tag, JalbeFenRequest.ResponseHandler handler)
	{
		this.encrypted = encrypted;
		this.url = url;
		this.params = params;
		this.tag = tag;
		this.handler = handler;
	}
}
