/*
 * Clears the holder's stored state on the background thread and returns no result.
 */
package app.tasks;

public class StateResetTask extends StateAsyncTask {
    public StateResetTask(StateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    protected String doInBackground(Object... voids) {
        stateHolder.setPreviousState(null);
        return null;
    }
}
