// Stand-in for the analytics SDK's obfuscated facade r0_2 that the app calls (Application,
// app/game/NotifRewardManager): static calls on the one SDK core, Localytics.
package com.localytics.androidx;

import android.app.Application;
import android.content.Intent;

public final class r0_2
{
    /** Opts the user out of data collection (true) or back in (false). */
    public static void l(boolean optedOut) { Localytics.getInstance().setOptedOut(optedOut); }

    /** Integrates the SDK with the application. */
    public static void j(Application application) { Localytics.getInstance().integrate(application); }

    /** Turns location monitoring on or off. */
    public static void q(boolean enabled) { Localytics.getInstance().setLocationEnabled(enabled); }

    /** Sets the customer id. */
    public static void n(String customerId) { Localytics.getInstance().setCustomerId(customerId); }

    /** Opens a session. */
    public static void k() { Localytics.getInstance().startSession(); }

    /** Uploads what is pending. */
    public static void v() { Localytics.getInstance().flushUploads(); }

    /** Reports that the user opened the push notification the intent carries. */
    public static void h(Intent intent) { Localytics.getInstance().handlePushOpened(intent); }
}
