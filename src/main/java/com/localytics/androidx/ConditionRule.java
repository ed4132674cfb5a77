/*
 * Decides whether the device meets one in-app message condition, either an attribute read from a
 * string map or a dimension resolved from the app context (locale, versions, push state,
 * geofences, custom slots). The constructor turns the type and operator codes into enums. matches
 * dispatches on the type, and for dimensions on the runtime class of the resolved value, to
 * string, number, set or version comparisons, all reading the shared operand list. Each mismatch
 * is reported to the logger with the device value when one is known. setPrefix supplies the
 * namespace used for the fallback attribute key.
 */
package com.localytics.androidx;

import android.os.Build;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A representation of conditions included in In-App Messages
 */
final class ConditionRule
{
    /**
     * Parsed from short codes by parseOperator. INVALID marks an unknown code, and every
     * comparison path returns false for it.
     */
    private enum ComparisonOperator
    {
        INVALID,
        EQUAL,
        NOT_EQUAL,
        GREATER_THAN,
        GREATER_THEN_OR_EQUAL,
        LESS_THAN,
        LESS_THAN_OR_EQUAL,
        BETWEEN,
        IN_LIST
    }

    /**
     * parseType yields DIMENSION only for "1" or "dim"; any other code is an ATTRIBUTE.
     */
    enum ConditionType
    {
        ATTRIBUTE,
        DIMENSION
    }

    /**
     * Used only to build the fallback attribute key "prefix:name". It is set after construction
     * through setPrefix, so it is not final.
     */
    private String prefix;
    private final ConditionType type;
    private final String name;
    private final ComparisonOperator operator;
    /**
     * Operands of the condition. EQUAL, single NOT_EQUAL and the ordered operators read the first
     * element; BETWEEN reads the first two as inclusive lower and upper bounds; IN_LIST and list
     * NOT_EQUAL read all of them.
     */
    private final List<String> values;
    private LiveLogger logger;

    /**
     * Creates a new condition rule.
     * @param type A String representation of the condition type ("1" or "dim" for a dimension, otherwise an attribute)
     * @param name The name of the attribute or dimension
     * @param operator A String representation of the comparison operator for this condition
     * @param values The value or values to check against for this condition
     */
    ConditionRule(final String type,
                  final String name,
                  final String operator,
                  final List<String> values,
                  final LiveLogger logger)
    {
        // parseType and parseOperator call equals on their argument, so type and operator must be
        // non-null.
        this.type = parseType(type);
        this.name = name;
        this.operator = parseOperator(operator);
        this.values = values;
        this.logger = logger;
    }

    /**
     * Check whether the current device meets this condition
     * @param attributes The attributes for the current device
     * @return Whether the condition is met
     */
    boolean matches(Map<String, String> attributes,
                    AppContext appContext,
                    int index)
    {
        // index is only passed through to logConditionMismatch, to identify this condition in the
        // mismatch log.
        boolean matched;
        String attrValue;

        if (type.equals(ConditionType.DIMENSION))
        {
            matched = matchesDimension(appContext);

            if (!matched)
            {
                DimensionType dimension = DimensionType.fromKey(name);

                if (dimension == null)
                {
                    logger.logConditionMismatch(index, type, operator.name(),
                                    name, values, null);
                }
                else
                {
                    // resolveValue runs a second time here so the log shows what the device had;
                    // time-dependent values such as day of week are read again.
                    logger.logConditionMismatch(index, type, operator.name(),
                                    name, values,
                                    dimension.resolveValue(appContext, logger));
                }
            }
        }
        else
        {
            // A null attribute map counts as a mismatch rather than an error.
            if (attributes == null)
            {
                logger.logConditionMismatch(index, type, operator.name(), name,
                                values, null);

                return false;
            }

            attrValue = attributes.get(name);

            // The exact name wins; the prefixed key is tried only when the plain name is absent.
            if (attrValue == null)
            {
                // Fall back to the attribute name with the prefix
                attrValue = attributes.get(prefix + ":" + name);
            }

            if (attrValue == null)
            {
                logger.log(
                                BaseLogger.LogLevel.WARN,
                                String.format("Could not find the in-app condition %s in the attributes dictionary.",
                                                name));

                logger.logConditionMismatch(index, type, operator.name(),
                                name, values, null);

                return false;
            }

            // attrValue is reassigned above, so it is not effectively final; the anonymous
            // predicate needs this final copy.
            final String attributeValue = attrValue;

            // Attributes compare case-sensitively. Ordered operators reach matchesNumber through
            // the default branch and need both sides to parse as BigDecimal: for example attribute
            // "10" with gt and operand "9" gives compareTo 1, a match.
            matched = matchesString(attrValue, new Predicate<String>()
            {
                @Override
                public boolean accept(final String value)
                {
                    return attributeValue.equals(value);
                }
            });

            if (!matched)
            {
                logger.logConditionMismatch(index, type, operator.name(),
                         name, values, attributeValue);
            }
        }

        return matched;
    }

