package tech.galdavik.feat.cloud;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import tech.galdavik.feat.ai.mcp.server.McpServer;
import tech.galdavik.feat.core.server.HttpRequest;

/**
 * Base of the generated *BeanAptLoader classes: request parameters and the helpers with which
 * they write JSON by hand.
 */
public abstract class AbstractServiceLoader implements CloudService {
    protected static final byte[] b_success_true = "\"success\":true".getBytes(StandardCharsets.UTF_8);
    protected static final byte[] b_success_false = "\"success\":false".getBytes(StandardCharsets.UTF_8);
    protected static final byte[] b_code = "\"code\":".getBytes(StandardCharsets.UTF_8);
    protected static final byte[] b_message = "\"message\":".getBytes(StandardCharsets.UTF_8);
    protected static final byte[] b_data = "\"data\":".getBytes(StandardCharsets.UTF_8);
    protected static final byte[] b_null = "null".getBytes(StandardCharsets.UTF_8);

    /**
     * The JSON body when the request's content type is JSON, else the query string and the
     * urlencoded form fields.
     */
    protected JSONObject getParams(HttpRequest request) throws IOException {
        String contentType = request.getHeader("Content-Type");
        if (contentType != null && contentType.contains("application/json")) {
            byte[] body = request.getBody();
            return body.length == 0 ? new JSONObject() : JSON.parseObject(body);
        }
        JSONObject params = new JSONObject();
        putParams(params, request.getQueryString());
        if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
            putParams(params, new String(request.getBody(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void putParams(JSONObject params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    protected ByteArrayOutputStream getOutputStream() {
        return new ByteArrayOutputStream(256);
    }

    /**
     * Writes the text as the inside of a JSON string: escaped, without the quotes, in UTF-8.
     */
    protected void writeJsonValue(ByteArrayOutputStream os, String value) {
        byte[] quoted = JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
        os.write(quoted, 1, quoted.length - 2);
    }

    protected void writeInt(ByteArrayOutputStream os, int value) {
        os.writeBytes(Integer.toString(value).getBytes(StandardCharsets.US_ASCII));
    }

    protected void writeByte(ByteArrayOutputStream os, byte value) {
        writeInt(os, value);
    }

    protected void writeShort(ByteArrayOutputStream os, short value) {
        writeInt(os, value);
    }

    protected void writeLong(ByteArrayOutputStream os, long value) {
        os.writeBytes(Long.toString(value).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * @return the bean of that name
     * @throws IllegalStateException when the context has none
     */
    protected Object loadBean(String name, ApplicationContext applicationContext) {
        Object bean = applicationContext.getBean(name);
        if (bean == null) {
            throw new IllegalStateException("No bean named " + name);
        }
        return bean;
    }

    /**
     * Prints the MCP server's name and endpoints in the style of the routes' start-up lines.
     */
    protected void printlnMcp(McpServer mcpServer) {
        McpServer.Options options = mcpServer.getOptions();
        String name = options.getImplementation().getString("name");
        System.out.println(" \u001B[32m|->\u001B[0m " + options.getMcpEndpoint() + " ==> " + name + "@streamable-http");
        System.out.println(" \u001B[32m|->\u001B[0m " + options.getSseEndpoint() + " ==> " + name + "@sse");
        System.out.println(" \u001B[32m|->\u001B[0m " + options.getSseMessageEndpoint() + " ==> " + name + "@sse-message");
    }
}
