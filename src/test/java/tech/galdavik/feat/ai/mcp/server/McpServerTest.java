/*
 * Integration tests that start the whole program once and speak JSON-RPC over HTTP to the
 * /mcp/message and /mcp/demo/stream endpoints, plus the SSE pair on /mcp/sse. rpc wraps a method
 * name and raw params JSON into a request with id 1 and parses the reply, so each test only checks
 * result or error fields. The tests cover the handshake, listing and calling tools, prompts, text
 * and binary resources, a plain route, and the error answers.
 */
package tech.galdavik.feat.ai.mcp.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;
import java.util.Iterator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tech.galdavik.feat.cloud.FeatCloudTest;

/**
 * Both MCP servers of the started program, over HTTP.
 */
public class McpServerTest {
    /**
     * Tool names are the class's full name, a hyphen, then the method name.
     */
    static final String TOOL = "tech.galdavik.feat.demo.controller.McpToolController2-";

    @BeforeAll
    static void start() throws Throwable {
        // Runs once before any test, since every test sends real requests to the started program.
        FeatCloudTest.start();
    }

    static JSONObject rpc(String path, String method, String params) throws Exception {
        // params is pasted in raw, so callers must pass valid JSON such as {}.
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}";
        return JSON.parseObject(FeatCloudTest.post(path, "application/json", body).body());
    }

    @Test
    void initialize() throws Exception {
        JSONObject result = rpc("/mcp/message", "initialize", "{\"protocolVersion\":\"2025-06-18\"}").getJSONObject("result");
        assertEquals("2025-06-18", result.getString("protocolVersion"));
        assertEquals("feat-mcp-server", result.getJSONObject("serverInfo").getString("name"));
        // The initialize result must advertise exactly four capabilities.
        assertEquals(4, result.getJSONObject("capabilities").size());
        // A notification has no id, so the server answers with a bare 202 and no JSON-RPC reply.
        assertEquals(202, FeatCloudTest.post("/mcp/message", "application/json", "{\"jsonrpc\":\"2.0\",\"method\":\"notifications/initialized\"}").statusCode());
    }

    @Test
    void toolsList() throws Exception {
        JSONObject tool = rpc("/mcp/message", "tools/list", "{}").getJSONObject("result").getJSONArray("tools").getJSONObject(0);
        assertEquals(TOOL + "tool1", tool.getString("name"));
        // The schema's required list holds just param1.
        assertEquals("[\"param1\"]", tool.getJSONObject("inputSchema").getString("required"));
    }

    @Test
    void toolsCall() throws Exception {
        JSONObject result = rpc("/mcp/message", "tools/call",
                "{\"name\":\"" + TOOL + "tool1\",\"arguments\":{\"param1\":\"a\",\"param2\":2,\"param3\":true}}").getJSONObject("result");
        assertEquals("a,2,true", result.getJSONArray("content").getJSONObject(0).getString("text"));
    }

    @Test
    void getUserInfoIsStructured() throws Exception {
        JSONObject result = rpc("/mcp/demo/stream", "tools/call",
                "{\"name\":\"getUserInfo\",\"arguments\":{\"userId\":7,\"detailed\":true}}").getJSONObject("result");
        assertEquals(7, result.getJSONObject("structuredContent").getIntValue("userId"));
        assertTrue(result.getJSONObject("structuredContent").containsKey("details"));
        // The text content must parse to the same JSON object as the structured content.
        assertEquals(result.getJSONObject("structuredContent"), JSON.parseObject(result.getJSONArray("content").getJSONObject(0).getString("text")));
    }

    @Test
    void addNumbers() throws Exception {
        // 1.5 and 2 are added as doubles and come back as the text 3.5.
        JSONObject result = rpc("/mcp/demo/stream", "tools/call", "{\"name\":\"addNumbers\",\"arguments\":{\"a\":1.5,\"b\":2}}");
        assertEquals("3.5", result.getJSONObject("result").getJSONArray("content").getJSONObject(0).getString("text"));
    }

    @Test
    void promptsGet() throws Exception {
        JSONObject message = rpc("/mcp/demo/stream", "prompts/get",
                "{\"name\":\"codeReviewPrompt\",\"arguments\":{\"language\":\"java\",\"codeSnippet\":\"int x;\"}}")
                .getJSONObject("result").getJSONArray("messages").getJSONObject(0);
        assertEquals("user", message.getString("role"));
        // The prompt puts the language right before a newline and the snippet, so "java\nint x;"
        // appears in it.
        assertTrue(message.getJSONObject("content").getString("text").contains("java\nint x;"));
    }

    @Test
    void resourcesRead() throws Exception {
        JSONObject text = rpc("/mcp/demo/stream", "resources/read", "{\"uri\":\"/resources/coding-standards.md\"}")
                .getJSONObject("result").getJSONArray("contents").getJSONObject(0);
        assertTrue(text.getString("text").startsWith("# "));
        JSONObject binary = rpc("/mcp/demo/stream", "resources/read", "{\"uri\":\"/resources/architecture.png\"}")
                .getJSONObject("result").getJSONArray("contents").getJSONObject(0);
        // Bytes 1 to 3 of PNG data spell PNG, which shows the blob is base64 image data.
        assertEquals("PNG", new String(Base64.getDecoder().decode(binary.getString("blob")), 1, 3));
    }

    @Test
    void ssePair() throws Exception {
        // Reads the SSE stream line by line; each call to next blocks until the server sends a
        // line.
        HttpResponse<Stream<String>> sse = FeatCloudTest.CLIENT.send(
                HttpRequest.newBuilder(URI.create(FeatCloudTest.BASE + "/mcp/sse")).build(), HttpResponse.BodyHandlers.ofLines());
        Iterator<String> lines = sse.body().iterator();
        // The preemptive timeout fails the test instead of letting it hang if the stream stalls.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("event: endpoint", lines.next());
            // The first event gives the endpoint, with a sessionId, where this connection's
            // messages are posted.
            String endpoint = lines.next().substring("data: ".length());
            assertTrue(endpoint.startsWith("/mcp/sse/message?sessionId="));
            // The POST is only acknowledged with 202; the reply to id 9 arrives on the SSE stream
            // instead.
            assertEquals(202, FeatCloudTest.post(endpoint, "application/json", "{\"jsonrpc\":\"2.0\",\"id\":9,\"method\":\"ping\"}").statusCode());
            // Skips the blank line that ends the endpoint event.
            lines.next();
            assertEquals("event: message", lines.next());
            // The event's id of 9 pairs it with the ping.
            assertEquals(9, JSON.parseObject(lines.next().substring("data: ".length())).getIntValue("id"));
        });
        // Closing the line stream ends the SSE connection.
        sse.body().close();
    }

    @Test
    void helloRoute() throws Exception {
        // This path answers with the hello text, which shows the McpServer was injected and its
        // endpoint option read.
        assertEquals("Hello, the MCP server listens on /mcp/message", FeatCloudTest.get("/afa/asdf/adsf/afd").body());
    }

    @Test
    void errors() throws Exception {
        // JSON-RPC codes: -32601 for an unknown method, -32602 for an unknown tool or prompt,
        // -32700 for a body that is not JSON.
        assertEquals(-32601, rpc("/mcp/message", "nope", "{}").getJSONObject("error").getIntValue("code"));
        assertEquals(-32602, rpc("/mcp/message", "tools/call", "{\"name\":\"nope\"}").getJSONObject("error").getIntValue("code"));
        assertEquals(-32602, rpc("/mcp/demo/stream", "prompts/get", "{\"name\":\"nope\"}").getJSONObject("error").getIntValue("code"));
        assertEquals(-32700, JSON.parseObject(FeatCloudTest.post("/mcp/message", "application/json", "nope").body())
                .getJSONObject("error").getIntValue("code"));
        // An unknown SSE sessionId gets an HTTP 404, not a JSON-RPC error.
        assertEquals(404, FeatCloudTest.post("/mcp/sse/message?sessionId=nope", "application/json", "{}").statusCode());
        // Calling getUserInfo without arguments fails inside the tool, and that failure comes back
        // as a result with isError set rather than as a protocol error.
        JSONObject thrown = rpc("/mcp/demo/stream", "tools/call", "{\"name\":\"getUserInfo\",\"arguments\":{}}").getJSONObject("result");
        assertTrue(thrown.getBooleanValue("isError"));
    }
}
