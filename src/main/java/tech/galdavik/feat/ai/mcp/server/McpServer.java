/*
 * Answers Model Context Protocol JSON-RPC requests for registered tools, prompts and resources
 * over two HTTP transports. mcpHandler answers each POST in its own response. sseHandler holds a
 * stream open per session, and sseMessageHandler passes each POSTed message's answer to that
 * stream through the session's queue in sseSessions. Both paths go through handle, which parses
 * the message, dispatches the method in call, looks up registered items with find, and wraps
 * results or McpException codes in the JSON-RPC envelope. The three registries are LinkedHashMaps,
 * so the list methods report items in the order they were added; only sseSessions is concurrent,
 * because streams open and close on request threads.
 */
package tech.galdavik.feat.ai.mcp.server;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tech.galdavik.feat.ai.mcp.server.model.ServerPrompt;
import tech.galdavik.feat.ai.mcp.server.model.ServerResource;
import tech.galdavik.feat.ai.mcp.server.model.ServerTool;
import tech.galdavik.feat.router.Context;
import tech.galdavik.feat.router.RouterHandler;

/**
 * A Model Context Protocol server (revision 2025-06-18): JSON-RPC 2.0 over streamable HTTP
 * (mcpHandler) and over server-sent events (sseHandler with sseMessageHandler).
 */
public class McpServer {
    /**
     * Sent as protocolVersion in every initialize answer; the version the client asks for is not
     * read.
     */
    private static final String PROTOCOL_VERSION = "2025-06-18";
    private final Options options = new Options();
    /**
     * Keyed by name, so adding a second tool with the same name replaces the first but keeps the
     * first one's place in the tools/list order.
     */
    private final Map<String, ServerTool> tools = new LinkedHashMap<>();
    private final Map<String, ServerPrompt> prompts = new LinkedHashMap<>();
    private final Map<String, ServerResource> resources = new LinkedHashMap<>();
    /**
     * Maps a session id to the answers waiting to go out on that stream. An entry exists only
     * while that session's sseHandler loop is running.
     */
    private final Map<String, BlockingQueue<String>> sseSessions = new ConcurrentHashMap<>();

    public Options getOptions() {
        return options;
    }

    public void addTool(ServerTool tool) {
        tools.put(tool.getString("name"), tool);
    }

    public void addPrompt(ServerPrompt prompt) {
        prompts.put(prompt.getString("name"), prompt);
    }

    public void addResource(ServerResource resource) {
        // Keyed by uri rather than by name, because resources/read looks items up by the uri
        // parameter.
        resources.put(resource.getString("uri"), resource);
    }

    /**
     * Streamable HTTP: a POSTed message is answered as application/json, a notification with 202.
     */
    public RouterHandler mcpHandler() {
        return ctx -> {
            // Any other method, such as GET, gets 405; this endpoint never opens a stream.
            if (!"POST".equals(ctx.Request.getMethod())) {
                ctx.Response.error(405, "Method Not Allowed");
                return;
            }
            String answer = handle(ctx.Request.getBody());
            // handle returns null for a message without an id or method, which is treated as a
            // notification and answered with 202 and no body.
            if (answer == null) {
                ctx.Response.setHttpStatus(202);
                return;
            }
            // The length is counted in UTF-8 bytes rather than chars, so "é" counts 2 and
            // non-ASCII answers are not cut short.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ctx.Response.setContentType("application/json");
            ctx.Response.setContentLength(bytes.length);
            ctx.Response.write(bytes);
        };
    }

