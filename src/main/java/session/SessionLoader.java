package session;

import app.util.ErrorResponse;
import app.util.SignedParams;
import app.result.ResultCallback;
import com.alvolor.sharedlibs.core.ApiException;
import com.alvolor.sharedlibs.core.GameConfig;
import net.rentarex.ApiRequest;
import net.rentarex.QueryParam;
import net.rentarex.ValueHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the server session of this device.
 */
public final class SessionLoader extends ApiRequest<Session> {

    @Override
    protected String getPath() {
        return "alvolorPlatform2/session.php";
    }

    @Override
    protected ArrayList<QueryParam> getParamList() {
        return new SignedParams()
                .put("appName", GameConfig.getAppId())
                .put("uid", GameConfig.getDeviceId())
                .build("uid");
    }

    /**
     * A server error ("Error::<code>::<message>") is thrown as a JSONException with its text.
     */
    @Override
    protected ValueHolder<Session> parseResponse(byte[] data) throws JSONException {
        String response = new String(data);
        ApiException error = new ErrorResponse(response).getResult();
        if (error != null) {
            throw new JSONException(error.toString());
        }
        ValueHolder<Session> holder = new ValueHolder<>();
        holder.value = new Session(new JSONObject(response));
        return holder;
    }

    /** The response is small, so it is parsed on the thread that received it. */
    @Override
    protected void parseAsync(byte[] data, ResultCallback<ValueHolder<Session>> callback) {
        try {
            callback.onSuccess(parseResponse(data));
        } catch (JSONException e) {
            callback.onError(e, null);
        }
    }
}
