/*
 * Wraps one JDK server exchange for the router. The request path is replaced by the string stored
 * in the ByteTree when that path was registered. The body is read once and kept.
 */
package tech.galdavik.feat.core.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import tech.galdavik.feat.core.common.ByteTree;

/**
 * An HTTP request, read from the JDK server's exchange.
 */
public class HttpRequest {
    private final HttpExchange exchange;
    private final String requestURI;
    private byte[] body;

    public HttpRequest(HttpExchange exchange, ByteTree uriByteTree) {
        this.exchange = exchange;
        String path = exchange.getRequestURI().getPath();
        String stored = uriByteTree.search(path);
        // An unregistered path keeps the freshly parsed string, so a later HashMap lookup still
        // matches it by equals.
        this.requestURI = stored != null ? stored : path;
    }

    public String getMethod() {
        return exchange.getRequestMethod();
    }

    public String getRequestURI() {
        return requestURI;
    }

    public String getQueryString() {
        return exchange.getRequestURI().getRawQuery();
    }

    public String getHeader(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] getBody() throws IOException {
        // The exchange's input stream can be drained only once, so later calls return the cached
        // array instead of an empty read.
        if (body == null) {
            body = exchange.getRequestBody().readAllBytes();
        }
        return body;
    }
}
