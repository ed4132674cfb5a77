package jalbefen;

import com.loopj.android.http.RequestParams;

import app.util.Logger;

/**
 * Runs on the shared worker thread and mirrors GetTask, but sends through client.post.
 */
class PostTask implements Runnable 
{
	
	final boolean encrypted;
	final String url;
	final RequestParams params;
	final JalbeFenRequest.ResponseHandler handler;
	final Object tag;
	
	public void run() 
	{
		String temp_url;
		if ( this.encrypted ) 
		{
			temp_url = JalbeFenRequest.decrypt(url);
		}
		else
		{
			temp_url = url;
		}
		
		// The resolved URL is passed on so the response handler logs the decrypted address rather
		// than the encrypted one.
		final String tmpUrl = temp_url;
		if ( tmpUrl == null )
		{
			JalbeFenRequest.handleResponse(false, 0, null, tag, handler);
			return;
		}
		
		Logger.debug("JalbeFenRequestLoopJ", "post START : " + tmpUrl + "\nparams: " + params.toString());

		
		JalbeFenRequest.client.post(temp_url, params, new PostResponseHandler(this, tmpUrl));
		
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
