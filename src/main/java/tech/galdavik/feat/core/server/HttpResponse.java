package tech.galdavik.feat.core.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP response. The status line and headers go out on the first write, with the length that
 * was set; with none set, the body is sent chunked.
 */
public class HttpResponse {
    private final HttpExchange exchange;
    private int httpStatus = 200;
    private long contentLength;
    private boolean committed;
    private final OutputStream outputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            commit(contentLength);
            exchange.getResponseBody().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            commit(contentLength);
            exchange.getResponseBody().write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            commit(contentLength);
            exchange.getResponseBody().flush();
        }
    };

    public HttpResponse(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void write(byte[] bytes) throws IOException {
        outputStream.write(bytes, 0, bytes.length);
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Answers the status with a plain text message, unless the headers are already out.
     */
    public void error(int status, String message) throws IOException {
        if (!committed) {
            byte[] bytes = String.valueOf(message).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().clear();
            httpStatus = status;
            setContentType("text/plain; charset=utf-8");
            contentLength = bytes.length;
            write(bytes);
        }
    }

    /**
     * Sends the headers if nothing was written, then ends the exchange.
     */
    public void close() throws IOException {
        commit(-1);
        exchange.close();
    }

    private void commit(long length) throws IOException {
        if (!committed) {
            committed = true;
            exchange.sendResponseHeaders(httpStatus, length);
        }
    }
}
