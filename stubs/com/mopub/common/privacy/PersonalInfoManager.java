package com.mopub.common.privacy;

/**
 * Stand-in for MoPub's consent manager (not served here): keeps whether the user consented.
 */
public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
