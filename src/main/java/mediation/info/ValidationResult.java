/*
 * Result that starts valid and becomes invalid once setError is called. toString appends the error
 * only in the invalid case.
 */
package mediation.info;

import error.IronSourceError;

public class ValidationResult {
    private boolean valid = true;
    private IronSourceError error = null;

    /**
     * Any call, even with a null error, makes the result invalid, and no method switches it back.
     */
    public void setError(IronSourceError error) {
        valid = false;
        this.error = error;
    }

    @Override
    public String toString() {

        if (isValid()) {
            return "valid:" + valid;
        } else {
            return "valid:" + valid + ", IronSourceError:" + error;
        }
    }

    public IronSourceError getError() {
        return error;
    }

    public boolean isValid() {
        return valid;
    }
}