    /**
     * Opens an event stream whose first event, endpoint, names where to POST this session's
     * messages; their answers follow as message events until the client goes.
     */
    public RouterHandler sseHandler() {
        return ctx -> {
            // The random id is the only key to this stream's queue, and a POST must carry it as
            // the sessionId parameter.
            String sessionId = UUID.randomUUID().toString();
            BlockingQueue<String> queue = new LinkedBlockingQueue<>();
            // The session is registered before the endpoint event is written, so a client that
            // POSTs as soon as it reads the event finds it.
            sseSessions.put(sessionId, queue);
            ctx.Response.setContentType("text/event-stream");
            ctx.Response.setHeader("Cache-Control", "no-cache");
            OutputStream os = ctx.Response.getOutputStream();
            // The first pass of the loop writes this endpoint event; later passes reuse the
            // variable for the next message or ping.
            String event = "event: endpoint\ndata: " + options.sseMessageEndpoint + "?sessionId=" + sessionId + "\n\n";
            try {
                while (true) {
                    os.write(event.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    // a comment line every 15 seconds finds out when the client has gone
                    String message = queue.poll(15, TimeUnit.SECONDS);
                    // A line starting with a colon is an SSE comment, which clients ignore. handle
                    // writes compact JSON in which line breaks inside strings are escaped, so each
                    // answer fits one data line.
                    event = message == null ? ": ping\n\n" : "event: message\ndata: " + message + "\n\n";
                }
            } catch (IOException e) {
                // the client has gone
            } finally {
                // Removing the session in finally means later POSTs for this id get 404, however
                // the loop ended.
                sseSessions.remove(sessionId);
            }
        };
    }

    /**
     * Takes a message for the stream named by the sessionId parameter: 202, and the answer goes
     * out on that stream; 404 for an unknown session.
     */
    public RouterHandler sseMessageHandler() {
        return ctx -> {
            // A missing sessionId gives "", which matches no UUID key and leads to the 404.
            BlockingQueue<String> queue = sseSessions.get(sessionId(ctx));
            if (queue == null) {
                ctx.Response.error(404, "Unknown session");
                return;
            }
            String answer = handle(ctx.Request.getBody());
            if (answer != null) {
                // The answer is queued, not written here; the stream's poll returns as soon as it
                // arrives. The queue is unbounded, so add does not fail for lack of room.
                queue.add(answer);
            }
            // 202 is sent for requests, notifications and unparseable bodies alike, because any
            // answer, including an error, goes out on the stream.
            ctx.Response.setHttpStatus(202);
        };
    }

    private static String sessionId(Context ctx) {
        String query = ctx.Request.getQueryString();
        // For "a=1&sessionId=abc" this returns "abc", from the first matching pair, without
        // URL-decoding; a null query is read as empty, which gives "".
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("sessionId=")) {
                return pair.substring("sessionId=".length());
            }
        }
        return "";
    }

    /**
     * @return the JSON-RPC answer, or null for a notification
     */
    private String handle(byte[] body) {
        JSONObject request;
        try {
            // A body that fails to parse gets the Parse error answer below, with a null id.
            request = JSON.parseObject(body);
        } catch (RuntimeException e) {
            request = null;
        }
        Object id = null;
        JSONObject answer;
        if (request == null) {
            answer = error(-32700, "Parse error");
        } else if (!request.containsKey("id") || request.getString("method") == null) {
            return null;
        } else {
            id = request.get("id");
            try {
                JSONObject params = request.getJSONObject("params");
                // Missing params become an empty object, so call can read names from it without
                // null checks.
                answer = JSONObject.of("result", call(request.getString("method"), params == null ? new JSONObject() : params));
            } catch (McpException e) {
                answer = error(e.code, e.getMessage());
            } catch (Throwable e) {
                // Any other failure becomes an internal error; String.valueOf turns a missing
                // message into the text "null".
                answer = error(-32603, String.valueOf(e.getMessage()));
            }
        }
        // WriteNulls keeps "id":null in parse-error answers instead of dropping the key.
        answer.put("jsonrpc", "2.0");
        answer.put("id", id);
        return answer.toJSONString(JSONWriter.Feature.WriteNulls);
    }

    private static JSONObject error(int code, String message) {
        return JSONObject.of("error", JSONObject.of("code", code, "message", message));
    }

    private Object call(String method, JSONObject params) throws Throwable {
        switch (method) {
            case "initialize":
                // capabilities is the live object that the Options enable methods fill, so the
                // answer shows whatever has been enabled so far.
                return JSONObject.of("protocolVersion", PROTOCOL_VERSION, "capabilities", options.capabilities,
                        "serverInfo", options.implementation);
            case "ping":
            // logging/setLevel is accepted and answered with an empty object; nothing is changed.
            case "logging/setLevel":
                return new JSONObject();
            case "tools/list":
                // The registered objects themselves are serialized, so every key put on a
                // ServerTool, such as name, description and inputSchema, appears in the list.
                return JSONObject.of("tools", tools.values());
            case "tools/call":
                // A failing tool action comes back as a result with isError true from
                // ServerTool.call; only an unknown name yields a -32602 error here.
                return find(tools, params.getString("name"), "tool").call(params.getJSONObject("arguments"));
            case "prompts/list":
                return JSONObject.of("prompts", prompts.values());
            case "prompts/get":
                return find(prompts, params.getString("name"), "prompt").getPrompt(params.getJSONObject("arguments"));
            case "resources/list":
                return JSONObject.of("resources", resources.values());
            case "resources/read":
                // The whole params object, including uri, is passed to the resource's action as
                // its arguments.
                return find(resources, params.getString("uri"), "resource").read(params);
            default:
                throw new McpException(-32601, "Method not found: " + method);
        }
    }

    /**
     * A missing name or uri arrives as a null key, which matches nothing, so the answer is
     * "Unknown tool: null" with -32602.
     */
    private static <T> T find(Map<String, T> items, String key, String kind) {
        T item = items.get(key);
        if (item == null) {
            throw new McpException(-32602, "Unknown " + kind + ": " + key);
        }
        return item;
    }

    /**
     * Carries a JSON-RPC error code that handle puts into the error object next to the message.
     */
    private static class McpException extends RuntimeException {
        private final int code;

        McpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The endpoints, the enabled features and the implementation named in initialize.
     */
    public static class Options {
        /**
         * Starts empty; each enable method adds an empty object under its feature key. The list
         * and call methods answer whatever is enabled.
         */
        private final JSONObject capabilities = new JSONObject();
        private final Implementation implementation = new Implementation();
        private String mcpEndpoint;
        private String sseEndpoint;
        /**
         * The path named in each endpoint event, with ?sessionId= and the session's id appended.
         */
        private String sseMessageEndpoint;

        public Options setMcpEndpoint(String mcpEndpoint) {
            this.mcpEndpoint = mcpEndpoint;
            return this;
        }

        public Options setSseEndpoint(String sseEndpoint) {
            this.sseEndpoint = sseEndpoint;
            return this;
        }

        public Options setSseMessageEndpoint(String sseMessageEndpoint) {
            this.sseMessageEndpoint = sseMessageEndpoint;
            return this;
        }

        public Options toolEnable() {
            capabilities.put("tools", new JSONObject());
            return this;
        }

        public Options resourceEnable() {
            capabilities.put("resources", new JSONObject());
            return this;
        }

        public Options loggingEnable() {
            capabilities.put("logging", new JSONObject());
            return this;
        }

        public Options promptsEnable() {
            capabilities.put("prompts", new JSONObject());
            return this;
        }

        public Implementation getImplementation() {
            return implementation;
        }

        public String getMcpEndpoint() {
            return mcpEndpoint;
        }

        public String getSseEndpoint() {
            return sseEndpoint;
        }

        public String getSseMessageEndpoint() {
            return sseMessageEndpoint;
        }
    }

    /**
     * The serverInfo of initialize: name, title and version.
     */
    public static class Implementation extends JSONObject {
        /**
         * The setters put keys straight into this object, so serverInfo carries only the keys that
         * were set; title is absent unless setTitle is called.
         */
        public Implementation setName(String name) {
            put("name", name);
            return this;
        }

        public Implementation setTitle(String title) {
            put("title", title);
            return this;
        }

        public Implementation setVersion(String version) {
            put("version", version);
            return this;
        }
    }
}