    /**
     * Checks whether this dimension condition is met
     * @param appContext The current app context
     * @return whether the condition is met
     */
    private boolean matchesDimension(AppContext appContext)
    {
        // fromKey is an exact lookup in BY_KEY, for example "custom_3_dimension"; any other name
        // yields null.
        final DimensionType dimension = DimensionType.fromKey(name);

        if (dimension == null)
        {
            logger.log(
                    BaseLogger.LogLevel.WARN,
                    String.format("In-app dimension name %s is invalid.", name));

            return false;
        }

        // This check must stay ahead of the null check below, because resolveValue returns null
        // for this dimension.
        if (dimension.isWalletPassInstalled())
        {
            // Wallet pass conditions always match
            return true;
        }

        final Object value = dimension.resolveValue(appContext, logger);

        if (value == null)
        {
            logger.log(
                    BaseLogger.LogLevel.WARN,
                    String.format("In-app custom dimension value for %s has not been set.", name));

            return false;
        }

        boolean matched;

        // The value's runtime class picks the comparison: for example VersionString for app or OS
        // version, String for country, language and platform, Integer for day of week and push
        // state, and Set for geofences.
        if (value instanceof VersionString)
        {
            matched = isVersionMatch((VersionString) value);
        }
        else if (value instanceof String)
        {
            final String text = (String) value;

            matched = matchesString(text, new Predicate<String>()
            {
                @Override
                public boolean accept(final String value)
                {
                    // Custom dimensions are case sensitive, the others are not
                    return dimension.custom ? text.equals(value) : text.equalsIgnoreCase(value);
                }
            });
        }
        else if (value instanceof Number)
        {
            // Numbers are compared through their text, so day of week Integer 3 becomes "3", and
            // an operand "3.0" still counts as equal because BigDecimal comparison ignores scale.
            matched = matchesNumber(value.toString());
        }
        else if (value instanceof Set)
        {
            // Only a Set produced by resolveValue, such as the geofence identifiers, reaches this
            // branch.
            matched = matchesSet((Set) value);
        }
        else
        {
            logger.log(BaseLogger.LogLevel.WARN,
                            String.format("Invalid value type for dimension %s: %s", name,
                                            value.getClass().getCanonicalName()));
            matched = false;
        }
        return matched;
    }

    /**
     * Equality and list operators use the caller's predicate, which sets case sensitivity. Any
     * other valid operator (gt, gte, lt, lte, btw) treats value as a number through matchesNumber.
     */
    private boolean matchesString(final String value,
                                  Predicate<String> predicate)
    {
        boolean match;

        switch (operator)
        {
            case EQUAL:
                match = predicate.accept(values.get(0));
                break;

            // With an empty operand list neither helper applies and the result is false. With
            // operands ["a","b"] and device "b" the loop finds "b" and returns false.
            case NOT_EQUAL:

                if (isNotEqualSingle())
                {
                    match = !predicate.accept(values.get(0));
                }
                else if (isNotEqualList())
                {
                    match = true;

                    for (String inApp : values)
                    {
                        if (predicate.accept(inApp))
                        {
                            match = false;
                            break;
                        }
                    }
                }
                else
                {
                    match = false;
                }
                break;

            // True as soon as one operand is accepted; an empty list never matches.
            case IN_LIST:

                match = false;

                for (String inAppDevice : values)
                {
                    if (predicate.accept(inAppDevice))
                    {
                        match = true;
                        break;
                    }
                }
                break;

            case INVALID:
                match = false;
                break;

            default:
                match = matchesNumber(value);
        }

        return match;
    }

