/*
 * Turns the raw bytes of a redeem response into a JSONObject, either on the caller's thread or on
 * a background worker. Both paths first check the text for a server error and rethrow it on the
 * caller's thread. Text that is not valid JSON makes parse return null and makes parseAsync call
 * onError with null arguments.
 */
package redeem;

import app.util.ErrorResponse;
import app.util.WorkerThread;
import app.result.ResultCallback;
import com.alvolor.sharedlibs.core.ApiException;
import com.alvolor.sharedlibs.core.BinaryPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the response from the {@link RedeemCreditsService}.
 */
public class RedeemResponseParser extends BinaryPayload<JSONObject> {
    
    private static final WorkerThread parserThread = new WorkerThread("RedeemCreditsResponseParserThread");
    
    public RedeemResponseParser(byte[] data) {
        super(data);
    }
    
    public JSONObject parse() {
        // Bytes are decoded with the platform default charset.
        String response = new String(data);
        ApiException ex = new ErrorResponse(response).getResult();
        if (ex != null)
            throw sneakyThrow(ex);
        
        JSONObject ret = null;
        try {
            ret = new JSONObject(response);
        } catch (JSONException e) {
            // DO NOTHING HERE
        }
    
        return ret;
    }
    
    public void parseAsync(final ResultCallback<JSONObject> callback) {
        final String response = new String(data);
        ApiException ex = new ErrorResponse(response).getResult();
        if (ex != null)
            throw sneakyThrow(ex);
        
        parserThread.post(new Runnable() {
            @Override
            public void run() {
                JSONObject ret = null;
                try {
                    ret = new JSONObject(response);
                } catch (JSONException e) {
                    // DO NOTHING HERE
                }
                
                if (ret != null) {
                    try {
                        // Success
                        callback.onSuccess(ret);
                    } catch (Throwable ex) {
                        // Error
                        callback.onError(ex, null);
                    }
                } else {
                    // Error
                    callback.onError(null, null);
                }
            }
        });
    }

    // rethrows the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and the erased cast does nothing at run
        // time, so the original checked exception propagates unchanged; the RuntimeException
        // return type lets callers write throw to end the branch.
        throw (T) thrown;
    }
}
