package com.localytics.androidx;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple parser for a subset of JSON.
 */
final class JsonParser
{
    /** A singleton object representing the lack of a parsed value. */
    static final Object NO_VALUE = new Object();

    /** A buffer to store read data */
    private final char[] buffer = new char[5];
    /**
     * Shared by readNumber and readString, so each must clear it with setLength(0) before
     * returning a value.
     */
    private final StringBuilder builder = new StringBuilder();
    /**
     * Holds a character read past the end of a number; EOF here means nothing is pending.
     */
    private char peeked = EOF;

    private JsonToken token;
    private Object value;

    /** Characters that can occur in a number */
    private final Set<Character> numberChars = new HashSet<>(Arrays.asList('0',
                    '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.', 'e', 'E'));

    /** Characters that can occur in a number but cannot start one */
    private final Set<Character> exponentChars = new HashSet<>(
                    Arrays.asList('.', 'e', 'E'));

    /** Characters that can be delimiters in the JSON structure */
    private final Set<Character> delimiters = new HashSet<>(
                    Arrays.asList('{', '}', '[', ']', ':', ','));
    /**
     * Marker for "nothing peeked", so a real U+FFFF in the input cannot be told apart from it.
     */
    private static final char EOF = 0xffff;
    private final InputStreamReader reader;

    JsonParser(final InputStreamReader reader)
    {
        this.reader = reader;
    }

    /**
     * Parse a number as a double
     * <p>
     * The first character must be one of {@link #numberChars} but none of
     * {@link #exponentChars}; the following ones may be any of {@link #numberChars}.
     *
     * @return The parsed number, or -1 if the stream ended first
     * @throws IOException If an IO error occurs
     */
    private double readNumber() throws IOException
    {
        // We already peeked; first char is the one already read
        builder.append(buffer[0]);

        // Reads one character at a time so the character that ends the number can be handed back
        // through peeked.
        while (reader.read(buffer, 0, 1) != -1)
        {
            final char next = buffer[0];

            if (!numberChars.contains(next))
            {
                // For example, "-1.5e3" gives -1500.0; a run such as "1-2" is made only of number
                // characters but throws NumberFormatException.
                final double parsed = Double.parseDouble(builder.toString());
                builder.setLength(0);

                // The terminating character belongs to the next token
                peeked = next;

                return parsed;
            }
            builder.append(next);
        }

        return -1;
    }

    /**
     * Parse a quoted string. Assumes the first character has already been read
     * into {@link #buffer}.
     *
     * @return The parsed string, or null if the stream ended first
     * @throws IOException If an IO error occurs
     */
    private String readString() throws IOException
    {
        // Starting from the opening quote makes an immediate closing quote yield "". Escapes are
        // kept as written: the input a\"b" yields the five characters a\"b.
        char last = '"';

        while (reader.read(buffer, 0, 1) != -1)
        {
            final char next = buffer[0];

            // Continue reading until we find a quote mark that isn't preceded by a
            // backslash
            if (next == '"' && last != '\\')
            {
                String parsed = builder.toString();
                builder.setLength(0);

                return parsed;
            }

            builder.append(next);

            last = next;
        }

        return null;
    }

    /**
     * Parse an array object
     *
     * @return The parsed array, or null if an error occurred
     * @throws IOException If an IO error occurs
     */
    List<Object> readArray() throws IOException
    {
        final List<Object> parsed = new ArrayList<>();
        boolean more = true;
        boolean valid = true;
        Object value = null;

        while (more && valid)
        {
            valid &= nextToken();

            // If we don't have data, something went wrong here
            if (!valid)
            {
                break;
            }

            // Reached both for "[]" and after a comma, so "[1,]" is accepted as [1.0].
            if (isToken(JsonToken.END_ARRAY))
            {
                break;
            }

            // We're expecting a value
            valid &= (value = readValue()) != NO_VALUE;

            if (!valid)
            {
                break;
            }

            parsed.add(value);

            // Read the next token to see if it's a comma or not
            valid &= nextToken();

            // If we read a comma
            more = isComma();

            // Only a comma or the end of the array may follow an element
            valid &= more || isToken(JsonToken.END_ARRAY);
        }

        return !valid ? null : parsed;
    }

    /**
     * Parse a JSON object (hashmap from string to things)
     *
     * @return The parsed object, if it was valid, or null
     * @throws IOException If an IO error occurs
     */
    Map<String, Object> readObject() throws IOException
    {
        // A repeated key keeps the last value, since later puts replace earlier ones.
        final Map<String, Object> parsed = new HashMap<>();

        boolean valid = true;
        boolean more = true;
        String key = null;
        Object value;

        while (more && valid)
        {
            // Read through the object; syntax should be:
            //
            // STRING key
            // COLON
            // VALUE
            // COMMA OR END_OBJECT
            // if END_OBJECT -> done
            // if COMMA -> loop

            // Read the key
            valid &= nextToken();

            if (isToken(JsonToken.STRING))
            {
                key = (String) this.value;
            }
            else if (isToken(JsonToken.END_OBJECT))
            {
                // Reached for "{}" and after a trailing comma.
                break;
            }
            else
            {
                // If the key read in is not a string, fail
                valid = false;
            }

            // Read the colon, then the start of the value
            valid = valid && nextToken() && isToken(JsonToken.COLON)
                            && nextToken();

            // Read in value
            valid &= (value = readValue()) != NO_VALUE;

            // A nested object or array that failed to parse comes back as NO_VALUE and fails the
            // whole object.
            if (valid && value != NO_VALUE)
            {
                // bind to object
                parsed.put(key, value);

                // Read the comma or end of object
                valid &= nextToken();

                // Read the next token to see if it's a comma or not
                more = isComma();

                // Only a comma or the end of the object may follow a value
                valid &= more || isToken(JsonToken.END_OBJECT);
            }
        }

        return !valid ? null : parsed;
    }

