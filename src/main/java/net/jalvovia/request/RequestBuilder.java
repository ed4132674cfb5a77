/*
 * Copies an existing request into a mutable builder and builds a new request from it. copy checks
 * the argument, and copyFrom takes the method, protocol version, URI, headers, entity and config.
 * build then chooses a plain or an entity-carrying request type by whether a body exists, and
 * applies those values. Both nested request classes hold the method name as a plain string, so the
 * built request keeps whatever method the source had.
 */
package net.jalvovia.request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.Args;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

public class RequestBuilder
{
  static class EntityRequest extends EntityEnclosingHttpRequest
  {
    private final String methodName;

    EntityRequest(String label)
    {
      this.methodName = label;
    }

    @Override
    public String getMethod()
    {
      return this.methodName;
    }
  }

  static class BaseRequest extends HttpRequestBase
  {
    private final String methodName;

    BaseRequest(String label)
    {
      this.methodName = label;
    }

    @Override
    public String getMethod()
    {
      return this.methodName;
    }
  }

  private String method;
  private ProtocolVersion protocolVersion;
  private URI uri;
  private HeaderGroup headers;
  private HttpEntity entity;
  private LinkedList<NameValuePair> parameters;
  private RequestConfig config;

  /**
   * Package-private, so outside this package a builder comes only from copy.
   */
  RequestBuilder(String method)
  {
    this.method = method;
  }

  RequestBuilder()
  {
    this(null);
  }

  public static RequestBuilder copy(HttpRequest reqLine)
  {
    // A null request is rejected before any field is copied.
    Args.notNull(reqLine, "HTTP request");

    return new RequestBuilder().copyFrom(reqLine);
  }

  private RequestBuilder copyFrom(HttpRequest request)
  {
    if (request == null)
      return this;

    this.method = request.getRequestLine().getMethod();
    this.protocolVersion = request.getRequestLine().getProtocolVersion();
    // An HttpUriRequest supplies its URI object directly. For other requests the request-line URI
    // is parsed, and URI.create throws IllegalArgumentException on bad syntax.
    if ((request instanceof HttpUriRequest))
      this.uri = ((HttpUriRequest)request).getURI();
    else
      this.uri = URI.create(request.getRequestLine().getUri());

    if (this.headers == null) {
      this.headers = new HeaderGroup();
    }
    // Cleared first so headers from an earlier copy don't remain in a reused builder.
    this.headers.clear();
    this.headers.setHeaders(request.getAllHeaders());

    // The entity reference is reused and not cloned, so the built request shares the source's body
    // object.
    if ((request instanceof HttpEntityEnclosingRequest))
      this.entity = ((HttpEntityEnclosingRequest)request).getEntity();
    else {
      this.entity = null;
    }
    // Requests without a config holder reset the config to null.
    if ((request instanceof HttpContextHolder)) {
      this.config = ((HttpContextHolder)request).getConfig();
    }
    else {
      this.config = null;
    }

    // Parameters are not copied, so after copyFrom the list is null.
    this.parameters = null;

    return this;
  }

  public HttpUriRequest build()
  {
    URI uriNotNull = this.uri != null ? this.uri : URI.create("/");
    HttpEntity entityCopy = this.entity;
    // parameters become a form body for POST/PUT without an entity, otherwise part of the query
    if ((this.parameters != null) && (!this.parameters.isEmpty())) {
      // With parameter a=1, a POST or PUT without an entity gets the form body a=1 in the default
      // content charset, while a GET gets ?a=1 added to its URI. If the URI can't be rebuilt, the
      // URISyntaxException is discarded and the URI stays without the parameters.
      if ((entityCopy == null) && (("POST".equalsIgnoreCase(this.method)) || ("PUT".equalsIgnoreCase(this.method)))) {
        entityCopy = new UrlEncodedFormEntity(this.parameters, HTTP.DEF_CONTENT_CHARSET);
      }
      else try {
        uriNotNull = new URIBuilder(uriNotNull).addParameters(this.parameters).build();
      } catch (URISyntaxException ignore) {
      }
    }
    HttpRequestBase base;
    // A request without a body becomes a BaseRequest, so only a request with an entity implements
    // HttpEntityEnclosingRequest.
    if (entityCopy == null) {
      base = new BaseRequest(this.method);
    } else {
      EntityRequest entityRequest = new EntityRequest(this.method);
      entityRequest.setEntity(entityCopy);
      base = entityRequest;
    }
    // A null version here makes the built request fall back to the version in its params.
    base.setProtocolVersion(this.protocolVersion);
    base.setUri(uriNotNull);
    if (this.headers != null)
      base.setHeaders(this.headers.getAllHeaders());

    base.setConfig(this.config);
    return base;
  }

  /**
   * Returns this for chaining. A null URI becomes "/" at build.
   */
  public RequestBuilder setUri(URI uri)
  {
    this.uri = uri;
    return this;
  }
}
