/*
 * Exercises JsonParser, a pull parser over a Reader, through its token stepping and readValue.
 * Objects come back as maps, arrays as lists, numbers as doubles, and null as a key that is
 * present with a null value. Malformed input yields the NO_VALUE marker as a returned value.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JsonParserTest
{
    private static JsonParser parser(String text)
    {
        // Encoded to UTF-8 bytes and decoded with the same charset, so the parser reads exactly
        // the given characters.
        return new JsonParser(new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    /**
     * readValue needs nextToken to have been called first, so that the parser sits on the value's
     * first token.
     */
    private static Object parse(String text) throws Exception
    {
        final JsonParser parser = parser(text);
        assertTrue(parser.nextToken());
        return parser.readValue();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsesObjectsArraysAndPrimitives() throws Exception
    {
        final Map<String, Object> map = (Map<String, Object>) parse(
                "{ \"a\": [1, -2.5e1, \"x\"], \"b\": {\"c\": true, \"d\": false, \"e\": null}, \"f\": \"q\\\"r\", \"g\": [] }");
        assertEquals(Arrays.asList(1.0, -25.0, "x"), map.get("a"));
        final Map<String, Object> b = (Map<String, Object>) map.get("b");
        assertEquals(Boolean.TRUE, b.get("c"));
        assertEquals(Boolean.FALSE, b.get("d"));
        assertTrue(b.containsKey("e"));
        assertNull(b.get("e"));
        // The backslash escape is left in place, so the value is q, backslash, quote, r.
        assertEquals("q\\\"r", map.get("f"));
        assertEquals(Collections.emptyList(), map.get("g"));
        assertEquals(Collections.emptyMap(), parse("{}"));
        // A trailing comma before the closing bracket is accepted.
        assertEquals(Collections.singletonList(1.0), parse("[1,]"));
    }

    @Test
    public void malformedInputGivesNoValue() throws Exception
    {
        assertSame(JsonParser.NO_VALUE, parse("{\"a\" 1}"));
        assertSame(JsonParser.NO_VALUE, parse("{1: 2}"));
        assertSame(JsonParser.NO_VALUE, parse("[1 2]"));
        assertSame(JsonParser.NO_VALUE, parse("{\"a\": [1 2]}"));
        // A closing bracket with nothing opened gives NO_VALUE; whitespace-only input has no first
        // token at all.
        assertSame(JsonParser.NO_VALUE, parse("]"));
        assertFalse(parser("   ").nextToken());
    }

    @Test
    public void tokensMatchedByTypeAndStringValue() throws Exception
    {
        final JsonParser parser = parser("\"key\", 5");
        parser.nextToken();
        assertTrue(parser.matchesValue(JsonParser.JsonToken.STRING, "key"));
        assertFalse(parser.matchesValue(JsonParser.JsonToken.STRING, "other"));
        parser.nextToken();
        assertTrue(parser.isComma());
        parser.nextToken();
        assertTrue(parser.isToken(JsonParser.JsonToken.NUMBER));
        // A number token matches any number value, so 5 matches 99.0.
        assertTrue(parser.matchesValue(JsonParser.JsonToken.NUMBER, 99.0));
    }
}
