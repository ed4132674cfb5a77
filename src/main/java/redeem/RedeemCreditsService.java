/*
 * Sends the redeem-credits request for this app and device and parses the reply into a JSONObject
 * through RedeemResponseParser. The request carries appName and uid, read from GameConfig when the
 * service is constructed and signed through SignedParams. load moves the inherited request onto a
 * dedicated worker thread, while parseResponse and parseAsync wrap the parser's result in a
 * ValueHolder for the caller.
 */
package redeem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SignedParams;
import app.util.WorkerThread;
import app.result.ResultCallback;
import com.alvolor.sharedlibs.core.GameConfig;
import net.rentarex.ApiRequest;
import net.rentarex.QueryParam;
import net.rentarex.ValueHolder;

/**
 * Represents a service call.
 */
public final class RedeemCreditsService extends ApiRequest<JSONObject> {
    
    private static final WorkerThread serviceThread = new WorkerThread("RedeemCreditsServiceThread");
    
    /**
     * Both values are captured once, when the service is constructed.
     */
    public final String appName = GameConfig.getAppId();
    public final String uid = GameConfig.getDeviceId();
    
    @Override
    protected ArrayList<QueryParam> getParamList() {
    
        return new SignedParams()
                .put("appName", appName)
                .put("uid", uid)
                .build("uid");
    }
 
    @Override
    protected ValueHolder<JSONObject> parseResponse(byte[] data) {
        @SuppressWarnings("rawtypes")
        ValueHolder holder = new ValueHolder();
        // A body that is not valid JSON gives a null value, and a server error body makes parse
        // throw.
        holder.value = new RedeemResponseParser(data).parse();
        return holder;
    }
    
    @Override
    protected void parseAsync(byte[] data, final ResultCallback<ValueHolder<JSONObject>> callback) {
        RedeemResponseParser parser = new RedeemResponseParser(data);
        parser.parseAsync(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                ValueHolder holder = new ValueHolder();
                holder.value = result;
                // Results are rewrapped so callers get the same ValueHolder shape as from
                // parseResponse; on error the wrapped value can be null.
                callback.onSuccess(holder);
            }
    
            @Override
            public void onError(Throwable t, JSONObject result) {
                ValueHolder holder = new ValueHolder();
                holder.value = result;
                callback.onError(t, holder);
            }
        });
    }
    
    @Override
    public void load() {
        
        RedeemCreditsService.serviceThread.post(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches ApiRequest.load from inside the runnable; a
                // plain load() would call this override and re-post without end.
                RedeemCreditsService.super.load();
            }
        });
    }
    
    /**
     * @return the relative path to the service.
     */
    @Override
    protected String getPath() {
        return "alvolorPlatform2/redeemCredits.php";
    }
}
