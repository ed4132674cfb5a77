// Stand-in for the analytics SDK's missing ProfileAttributes; only its operation kinds are used.
package com.localytics.androidx;

import java.util.Locale;

final class ProfileAttributes
{
    enum ProfileOperation
    {
        ASSIGN, INCREMENT, SETADD, SETREMOVE, DELETE;

        String getAction()
        {
            return name().toLowerCase(Locale.US);
        }
    }
}
