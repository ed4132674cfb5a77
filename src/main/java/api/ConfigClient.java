/*
 * Requests the config path on the chosen environment's host and returns the answer's JSON object
 * unchanged, while SignedRequest supplies the signed app and device params and turns a server
 * error into an exception.
 */
package api;

import net.rentarex.ServerEndpoint;

import org.json.JSONObject;

/**
 * Fetches the whole game config, analytics networks and flight included.
 */
public final class ConfigClient extends SignedRequest<JSONObject> {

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
    protected JSONObject parse(JSONObject json) {
        return json;
    }
}