    /**
     * Match a numeric value against the values of this condition
     */
    private boolean matchesNumber(String value)
    {
        boolean match;

        // Both sides are parsed as BigDecimal, so non-numeric text throws NumberFormatException.
        // The comparison is numeric and ignores scale: 2.0 compared with 2 gives 0.
        final BigDecimal deviceValue = new BigDecimal(value);
        final int comp1 = deviceValue.compareTo(new BigDecimal(values.get(0)));

        // comp2 stays 0 when there is a single operand, so BETWEEN with one value acts as
        // greater-or-equal to that value.
        int comp2 = 0;

        if (this.values.size() > 1)
        {
            comp2 = deviceValue.compareTo(new BigDecimal(values.get(1)));
        }

        switch (operator)
        {
            case EQUAL:
                match = comp1 == 0;
                break;

            case NOT_EQUAL:

                if (isNotEqualSingle())
                {
                    match = comp1 != 0;
                }
                else if (isNotEqualList())
                {
                    match = true;

                    for (String devVal : values)
                    {
                        if (deviceValue.compareTo(new BigDecimal(devVal)) == 0)
                        {
                            match = false;
                            break;
                        }
                    }
                }
                else
                {
                    match = false;
                }
                break;

            case GREATER_THAN:
                match = comp1 > 0;
                break;

            case GREATER_THEN_OR_EQUAL:
                match = comp1 >= 0;
                break;

            case LESS_THAN:
                match = comp1 < 0;
                break;

            case LESS_THAN_OR_EQUAL:
                match = comp1 <= 0;
                break;

            // With operands ["1","5"], device 5 gives comp1 1 and comp2 0, a match; device 6 gives
            // comp2 1, no match.
            case BETWEEN:
                // Inclusive comparison
                match = comp1 >= 0 && comp2 <= 0;
                break;

            case IN_LIST:

                match = false;

                for (String val : values)
                {
                    if (deviceValue.compareTo(new BigDecimal(val)) == 0)
                    {
                        match = true;
                        break;
                    }
                }

                break;

            default:
                match = false;
        }

        return match;
    }

    /**
     * For EQUAL the first loop requires every operand to be in the set (or both to be empty), then
     * control falls into the IN_LIST loop, which ORs membership. With operands ["a","b"] and set
     * {"a"}, the result is true. An empty operand list with an empty set is also true.
     */
    private boolean matchesSet(Set value)
    {
        boolean match = false;

        switch (operator)
        {
            case EQUAL:
                match = values.isEmpty() && value.isEmpty();

                for (String v : values)
                {
                    match &= value.contains(v);
                }

                // fall through

            case IN_LIST:

                for (String v : values)
                {
                    match |= value.contains(v);
                }
                break;

            default:
                match = false;
        }

        return match;
    }

