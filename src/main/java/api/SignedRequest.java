package api;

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
 * A request signed with the app and device ids whose answer is a JSON object, or the server's
 * error ("Error::<code>::<message>"), which is thrown as a JSONException with its text.
 */
public abstract class SignedRequest<T> extends ApiRequest<T> {

    /** The value the answer stands for. */
    protected abstract T parse(JSONObject json);

    @Override
    protected ArrayList<QueryParam> getParamList() {
        return new SignedParams()
                .put("appName", GameConfig.getAppId())
                .put("uid", GameConfig.getDeviceId())
                .build("uid");
    }

    @Override
    protected ValueHolder<T> parseResponse(byte[] data) throws JSONException {
        String response = new String(data);
        ApiException error = new ErrorResponse(response).getResult();
        if (error != null) {
            throw new JSONException(error.toString());
        }
        ValueHolder<T> holder = new ValueHolder<>();
        holder.value = parse(new JSONObject(response));
        return holder;
    }

    /** The answer is small, so it is parsed on the thread that received it. */
    @Override
    protected void parseAsync(byte[] data, ResultCallback<ValueHolder<T>> callback) {
        try {
            callback.onSuccess(parseResponse(data));
        } catch (JSONException e) {
            callback.onError(e, null);
        }
    }
}
