/*
 * Reply status code and raw body bytes, filled by HttpClient.
 */
package net.client;

public class HttpResponse
{
    public int statusCode;
    public byte[] body;
}