    /**
     * Read the next token. Values of the tokens {@link JsonToken#NUMBER},
     * {@link JsonToken#STRING}, {@link JsonToken#TRUE},
     * {@link JsonToken#FALSE} are captured in this method.
     *
     * @return True if there is another token to parse, i.e. we still have data
     * @throws IOException If an IO error occurs
     */
    boolean nextToken() throws IOException
    {
        // While we have data
        while (peeked != EOF || reader.read(buffer, 0, 1) != -1)
        {
            final char next;

            // A character handed back by readNumber must be consumed before anything more is read
            // from the stream.
            if (peeked != EOF)
            {
                next = peeked;
                peeked = EOF;

            }
            else
            {
                next = buffer[0];
            }

            // Skip all white space
            if (Character.isWhitespace(next))
            {
                continue;
            }

            // Simple delimiter? Return that
            if (delimiters.contains(next))
            {
                this.token = JsonToken.fromChar(next);
                this.value = null;

                return true;
            }

            // Simple quoted string, return string
            if (next == '"')
            {
                token = JsonToken.STRING;
                value = readString();

                return true;
            }

            // Start of a number, return number
            if (numberChars.contains(next) && !exponentChars.contains(next))
            {
                token = JsonToken.NUMBER;
                value = readNumber();

                return true;
            }

            // buffer[0] still holds the current character, so three more spell a four-letter
            // literal. The fifth slot of buffer fits "false". Any other text is skipped.
            if (reader.read(buffer, 1, 3) != -1)
            {
                final String nextString = new String(buffer, 0, 4);

                if ("null".equals(nextString))
                {
                    this.token = JsonToken.NULL;
                    this.value = null;

                    return true;
                }

                if ("true".equals(nextString))
                {
                    this.token = JsonToken.TRUE;
                    this.value = Boolean.TRUE;

                    return true;
                }

                // Read additional value to check for false
                if (reader.read(buffer, 4, 1) != -1 && "false".equals(new String(buffer)))
                {
                    this.token = JsonToken.FALSE;
                    this.value = Boolean.FALSE;

                    return true;
                }
            }

            // Unrecognized input is skipped
        }

        // End of stream with no token; token and value keep their previous contents.
        return false;
    }

    /**
     * Read a value token. a value can be <li>A primitive {@link JsonToken} such
     * as true, false, null, or number</li> <li>An object</li> <li>An array</li>
     *
     * @return The parsed value
     * @throws IOException If an IO error occurs
     */
    Object readValue() throws IOException
    {
        // Call nextToken first. A switch on a null token throws NullPointerException.
        switch (token)
        {
        // Primitives
            case NULL:
            case TRUE:
            case FALSE:
            case STRING:
            case NUMBER:
                return this.value;

            case START_OBJECT:
            {
                Object value = readObject();

                // Failure maps to NO_VALUE so callers can tell it apart from a JSON null, which
                // returns null.
                return value == null ? NO_VALUE : value;
            }

            case START_ARRAY:
            {
                Object value = readArray();

                return value == null ? NO_VALUE : value;
            }

            default:
                return NO_VALUE;
        }
    }

    /**
     * Determines if the parser's current token matches the supplied token and
     * value. Only string values are compared; for other values only the token
     * type is compared
     *
     * @param token The token type to compare
     * @param value The value to compare
     * @return True if the value parsed is correct; otherwise false
     */
    boolean matchesValue(JsonToken token, Object value)
    {
        // For example, two NULL tokens match on token type alone.
        if (value == null && this.value == null)
        {
            return this.token == token;
        }

        if (value == null || this.value == null)
        {
            return false;
        }

        // Only string values are compared by content. Numbers and booleans match on token type
        // alone.
        if (value instanceof String)
        {
            return this.token == token && this.value.equals(value);
        }

        return this.token == token;
    }

    boolean isComma()
    {
        return isToken(JsonToken.COMMA);
    }

    boolean isToken(final JsonToken token)
    {
        return this.token == token;
    }

    enum JsonToken
    {
        NULL, TRUE, FALSE,

        STRING, NUMBER,

        START_ARRAY, END_ARRAY, START_OBJECT, END_OBJECT, COLON, COMMA;

        static JsonToken fromChar(final char character)
        {
            switch (character)
            {
                case '{':
                    return START_OBJECT;

                case '}':
                    return END_OBJECT;

                case '[':
                    return START_ARRAY;

                case ']':
                    return END_ARRAY;

                case ',':
                    return COMMA;

                case ':':
                    return COLON;
            }

            // Only reached for characters outside the delimiter set, which nextToken never passes
            // in.
            return null;
        }
    }
}
