package api;

import app.util.ErrorResponse;
import app.util.SignedParams;
import app.result.ResultCallback;
import com.alvolor.sharedlibs.core.ApiException;
import com.alvolor.sharedlibs.core.GameConfig;
import net.rentarex.ApiRequest;
import net.rentarex.QueryParam;
import net.rentarex.ServerEndpoint;
import net.rentarex.ValueHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the whole game config, analytics networks and flight included.
 */
public final class ConfigClient extends ApiRequest<JSONObject> {

    private final ServerEnvironment environment;

    public ConfigClient(ServerEnvironment environment) {
        this.environment = environment;
    }

    @Override
    protected ServerEndpoint createEndpoint() {
        return new ServerEndpoint(environment.host, getPath());
    }

    @Override
    protected String getPath() {
        return "alvolorPlatform2/getConfig.php";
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
    protected ValueHolder<JSONObject> parseResponse(byte[] data) throws JSONException {
        String response = new String(data);
        ApiException error = new ErrorResponse(response).getResult();
        if (error != null) {
            throw new JSONException(error.toString());
        }
        ValueHolder<JSONObject> holder = new ValueHolder<>();
        holder.value = new JSONObject(response);
        return holder;
    }

    /** The config is parsed on the thread that received it. */
    @Override
    protected void parseAsync(byte[] data, ResultCallback<ValueHolder<JSONObject>> callback) {
        try {
            callback.onSuccess(parseResponse(data));
        } catch (JSONException e) {
            callback.onError(e, null);
        }
    }
}
