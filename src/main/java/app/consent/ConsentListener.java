package app.consent;

public interface ConsentListener {

    /**
     * When the consent is updated, this is called.
     */
    void updateUserDidProvideConsent(boolean consentGiven);

}
