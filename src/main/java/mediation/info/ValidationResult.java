package mediation.info;

public class ValidationResult {
    private boolean valid = true;
    private d8.b_2 error = null;

    /**
     * Any call marks the result invalid, even with a null error. No method sets it back to valid.
     */
    public void setError(d8.b_2 error) {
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

    public d8.b_2 getError() {
        return error;
    }

    public boolean isValid() {
        return valid;
    }
}
