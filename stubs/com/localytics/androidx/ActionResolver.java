// Stand-in for the analytics SDK's missing ActionResolver: the profile attribute scope ("LogLevel"),
// the campaign action listener, and the library version.
package com.localytics.androidx;

final class ActionResolver
{
    enum LogLevel
    {
        APPLICATION("app");

        private final String value;

        LogLevel(String value)
        {
            this.value = value;
        }

        String getValue()
        {
            return value;
        }
    }

    /**
     * Receives the actions (URLs) a campaign fires.
     */
    interface ActionListener extends Logger.LogManager
    {
    }

    static Logger.LogManager getLogManager()
    {
        return Localytics.getInstance().getCampaignHandler();
    }

    static String getLibraryVersion()
    {
        return LibraryConstants.version;
    }
}