    /**
     * Equality and list operators compare the raw version text, so "1.0" does not equal "1.0.0".
     * Ordered operators compare parsed integer parts, where trailing zeros are ignored.
     */
    private boolean isVersionMatch(VersionString version)
    {
        boolean match;

        switch (operator)
        {
            case EQUAL:
                match = version.getVersion().equals(values.get(0));
                break;

            case NOT_EQUAL:

                if (isNotEqualSingle())
                {
                    match = !version.getVersion().equals(values.get(0));
                }
                else if (isNotEqualList())
                {
                    match = true;

                    for (String inApp : values)
                    {
                        if (version.getVersion().equals(inApp))
                        {
                            match = false;
                            break;
                        }
                    }
                }
                else
                {
                    match = false;
                }

                break;

            case IN_LIST:

                match = false;

                for (String inAppDevice : values)
                {
                    if (version.getVersion().equals(inAppDevice))
                    {
                        match = true;
                        break;
                    }
                }
                break;

            case GREATER_THAN:
                match = version.isGreaterThan(false,
                                new VersionString(values.get(0), logger));
                break;

            case GREATER_THEN_OR_EQUAL:
                match = version.isGreaterThan(true,
                                new VersionString(values.get(0), logger));
                break;

            case LESS_THAN:
                match = version.isLessThan(false,
                                new VersionString(values.get(0), logger));
                break;

            case LESS_THAN_OR_EQUAL:
                match = version.isLessThan(true,
                                new VersionString(values.get(0), logger));
                break;

            // Version 2.5 with operands ["2.0","3.0"]: 2.5 is at least 2.0, then at most 3.0, so
            // it matches. When the second operand is null or empty, only the lower bound applies.
            // The list still needs two elements.
            case BETWEEN:

                // Inclusive comparison
                match = version.isGreaterThan(true,
                                new VersionString(values.get(0), logger));

                final String second = values.get(1);

                if (TextUtils.isEmpty(second))
                {
                    break;
                }

                if (match)
                {
                    match = version.isLessThan(true, new VersionString(second, logger));
                }
                break;

            default:
                match = false;
        }

        return match;
    }

    /**
     * A multi-value NOT_EQUAL matches only when the device value equals none of the operands.
     */
    private boolean isNotEqualList()
    {
        return operator == ComparisonOperator.NOT_EQUAL && values.size() > 1;
    }

    /**
     * isNotEqualSingle and isNotEqualList are both false for an empty operand list, so NOT_EQUAL
     * then never matches.
     */
    private boolean isNotEqualSingle()
    {
        return operator == ComparisonOperator.NOT_EQUAL && values.size() == 1;
    }

    /**
     * Codes are matched case-sensitively; anything else, such as "EQ", becomes INVALID.
     */
    private ComparisonOperator parseOperator(final String value)
    {
        if (value.equals("eq"))
        {
            return ComparisonOperator.EQUAL;
        }
        else if (value.equals("neq"))
        {
            return ComparisonOperator.NOT_EQUAL;
        }
        else if (value.equals("gt"))
        {
            return ComparisonOperator.GREATER_THAN;
        }
        else if (value.equals("gte"))
        {
            return ComparisonOperator.GREATER_THEN_OR_EQUAL;
        }
        else if (value.equals("lt"))
        {
            return ComparisonOperator.LESS_THAN;
        }
        else if (value.equals("lte"))
        {
            return ComparisonOperator.LESS_THAN_OR_EQUAL;
        }
        else if (value.equals("btw"))
        {
            return ComparisonOperator.BETWEEN;
        }
        else if (value.equals("in"))
        {
            return ComparisonOperator.IN_LIST;
        }

        return ComparisonOperator.INVALID;
    }

    static ConditionType parseType(final String value)
    {
        if (value.equals("1") || value.equals("dim"))
        {
            return ConditionType.DIMENSION;
        }

        return ConditionType.ATTRIBUTE;
    }

