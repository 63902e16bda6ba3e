/*
 * Adapts Volley's HttpStack interface onto an OkHttp client. performRequest builds an OkHttp
 * request from the Volley request's URL, merged headers, method and body. It runs that request
 * synchronously on the calling Volley network thread. It then converts the response's status line,
 * body stream and headers into an Apache BasicHttpResponse, which Volley's network layer reads.
 * The client passed in is only cloned per request and is itself never reconfigured.
 */
package com.dalritor.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Volley 的 HttpStack，请求经 OkHttp 发出，回应转成 Volley 要的 Apache HttpResponse
 */
public class OkHttpStack implements HttpStack {

    /**
     * Template client that every request clones before setting its own timeouts.
     */
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient okHttpClient) {
        mClient = okHttpClient;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // 每个请求用自己的超时，所以在副本上设置
        OkHttpClient client = mClient.clone();
        // Volley's current timeout, which its retry policy may raise between attempts, is applied
        // to connect, read and write alike.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        // Copying into a new map leaves the request's own header map untouched. additionalHeaders
        // are put last, so they win on duplicate names.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // 值为 null 的头（例如还没有 cookie）不发
            if (header.getValue() != null) {
                // header replaces any earlier value under the same name rather than adding a
                // second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        setMethod(builder, request);

        // Blocks until the response headers arrive. An IOException from a network failure
        // propagates to Volley, which decides whether to retry.
        Response okResponse = client.newCall(builder.build()).execute();

        // The status line carries the protocol actually negotiated, plus the code and reason
        // phrase that Volley reads.
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                toProtocolVersion(okResponse.protocol()), okResponse.code(), okResponse.message()));
        ResponseBody body = okResponse.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body stream is handed over unread, for Volley to consume. contentLength is -1 when
        // the server did not state it.
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(okResponse.header("Content-Encoding"));
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        response.setEntity(entity);
        Headers responseHeaders = okResponse.headers();
        // Headers are copied by index, so repeated names such as Set-Cookie stay as separate
        // entries.
        for (int i = 0; i < responseHeaders.size(); i++) {
            response.addHeader(new BasicHeader(responseHeaders.name(i), responseHeaders.value(i)));
        }
        return response;
    }

    private static void setMethod(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // Legacy Volley mode: the request becomes a POST only when getPostBody returns bytes.
            // Otherwise no method is set, and the builder keeps its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE carry no body, so null is passed as the body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request));
                break;
            default:
                // Any other method code is rejected before the request is built.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * POST、PUT、PATCH 必须有请求体，没有参数时发空的
     */
    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            // For example, a POST with no parameters is sent with zero bytes under the request's
            // body content type.
            body = new byte[0];
        }
        // If the content type cannot be parsed, MediaType.parse yields null and the body is sent
        // without a type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        // Maps OkHttp's negotiated protocol onto an Apache version: SPDY_3 becomes SPDY/3.1, and
        // HTTP_1_1 or any other value becomes HTTP/1.1.
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            default:
                return new ProtocolVersion("HTTP", 1, 1);
        }
    }
}
