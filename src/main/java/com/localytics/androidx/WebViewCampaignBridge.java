package com.localytics.androidx;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An interface used by JavaScript to interact with the device.
 */
final public class WebViewCampaignBridge {
    private final WebViewBridgeActions actions;
    private final AgentDelegate dataSource;
    private final WebViewCampaign campaign;
    /**
     * Only the constructor fills this, and at most once. It stays without keys when the window is
     * null, the API level is 28 or lower, the campaign is neither a full in-app nor an inbox
     * campaign, or reflection fails.
     */
    private JSONObject gestureInsets = new JSONObject();
    private LiveLogger logger;
    /**
     * Stays null until setConfiguration is called. Until then the video threshold falls back to
     * 70, and the top inset is cleared only for inbox campaigns.
     */
    private WebViewCampaignConfiguration configuration = null;

    /**
     * Gesture insets are read once here. Later inset changes on the window never reach the page.
     */
    WebViewCampaignBridge(WebViewBridgeActions actions,
                          AgentDelegate dataSource, WebViewCampaign campaign,
                          Window window,
                          LiveLogger logger) {
        this.actions = actions;
        this.dataSource = dataSource;
        this.campaign = campaign;
        this.logger = logger;

        // Gesture insets are read through reflection and only for full screen in-app and inbox campaigns
        if (window != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && ((campaign instanceof InAppCampaign && "full".equals(((InAppCampaign) campaign).getDisplayLocation())) || campaign instanceof InboxCampaign)) {
            // The root insets can be null, for example while the decor view is not attached. In
            // that case nothing is stored.
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                try {
                    // The method and the left, bottom, top and right fields are looked up by name
                    // at run time. Any missing name or access failure lands in the Throwable catch
                    // below.
                    Method getSystemGestureInsets = insets.getClass().getDeclaredMethod("getSystemGestureInsets");
                    Object gestureInsets = getSystemGestureInsets.invoke(insets);
                    Class<?> gestureInsetsClass = gestureInsets.getClass();
                    Field left = gestureInsetsClass.getDeclaredField("left");
                    // Keys are stored one at a time. A failure on a later field leaves the earlier
                    // values in place; for example, only "left" is kept if "bottom" cannot be
                    // read.
                    this.gestureInsets.put("left", left.getInt(gestureInsets));
                    Field bottom = gestureInsetsClass.getDeclaredField("bottom");
                    bottom.getInt(gestureInsets);
                    this.gestureInsets.put("bottom", bottom.getInt(gestureInsets));
                    Field top = gestureInsetsClass.getDeclaredField("top");
                    top.getInt(gestureInsets);
                    this.gestureInsets.put("top", top.getInt(gestureInsets));
                    Field right = gestureInsetsClass.getDeclaredField("right");
                    right.getInt(gestureInsets);
                    this.gestureInsets.put("right", right.getInt(gestureInsets));
                } catch (Throwable e) {
                    // Construction still completes after this. Only a warning is logged.
                    logger.logInternal(LocalyticsLogger.LogLevel.WARN, "Caught an exception trying to determine gesture insets", e);
                }
            }
        }
    }

    /**
     * Only an InAppCampaign contributes attributes. Any other campaign, or a null attribute map,
     * gives an empty object. If a put fails partway through the loop, the entries put so far are
     * returned.
     */
    private JSONObject buildEventAttributes() {
        JSONObject json = new JSONObject();
        try {
            if (campaign instanceof InAppCampaign) {
                InAppCampaign inAppCampaign = (InAppCampaign) campaign;
                Map<String, String> map = inAppCampaign.getAttributes();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "[JS] convertAttributes exception", e);
        }
        return json;
    }

    /**
     * Only indices 0 through 19 are read, so dimensions outside that range are never included. A
     * null value makes org.json drop the key, so unset dimensions are absent rather than null. For
     * example, {0:"gold", 3:"US"} gives {"c0":"gold","c3":"US"}.
     */
    private JSONObject buildCustomDimensions() {
        JSONObject json = new JSONObject();
        try {
            Map<Integer, String> dimensions = dataSource.getDimensions();
            for (int i = 0; i < 20; i++) {
                // Each index is guarded on its own, so one failing put does not drop the rest. The
                // outer catch covers getDimensions itself failing or returning null.
                try {
                    json.put("c" + i, dimensions.get(i));
                } catch (JSONException e) {
                    logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "[JS] getCustomDimensions exception", e);
                }
            }
        } catch (Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "[JS] getCustomDimensions exception", e);
        }
        return json;
    }

    /**
     * The result is pasted verbatim as the argument of the injected function in
     * getVideoEngagementScript. It must therefore stay a valid JavaScript object literal, which is
     * why "{}" is the fallback.
     */
    private String buildConfigJson() {
        try {
            final JSONObject configJson = new JSONObject();
            // buildIdentifiers, buildCustomDimensions and buildEventAttributes catch their own
            // exceptions and return whatever they built so far.
            configJson.put("identifiers", buildIdentifiers());
            configJson.put("customDimensions", buildCustomDimensions());
            configJson.put("attributes", buildEventAttributes());
            configJson.put("campaign", buildCampaign());
            configJson.put("creative", buildCreative());
            configJson.put("libraryVersion", ActionResolver.getLibraryVersion());
            // This is sent as the string "true", not a boolean, so page code sees a string.
            configJson.put("mobileWalletAvailable", "true");
            return configJson.toString();
        } catch (JSONException e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "Failed to create JSON config object for javascript bridge", e);
            return "{}";
        }
    }

    private JSONObject buildIdentifiers() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : dataSource.getProfile().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "[JS] getIdentifiers exception", e);
        }
        return json;
    }

    /**
     * The threshold is a percentage of the video's duration, compared against currentTime /
     * duration * 100. The value 70 applies until a configuration is set.
     */
    private float getEngagementPercent() {
        float engagementPercent = 70;
        if (configuration != null) {
            engagementPercent = configuration.getVideoEngagementThreshold();
        }
        return engagementPercent;
    }

    /**
     * This must be called before getVideoEngagementScript builds its script and before the page
     * asks for gesture insets. Otherwise the defaults apply.
     */
    void setConfiguration(WebViewCampaignConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Clearing "top" modifies the stored object, so the zero persists for every later call even if
     * the configuration changes. A configuration that is not an InAppConfiguration keeps the top
     * inset. When no insets were captured, the result is {"top":0}.
     */
    @JavascriptInterface
    public String getSystemGestureInsets() {
        // The top inset is cleared for inbox campaigns and for in-app configurations that don't keep it
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && (campaign instanceof InboxCampaign || configuration != null && configuration instanceof InAppConfiguration && !((InAppConfiguration) configuration).isTopInsetEnabled())) {
            try {
                gestureInsets.put("top", 0);
            } catch (JSONException e) {
                logger.logInternal(LocalyticsLogger.LogLevel.WARN, "Failed to update gesture inset for display", e);
            }
        }
        return gestureInsets.toString();
    }

    /**
     * The script replaces the content of an existing viewport meta tag, or appends a new one to
     * the head. %f writes six decimals, so width 360 becomes "width=360.000000".
     */
    String getViewportScript(final float width, final float height) {
        return String.format(Locale.US,
                "javascript:(function(){" +
                        "var myCustomViewport = 'width=%f, height=%f, user-scalable=no, minimum-scale=.25, maximum-scale=1';" +
                        "var viewportElement = document.querySelector('meta[name=viewport]');" +
                        "if (viewportElement) {" +
                        "viewportElement.setAttribute('content', myCustomViewport);" +
                        "} else {" +
                        "viewportElement = document.createElement('meta');" +
                        "viewportElement.name = 'viewport';" +
                        "viewportElement.content = myCustomViewport;" +
                        "document.getElementsByTagName('head')[0].appendChild(viewportElement);" +
                        "}})()", width, height);
    }

    /**
     * This method is not annotated, so only native code can call it. The threshold fills the first
     * %s through Float's text form; for example, 70 gives "percent > 70.0". buildConfigJson fills
     * the second %s as the function's argument. The script relies on the bridge being reachable in
     * the page as "localytics".
     */
    public String getVideoEngagementScript() {
        // Only the first video element is tracked, and isEngaged limits the "Localytics Video
        // Played" event to one per run of this script. Config keys are copied onto localytics
        // before tagEvent, window.open and exitFullscreen are redefined, so those wrappers win
        // over any config key with the same name. window.open calls with a falsy URL are dropped.
        return String.format(
                "javascript:(function(config) { " +
                        " console.log(config); " +
                        " var video = document.getElementsByTagName('video')[0]; " +
                        " var isEngaged = false; " +
                        " if ( video !== undefined ) { " +
                        "   video.load(); " +
                        "   video.play(); " +
                        "   video.addEventListener('timeupdate', function() { " +
                        "     var percent = this.currentTime / this.duration * 100; " +
                        "     if (percent > %s && !isEngaged) { " +
                        "       isEngaged = true; " +
                        "       var attributes = { " +
                        "         'Campaign ID': JSON.parse(localytics.getCampaign()).campaignId, " +
                        "         'Percentage Watched': (this.currentTime / this.duration * 100), " +
                        "         'Video Length': this.duration, " +
                        "         'Video Source': this.currentSrc, " +
                        "       }; " +
                        "       localytics.tagEvent('Localytics Video Played', attributes); " +
                        "     } " +
                        "   }); " +
                        " } " +

                        " function assign(target, varArgs) { " + // .length of function is 2
                        "   if (target === null || target === undefined) { " +
                        "     throw new TypeError('Cannot convert undefined or null to object'); " +
                        "   } " +

                        "   var to = Object(target); " +

                        "   for (var index = 1; index < arguments.length; index++) { " +
                        "     var nextSource = arguments[index]; " +

                        "     if (nextSource !== null && nextSource !== undefined) { " +
                        "       for (var nextKey in nextSource) { " +
                        "         if (Object.prototype.hasOwnProperty.call(nextSource, nextKey)) { " +
                        "           to[nextKey] = nextSource[nextKey]; " +
                        "         } " +
                        "       } " +
                        "     } " +
                        "   } " +
                        "   return to; " +
                        " } " +

                        " assign(localytics, config); " +
                        " localytics.tagEvent = function(event, attributes, customerValueIncrease) { " +
                        "    localytics.nativeTagEvent(event, JSON.stringify(attributes), JSON.stringify(customerValueIncrease)); " +
                        " }; " +
                        " window.open = function(url) { " +
                        "    if (url) { " +
                        "      localytics.navigate(url); " +
                        "    } " +
                        " }; " +
                        " localytics.exitFullscreen = function() { " +
                        "    if (typeof(video.exitFullscreen) !== \"undefined\") { " +
                        "       video.exitFullscreen(); " +
                        "    } else if (typeof(video.webkitExitFullscreen) !== \"undefined\") { " +
                        "      video.webkitExitFullscreen(); " +
                        "    } else if (typeof(video.mozExitFullScreen)  !== \"undefined\") { " +
                        "      video.mozExitFullScreen(); " +
                        "    } " +
                        " }; " +
                        "   console.log('js loaded');" +
                        "})(%s)",
                getEngagementPercent(), buildConfigJson());
    }

    /**
     * Called in JavaScript to get the campaign
     *
     * @return The campaign JSON
     */
    @JavascriptInterface
    public String getCampaign() {
        return buildCampaign().toString();
    }

    /**
     * @return The {@link WebViewCampaign} JSON
     */
    public JSONObject buildCampaign() {
        // Only JSONException is caught. When one occurs, the keys put before it are still
        // returned.
        JSONObject json = new JSONObject();
        try {
            // The id is always sent as a string, e.g. 42 becomes "42", or "0" when there is no
            // campaign. A null name makes org.json drop the "name" key.
            json.put("campaignId", String.valueOf(campaign == null ? 0 : campaign.getCampaignId()));
            json.put("name", campaign == null ? "" : campaign.getName());
            // eventName and eventAttributes are added for in-app campaigns only.
            if (campaign instanceof InAppCampaign) {
                InAppCampaign inAppCampaign = (InAppCampaign) campaign;
                json.put("eventName", inAppCampaign.getEventName());
                json.put("eventAttributes", buildEventAttributes());
            }
        } catch (JSONException e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "[JS] getCampaign exception", e);
        }
        return json;
    }

    /**
     * Called in JavaScript to close the creative.
     */
    @JavascriptInterface
    public void close() {
        // Bridge methods run on a WebView background thread, so close is posted to the main looper
        // and runs after this call returns. Every other action is invoked directly on the calling
        // thread.
        logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeClose is being called");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                actions.close();
            }
        });
    }

    /**
     * Called in JavaScript to get the custom dimension value for the specified dimension index.
     *
     * @param dimension The dimension index
     * @return The custom dimension value
     */
    @JavascriptInterface
    public String getCustomDimension(final int dimension) {
        // There is no range check here: any index reaches the map, and an unset index returns
        // null.
        return dataSource.getDimensions().get(dimension);
    }

    /**
     * Called in JavaScript to get the custom dimensions.
     *
     * @return The custom dimensions
     */
    @JavascriptInterface
    public String getCustomDimensions() {
        return buildCustomDimensions().toString();
    }

    /**
     * Called in JavaScript to get the event attributes, if this creative originated from an in-app campaign.
     *
     * @return The event attributes, empty for other campaigns
     */
    @JavascriptInterface
    public String getEventAttributes() {
        return buildEventAttributes().toString();
    }

    /**
     * Called in JavaScript to get the identifier for the specified key.
     *
     * @param key The identifier key
     * @return The identifier value
     */
    @JavascriptInterface
    public String getIdentifier(final String key) {
        // Returns null when the profile has no such key.
        return dataSource.getProfile().get(key);
    }

    /**
     * Called in JavaScript to get the identifiers.
     *
     * @return All of the identifiers
     */
    @JavascriptInterface
    public String getIdentifiers() {
        return buildIdentifiers().toString();
    }

    /**
     * Returns the version of the SDK.
     *
     * @return The version of the SDK
     */
    @JavascriptInterface
    public String getLibraryVersion() {
        return ActionResolver.getLibraryVersion();
    }

    /**
     * The current Location services authorization status.
     */
    @JavascriptInterface
    public boolean getLocationAuthorizationStatus() {
        // True only for status code 1.
        return ConfigReader.getLocationPermissionStatus(dataSource.getContext()) == 1;
    }

    /**
     * The current Location background authorization status.
     */
    @JavascriptInterface
    public boolean getLocationBackgroundAuthorizationStatus() {
        // True only for status code 2, so this and getLocationAuthorizationStatus are never both
        // true.
        return ConfigReader.getLocationPermissionStatus(dataSource.getContext()) == 2;
    }

    /**
     * The current notification authorization status.
     */
    @JavascriptInterface
    public boolean getNotificationAuthorizationStatus() {
        return NotificationHelper.NotificationPermission.from(dataSource.getContext()).isGranted();
    }

    /**
     * Called in JavaScript to set the opt-out status.
     */
    @JavascriptInterface
    public void setOptedOut(final boolean optedOutValue) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetOptedOut is being called");
        // null leaves clearPendingEvents unspecified. The two-argument overload passes an explicit
        // value instead.
        this.actions.setOptedOut(optedOutValue, null);
    }

    /**
     * Called in JavaScript to set the privacy opt-out status.
     */
    @JavascriptInterface
    public void setPrivacyOptedOut(final boolean privacyOptedOutValue) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetPrivacyOptedOut is being called");
        // null leaves clearPendingEvents unspecified, as in setOptedOut.
        this.actions.setPrivacyOptedOut(privacyOptedOutValue, null);
    }

    /* Setters **/

    /**
     * Called in JavaScript to add string value(s) to this set attribute.
     *
     * @param key    The attribute name.
     * @param values The string value(s) to add.
     */
    @JavascriptInterface
    public void addProfileAttributesToSet(final String key, final String values) {
        // Overloads without a log level pass the APPLICATION level's value.
        addProfileAttributesToSet(key, values, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Called in JavaScript to add string value(s) to this set attribute.
     *
     * @param key      The attribute name.
     * @param values   The string value(s) to add.
     * @param logLevel native log level verbosity.
     */
    @JavascriptInterface
    public void addProfileAttributesToSet(final String key, final String values, final String logLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeAddProfileAttributesToSet is being called");
        actions.addProfileAttributesToSet(key, values, logLevel);

    }

    /**
     * Called in JavaScript to decrement a numeric user profile attribute.
     *
     * @param key    The attribute name.
     * @param amount The numeric amount to decrement by.
     */
    @JavascriptInterface
    public void decrementProfileAttribute(final String key, final String amount) {
        decrementProfileAttribute(key, amount, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Called in JavaScript to decrement a numeric user profile attribute.
     *
     * @param key      The attribute name.
     * @param amount   The numeric amount to decrement by.
     * @param logLevel native log level verbosity.
     */
    @JavascriptInterface
    public void decrementProfileAttribute(final String key, final String amount, final String logLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeDecrementProfileAttribute is being called");
        actions.decrementProfileAttribute(key, amount, logLevel);
    }

    /**
     * Called in JavaScript to deeplink to the app's notification settings.
     */
    @JavascriptInterface
    public void deeplinkToNotificationSettings() {
        this.deeplinkToNotificationSettings(null);
    }

    /**
     * Called in JavaScript to deeplink to the app's notification settings.
     *
     * @param identifier The identifier passed on to the settings action.
     */
    @JavascriptInterface
    public void deeplinkToNotificationSettings(final String identifier) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: deeplinkToNotificationSettings is being called");
        this.actions.openSettings(identifier, true);
    }

    /**
     * Called in JavaScript to deeplink to the app's settings.
     */
    @JavascriptInterface
    public void deeplinkToSettings() {
        this.deeplinkToSettings(null);
    }

    /**
     * Called in JavaScript to deeplink to the app's settings.
     *
     * @param identifier The identifier passed on to the settings action.
     */
    @JavascriptInterface
    public void deeplinkToSettings(final String identifier) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: deeplinkToSettings is being called");
        this.actions.openSettings(identifier, false);
    }

    /**
     * Called in JavaScript to delete a user profile attribute.
     *
     * @param key The attribute name.
     */
    @JavascriptInterface
    public void deleteProfileAttribute(final String key) {
        deleteProfileAttribute(key, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Called in JavaScript to delete a user profile attribute.
     *
     * @param key      The attribute name.
     * @param logLevel native log level verbosity.
     */
    @JavascriptInterface
    public void deleteProfileAttribute(final String key, final String logLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeDeleteProfileAttribute is being called");
        actions.deleteProfileAttribute(key, logLevel);
    }

    /**
     * Called in JavaScript to download a wallet pass.
     *
     * @param walletPassDownloadUrl The wallet pass download URL
     */
    @JavascriptInterface
    public void downloadWalletPass(String walletPassDownloadUrl) {
        // The full URL is written to the log at WARN level. It is then opened through the same
        // openUrl path as navigate.
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: downloadWalletPass is being called with param: " + walletPassDownloadUrl);
        this.actions.openUrl(walletPassDownloadUrl);
    }

    /**
     * Called in JavaScript to increment a numeric user profile attribute.
     *
     * @param key    The attribute name.
     * @param amount The numeric amount to increment by.
     */
    @JavascriptInterface
    public void incrementProfileAttribute(final String key, final String amount) {
        incrementProfileAttribute(key, amount, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Called in JavaScript to increment a numeric user profile attribute.
     *
     * @param key      The attribute name.
     * @param amount   The numeric amount to increment by.
     * @param logLevel native log level verbosity.
     */
    @JavascriptInterface
    public void incrementProfileAttribute(final String key, final String amount, final String logLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeIncrementProfileAttribute is being called");
        actions.incrementProfileAttribute(key, amount, logLevel);
    }

    /**
     * Call this method to display the required user permission dialogs for Location always authorization.
     *
     * @param identifier The identifier passed on to the permission prompt.
     */
    @JavascriptInterface
    public void promptForLocationAlwaysPermissions(final String identifier) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativePromptForLocationAlwaysPermissions is being called");
        this.actions.promptForLocationPermissions(identifier);
    }

    /**
     * Call this method to display the required user permission dialogs for Location always authorization.
     */
    @JavascriptInterface
    public void promptForLocationAlwaysPermissions() {
        this.promptForLocationAlwaysPermissions(null);
    }

    /**
     * Call this method to display the required user permission dialogs for Location authorization.
     *
     * @param identifier The identifier passed on to the permission prompt.
     * @deprecated Replaced by {@code promptForLocationAlwaysPermissions}.
     */
    @Deprecated
    @JavascriptInterface
    public void promptForLocationPermissions(final String identifier) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativePromptForLocationPermissions is being called");
        this.actions.promptForLocationPermissions(identifier);
    }

    /**
     * Call this method to display the required user permission dialogs for Location authorization.
     * @deprecated Replaced by {@code promptForLocationAlwaysPermissions}.
     */
    @JavascriptInterface
    @Deprecated
    public void promptForLocationPermissions() {
        this.promptForLocationPermissions(null);
    }

    /**
     * Prompts for Location WhenInUse authorization.
     *
     * @param identifier The identifier passed on to the permission prompt.
     */
    @JavascriptInterface
    public void promptForLocationWhenInUsePermissions(final String identifier) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativePromptForLocationWhenInUsePermissions is being called");
        this.actions.promptForLocationWhenInUsePermissions(identifier);
    }

    /**
     * Prompts for Location WhenInUse authorization.
     */
    @JavascriptInterface
    public void promptForLocationWhenInUsePermissions() {
        this.promptForLocationWhenInUsePermissions(null);
    }

    /**
     * Called in JavaScript to remove string value(s) from this set attribute.
     *
     * @param key    The attribute name.
     * @param values The string value(s) to remove.
     */
    @JavascriptInterface
    public void removeProfileAttributesFromSet(final String key, final String values) {
        removeProfileAttributesFromSet(key, values, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Called in JavaScript to remove string value(s) from this set attribute.
     *
     * @param key         The attribute name.
     * @param values      The string value(s) to remove.
     * @param atLogLevel  native log level verbosity.
     */
    @JavascriptInterface
    public void removeProfileAttributesFromSet(final String key, final String values, final String atLogLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeRemoveProfileAttributesFromSet is being called");
        actions.removeProfileAttributesFromSet(key, values, atLogLevel);
    }

    /**
     * Called in JavaScript to set a custom dimension.
     *
     * @param dimension The dimension number to set.
     * @param value     The string value to set corresponding to dimension.
     */
    @JavascriptInterface
    public void setCustomDimension(final long dimension, final String value) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetCustomDimension is being called");
        // The dimension is passed on without a range check, although buildCustomDimensions reads
        // only 0 to 19.
        actions.setCustomDimension(dimension, value);
    }

    /**
     * Called in JavaScript to set the customer email address.
     *
     * @param email the customer email address
     */
    @JavascriptInterface
    public void setCustomerEmail(final String email) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetCustomerEmail is being called");
        actions.setCustomerEmail(email);
    }

    /**
     * Called in JavaScript to set the customer first name.
     *
     * @param firstName the customer first name
     */
    @JavascriptInterface
    public void setCustomerFirstName(final String firstName) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetCustomerFirstName is being called");
        this.actions.setCustomerFirstName(firstName);
    }

    /**
     * Called in JavaScript to set the customer full name.
     *
     * @param fullName the customer full name
     */
    @JavascriptInterface
    public void setCustomerFullName(final String fullName) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetCustomerFullName is being called");
        this.actions.setCustomerFullName(fullName);
    }

    /**
     * Called in JavaScript to set the customer last name.
     *
     * @param lastName the customer last name
     */
    @JavascriptInterface
    public void setCustomerLastName(final String lastName) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetCustomerLastName is being called");
        this.actions.setCustomerLastName(lastName);
    }

    /**
     * Called in JavaScript to set the opt-out status.
     *
     * @param optedOutValue The value to set the opt out state to
     */
    @JavascriptInterface
    public void setOptedOut(final boolean optedOutValue, final boolean immediately) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetOptedOut is being called");
        this.actions.setOptedOut(optedOutValue, immediately);
    }

    /**
     * Called in JavaScript to set the privacy opt-out status.
     *
     * @param privacyOptedOutValue The value to set the privacy opt out state to
     */
    @JavascriptInterface
    public void setPrivacyOptedOut(final boolean privacyOptedOutValue, final boolean immediately) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetPrivacyOptedOut is being called");
        this.actions.setPrivacyOptedOut(privacyOptedOutValue, immediately);
    }

    /**
     * Sets a user profile attribute.
     *
     * @param key   The attribute name.
     * @param value The string value to set corresponding to key.
     */
    @JavascriptInterface
    public void setProfileAttribute(final String key, final String value) {
        setProfileAttribute(key, value, ActionResolver.LogLevel.APPLICATION.getValue());
    }

    /**
     * Sets a user profile attribute.
     *
     * @param key      The attribute name.
     * @param value    The string value to set corresponding to key.
     * @param logLevel native log level verbosity.
     */
    @JavascriptInterface
    public void setProfileAttribute(final String key, final String value, final String logLevel) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeSetProfileAttribute is being called");
        actions.setProfileAttribute(key, value, logLevel);
    }

    /**
     * Called in JavaScript to tag click events.
     */
    @JavascriptInterface
    public void tagClickEvent() {
        this.tagClickEvent(null);
    }

    /**
     * Called in JavaScript to tag click events.
     *
     * @param url The URL associated with the click.
     */
    @JavascriptInterface
    public void tagClickEvent(final String url) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeTagClickEvent is being called");
        this.actions.tagClickEvent(url);
    }

    /**
     * Called in JavaScript to tag a custom event.
     *
     * @param event      The event name.
     */
    @JavascriptInterface
    public void tagEventV2(final String event) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeTagEvent is being called");
        // When no value is given, the customer value increase is sent as "0".
        actions.tagEvent(event, null, "0");
    }

    /**
     * Called in JavaScript to tag a custom event.
     *
     * @param event      The event name.
     * @param attributes The event attributes.
     */
    @JavascriptInterface
    public void tagEventV2(final String event, final String attributes) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeTagEvent is being called");
        actions.tagEvent(event, attributes, "0");
    }

    /**
     * Called in JavaScript to tag a custom event with a customer value increase.
     *
     * @param event                The event name.
     * @param attributes           The event attributes.
     * @param customerValueIncrease The event customer value increase.
     */
    @JavascriptInterface
    public void tagEventV2(final String event, final String attributes,
                           final long customerValueIncrease) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeTagEvent is being called");
        // Converted to decimal text, e.g. 250 becomes "250".
        actions.tagEvent(event, attributes, Long.toString(customerValueIncrease));
    }

    /**
     * Called in JavaScript to tag a custom event.
     *
     * @param event                The event name.
     * @param attributes           The event attributes.
     * @param customerValueIncrease The event customer value increase.
     */
    @JavascriptInterface
    public void nativeTagEvent(final String event, final String attributes,
                               final String customerValueIncrease) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: nativeTagEvent is being called");
        // The injected tagEvent wrapper calls this with JSON.stringify output. Both strings are
        // passed on unchanged.
        actions.tagEvent(event, attributes, customerValueIncrease);
    }

    /**
     * Always empty here, so the config's "creative" entry is {}.
     */
    public JSONObject buildCreative() {
        return new JSONObject();
    }

    /**
     * Called in JavaScript to take the user to another page.
     *
     * @param url The URL to navigate to
     */
    @JavascriptInterface
    public void navigate(final String url) {
        this.logger.log(LocalyticsLogger.LogLevel.WARN, "[JavaScriptClient]: navigate is being called");
        // The injected script routes window.open calls here.
        this.actions.openUrl(url);
    }

}
