package network;

/**
 * Stand-in for the outside networking library's Request type, which app.callback.RequestCallback
 * names only as a parameter type.
 */
public class Request {
}