    /**
     * Call before matches so the fallback attribute lookup uses the intended namespace.
     */
    void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Maps condition keys to device values. index is the custom-dimension slot (-1 for built-ins).
     * custom selects case-sensitive string comparison in matchesDimension; it only has an effect
     * when the resolved value is a String.
     */
    private enum DimensionType
    {
        DAY_OF_WEEK("day_of_week", -1, false),
        COUNTRY("country", -1, false),
        LANGUAGE("locale_language", -1, false),
        APP_VERSION("app_version", -1, false),
        OS_VERSION("os_version", -1, false),
        LIBRARY_VERSION("client_library", -1, false),
        PUSH_ENABLED("push_enabled", -1, false),
        LOCATION_PERMISSION_GRANTED("location_permission_granted", -1, false),
        PLATFORM("platform", -1, false),
        ACTIVE_GEOFENCE("geofence", -1, true),
        WALLET_ENABLED("wallet_enabled", -1, false),
        WALLET_PASS_INSTALLED("wallet_pass_installed", -1, true),
        CUSTOM_0("custom_0_dimension", 0, true),
        CUSTOM_1("custom_1_dimension", 1, true),
        CUSTOM_2("custom_2_dimension", 2, true),
        CUSTOM_3("custom_3_dimension", 3, true),
        CUSTOM_4("custom_4_dimension", 4, true),
        CUSTOM_5("custom_5_dimension", 5, true),
        CUSTOM_6("custom_6_dimension", 6, true),
        CUSTOM_7("custom_7_dimension", 7, true),
        CUSTOM_8("custom_8_dimension", 8, true),
        CUSTOM_9("custom_9_dimension", 9, true),
        CUSTOM_10("custom_10_dimension", 10, true),
        CUSTOM_11("custom_11_dimension", 11, true),
        CUSTOM_12("custom_12_dimension", 12, true),
        CUSTOM_13("custom_13_dimension", 13, true),
        CUSTOM_14("custom_14_dimension", 14, true),
        CUSTOM_15("custom_15_dimension", 15, true),
        CUSTOM_16("custom_16_dimension", 16, true),
        CUSTOM_17("custom_17_dimension", 17, true),
        CUSTOM_18("custom_18_dimension", 18, true),
        CUSTOM_19("custom_19_dimension", 19, true);

        /**
         * Enum constants are created before this static field is initialized, so values() already
         * holds every constant when the map is built.
         */
        private static final Map<String, DimensionType> BY_KEY = buildLookup();

        private final String key;
        private final int index;
        private final boolean custom;

        DimensionType(String key, int index, boolean custom)
        {
            this.key = key;
            this.index = index;
            this.custom = custom;
        }

        private static Map<String, DimensionType> buildLookup()
        {
            final Map<String, DimensionType> lookup = new HashMap<>();

            for (DimensionType dim : DimensionType.values())
            {
                lookup.put(dim.key, dim);
            }

            return lookup;
        }

        /**
         * Returns an Integer for day of week, push enabled and wallet enabled; a String for
         * country, language and platform; a VersionString for the app and OS versions; a Set of
         * strings for geofences; and null for wallet pass installed.
         */
        public Object resolveValue(AppContext appContext, LiveLogger logger)
        {
            switch (this)
            {
                case DAY_OF_WEEK:
                    final Calendar calendar = appContext.getCalendar();
                    return calendar.get(Calendar.DAY_OF_WEEK);

                case COUNTRY:
                    return Locale.getDefault().getCountry();

                case LANGUAGE:
                    return Locale.getDefault().getLanguage();

                case APP_VERSION:
                    final String appVersion = ConfigReader.getAppVersion(appContext.getContext());
                    return new VersionString(appVersion, logger);

                case OS_VERSION:
                    return new VersionString(Build.VERSION.RELEASE, logger);

                case LIBRARY_VERSION:
                    return LibraryConstants.version;

                case PUSH_ENABLED:
                    // 1 only when a push registration id is present and push is enabled; otherwise
                    // 0.
                    return TextUtils.isEmpty(appContext.getPushRegistrationId()) || !appContext.isPushEnabled() ? 0 : 1;

                case LOCATION_PERMISSION_GRANTED:
                    return ConfigReader.getLocationPermissionStatus(appContext.getContext());

                case PLATFORM:
                    return "Android";

                case ACTIVE_GEOFENCE:
                    final List<CircularRegion> activeRegions = appContext.getGeofenceRegions();
                    final Set<String> identifiers = new HashSet<>();

                    for (CircularRegion region : activeRegions)
                    {
                        // Identifiers are turned into strings so they can be matched against the
                        // string operands.
                        identifiers.add(String.valueOf(region.getIdentifier()));
                    }

                    return identifiers;

                case WALLET_ENABLED:
                    return 1;

                case WALLET_PASS_INSTALLED:
                    return null;

                // Only the CUSTOM_n constants reach this branch, because every other constant has
                // its own case. A null slot makes matchesDimension log the dimension as not set.
                default:
                    if (index >= 0 && index < 20)
                    {
                        return appContext.getDimensions().get(index);
                    }
                    else
                    {
                        return null;
                    }
            }
        }

