/*
 * Base for background tasks that share a previous-state holder and report completion to one
 * listener, which TaskQueue uses to run them one after another.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class StateAsyncTask extends AsyncTask<Object, Void, String> {

    protected final StateHolder stateHolder;
    private TaskListener listener;
    public interface StateHolder {
        public void setPreviousState(JSONObject state);
        public JSONObject getPreviousState();
    }

    public StateAsyncTask(StateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }

    /**
     * Runs on the main thread after doInBackground. Subclasses that override it call super, or a
     * queue waiting on the listener never moves on.
     */
    @Override
    protected void onPostExecute(String result) {
        if (listener != null)
            listener.onTaskFinished(this);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * An AsyncTask can execute only once, so each task instance is run through here a single time.
     */
    public void runOn(ThreadPoolExecutor executor) {
        this.executeOnExecutor(executor);
    }

    public interface TaskListener {
        public void onTaskFinished(StateAsyncTask task);
    }
}
