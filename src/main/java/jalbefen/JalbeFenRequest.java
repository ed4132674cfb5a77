package jalbefen;

import app.errorlog.ErrorLogger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import crypto.AesCrypto;
import eventbus.EventBus;
import app.util.Logger;
import app.util.WorkerThread;

/**
 * Entry point for asynchronous GET and POST. All requests share one static worker thread and one
 * static client, so timeouts apply to every request.
 */
public class JalbeFenRequest {

	/**
	 * Create an instance of this interface to handle String responses
	 */
	public static interface StringResponseHandler extends ResponseHandler
	{
		/**
		 * 
		 * @param success
		 * @param statusCode HTTP status code
		 * @param response string response
		 * @param tag 
		 */
		public void handle(boolean success, int statusCode, String response, Object tag);
	}
	
	/**
	 * Create an instance of this interface to handle response and receive the response in byte[] 
	 *
	 */
	public static interface BinaryResponseHandler extends ResponseHandler
	{
		/**
		 * 
		 * @param success
		 * @param statusCode HTTP status code
		 * @param bytes raw byte data
		 * @param tag 
		 */
		public void handle(boolean success, int statusCode, byte[] bytes, Object tag);
	}
	
	/**
	 * Not meant to used directly. Use StringResponseHandler or BinaryResponseHandler instead.
	 *
	 */
	public static interface ResponseHandler
	{
		
	}
	
	/**
	 * Set up only once, together with the worker thread, and shared by every task and response
	 * handler in the package.
	 */
	static AsyncHttpClient client; 
	/**
	 * Maps an encrypted URL to its decrypted form so each distinct URL is decrypted once. Failures
	 * are not cached.
	 */
	private static ConcurrentHashMap<String, String> decryptCache = new ConcurrentHashMap<String, String>();
	
	/**
	 * Also serves as the initialization flag: while null, neither the client nor the timeouts have
	 * been set up.
	 */
	private static WorkerThread thread;
	
	/**
	 * Constructor
	 */
	public JalbeFenRequest()
	{
		// Only the first instance creates the thread and client and applies the 60 default
		// timeout. Later instances change nothing.
		if ( thread == null )  
		{
			thread = new WorkerThread("JalbeFenRequestThread");
			client = new AsyncHttpClient();
			setTimeout(60);
		}
	}

	/**
	 * Returns null if decryption throws. Nothing is cached then, so the next call with the same
	 * text tries again.
	 */
	static String decrypt(String encryptedText)
	{
		String payload = JalbeFenRequest.decryptCache.get(encryptedText);
		if ( payload == null )
		{
			try
			{
				payload = AesCrypto.decrypt("AES_KEY_PLACEHOLDER", encryptedText);
				JalbeFenRequest.decryptCache.put(encryptedText, payload);
			}
			catch( Exception e ) {
				ErrorLogger.getInstance().logException("AES ERROR", "JalbeFenRequestLoopJ", e);
			}
		}
		
		return payload;
	}
	
	/**
	 * Asynchronously request for GET data.
	 * @param url URL of the server
	 * @param encrypted specifies if the url is encrypted and has to be decrypted first. 
	 * @param params key value pair containing the attributes of the request parameters.  
	 * @param tag accepts any object to be used in the callback.
	 * @param handler the response handler.
	 */
	public static void getAsync(String url, boolean encrypted, HashMap params, Object tag, JalbeFenRequest.ResponseHandler handler) {
		if ( thread == null ) 
			ensureInitialized();
		
		// The map is wrapped here on the caller's thread. Decryption and the actual request wait
		// until the worker thread runs the task.
		RequestParams requestParams = new RequestParams(params);
		
		GetTask task = new GetTask(encrypted, url, requestParams, tag, handler);
		
		thread.post(task);
	}
	
	/**
	 * Asynchronous GET without a tag. Same as getAsync with a null tag.
	 * @param url URL of the server
	 * @param encrypted
	 * @param params
	 * @param handler
	 */ 
	public static void get(String url, boolean encrypted, HashMap params, JalbeFenRequest.ResponseHandler handler)
	{
		getAsync(url, encrypted, params, null, handler);
	}
	
	
	/**
	 * Called with success false on failure too. A handler of neither subtype gets no callback.
	 */
	static void handleResponse(boolean success, int statusCode, byte[] responseBody, Object tag, JalbeFenRequest.ResponseHandler handler)
	{
		try {
			if ( handler instanceof StringResponseHandler )
			{
				// Stays null when there is no body, and the string handler then receives null. The
				// event is posted only when a body exists.
				String responseString = null;
				if ( responseBody != null )
				{
					responseString = new String(responseBody, "UTF-8");
					EventBus.getInstance().post("com.alvolor.pictoword.events.loopj.http.response.done", null, responseString);
				}
				Logger.debug("JalbeFenRequestLoopJ", "responseString: " + responseString);
				
				((StringResponseHandler)handler).handle(success, statusCode, responseString, tag);
			}
			else if ( handler instanceof BinaryResponseHandler )
			{
				((BinaryResponseHandler)handler).handle(success, statusCode, responseBody, tag);
			}
			
		} catch (UnsupportedEncodingException e1) {
			// Java always supports UTF-8, but if this branch runs, the handler is still called
			// exactly once, with success false and no data.
			Logger.debug("JalbeFenRequestLoopJ", "UnsupportedEncodingException : " + e1.getMessage());
			if ( handler instanceof StringResponseHandler )
			{
				((StringResponseHandler)handler).handle(false, statusCode, null, tag);
			}
			else if ( handler instanceof BinaryResponseHandler )
			{
				((BinaryResponseHandler)handler).handle(false, statusCode, null, tag);
			}
			e1.printStackTrace();
		}
	}
	
	
	
	/**
	 * Creating an instance is what builds the shared thread and client, so the object itself is
	 * discarded.
	 */
	public static synchronized void ensureInitialized()
	{
		if ( thread == null ) 
		{
			new JalbeFenRequest();
		}
	}
	
	/**
	 * Asynchronously request for POST data.
	 * @param url URL of the server
	 * @param encrypted specifies if the url is encrypted and has to be decrypted first. 
	 * @param params key value pair containing the attributes of the request parameters.
	 * @param tag accepts any object to be used in the callback. 
	 * @param handler the response handler.
	 */
	public static void postAsync(String url, boolean encrypted, HashMap params, Object tag, JalbeFenRequest.ResponseHandler handler)
	{
		if ( thread == null ) 
			ensureInitialized();
		
		RequestParams requestParams = new RequestParams(params);
		PostTask task = new PostTask(encrypted, url, requestParams, tag, handler);
		
		thread.post(task);
	}
	
	/**
	 * Sets the timeout for all the requests. 0 means 60, values below 20 are raised to 20.
	 * @param timeout
	 */
	public static void setTimeout(int timeout) 
	{
		if ( thread == null ) 
			ensureInitialized();
		
		// Examples: 0 becomes 60, 5 and any negative value become 20, and 45 stays 45. The same
		// value is applied to all three client timeouts.
		if ( timeout == 0 )
		{
			timeout = 60;
		}
		else if ( timeout < 20 )
		{
			timeout = 20;
		}
		// The client takes milliseconds.
		timeout *= 1000;
		client.setTimeout(timeout);
		client.setConnectTimeout(timeout);
		client.setResponseTimeout(timeout);
	}
}