        public static DimensionType fromKey(String key)
        {
            return BY_KEY.get(key);
        }

        public boolean isWalletPassInstalled()
        {
            return this == WALLET_PASS_INSTALLED;
        }
    }

    /**
     * Keeps the original text for exact comparisons and its integer parts for ordering. If any
     * segment is not an integer the parts are emptied, and every ordered comparison then returns
     * false.
     */
    static class VersionString
    {
        private String version;
        private int[] parts;

        VersionString(String version, LiveLogger logger)
        {
            this.version = version;

            // Splits on a literal dot: "1.2.3" gives [1,2,3], while "1.2-beta" fails on "2-beta"
            // and leaves no parts. The version must be non-null.
            String[] strParts = version.split("[.]");

            int[] digits = new int[strParts.length];

            for (int i = 0; i < strParts.length; i++)
            {
                String s = strParts[i];

                try
                {
                    digits[i] = Integer.parseInt(s);
                }
                catch (NumberFormatException nfe)
                {
                    logger.logException(BaseLogger.LogLevel.WARN,
                                    String.format(
                                                    "Failed to parse version string integer: %s in version string: %s",
                                                    s, version),
                                    nfe);

                    // An empty version never matches a comparison
                    digits = new int[0];
                    break;
                }
            }

            parts = digits;
        }

        /**
         * True when startIndex is past the end or every part from there on is zero; for example
         * [1,0,0] from index 1 is true.
         */
        boolean isZeroFrom(int startIndex)
        {
            if (startIndex >= parts.length)
            {
                return true;
            }

            boolean isZero = true;

            for (int i = startIndex; i < parts.length; i++)
            {
                isZero &= parts[i] == 0;
            }

            return isZero;
        }

        /**
         * Compares part by part from the left; the first difference decides.
         */
        boolean isGreaterThan(boolean equal, VersionString other)
        {
            int[] comparisonParts = other.getParts();

            if (parts.length == 0 || comparisonParts.length == 0)
            {
                return false;
            }

            for (int i = 0; i < parts.length; i++)
            {
                int part = parts[i];

                if (i >= comparisonParts.length)
                {
                    // This version is longer: "1.2.1" against "1.2" has a non-zero tail, so it is
                    // greater. "1.2.0" against "1.2" is greater only when equal is set.
                    return equal || !isZeroFrom(comparisonParts.length);
                }

                int comparisonPart = comparisonParts[i];

                if (part != comparisonPart)
                {
                    return part > comparisonPart;
                }
            }

            // This version is a prefix of the other: "1.2" against "1.2.0" is equal, so the result
            // is true only when equal is set, while against "1.2.3" it is false.
            return equal &&
                   (parts.length == comparisonParts.length ||
                    other.isZeroFrom(parts.length));
        }

        /**
         * Mirrors isGreaterThan, with the same empty-parts rule and a left-to-right scan.
         */
        boolean isLessThan(boolean equal, VersionString other)
        {
            int[] comparisonParts = other.getParts();

            if (parts.length == 0 || comparisonParts.length == 0)
            {
                return false;
            }

            for (int i = 0; i < parts.length; i++)
            {
                int part = parts[i];

                if (i >= comparisonParts.length)
                {
                    // This version is longer: "1.2.0" against "1.2" counts as equal, so it passes
                    // only when equal is set; "1.2.1" is never less.
                    return equal && isZeroFrom(comparisonParts.length);
                }

                int comparisonPart = comparisonParts[i];

                if (part != comparisonPart)
                {
                    return part < comparisonPart;
                }
            }

            if (parts.length == comparisonParts.length)
            {
                return equal;
            }

            // The other version is longer: against "1.2.0", "1.2" is equal, but against "1.2.3" it
            // is strictly less, so the method returns true.
            if (other.isZeroFrom(parts.length))
            {
                return equal;
            }

            return true;
        }

        String getVersion()
        {
            return version;
        }

        int[] getParts()
        {
            return parts;
        }

        @Override
        public String toString()
        {
            return version;
        }
    }
}
