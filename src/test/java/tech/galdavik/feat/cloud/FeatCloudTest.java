/*
 * Integration tests that start the program once by calling FeatCloud.main, then check its routes
 * over real HTTP requests to localhost, asserting on bodies, status codes and headers. All
 * requests share one static HttpClient and go through the send, get and post helpers, except the
 * gzip test, which needs raw bytes. Every test relies on the server that start brings up before
 * any test runs.
 */
package tech.galdavik.feat.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program once through its own start and sends it real HTTP requests.
 */
public class FeatCloudTest {
    /**
     * Every helper builds its URI by appending the path to this base, so the server must be
     * listening on this host and port.
     */
    public static final String BASE = "http://localhost:8081";
    public static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Guards against starting the program twice in one JVM, because start is public and other
     * classes may call it as well as JUnit.
     */
    private static boolean started;

    @BeforeAll
    public static synchronized void start() throws Throwable {
        if (!started) {
            // start only returns, and the tests only run, if main comes back while the server
            // keeps serving in the background.
            FeatCloud.main(new String[0]);
            started = true;
        }
    }

    /**
     * Decodes each response body as a string, so none of the callers can see the raw compressed
     * bytes.
     */
    static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + path)));
    }

    public static HttpResponse<String> post(String path, String contentType, String body) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    @Test
    void helloworldRoutes() throws Exception {
        assertEquals("Hello World from Controller1", get("/controller1/helloworld").body());
        assertEquals("Hello World from Controller2", get("/controller2/helloworld").body());
        assertEquals("Hello from Demo2Controller", get("/demo2/hello").body());
    }

    @Test
    void controller1ListsTheRequest() throws Exception {
        JSONObject rst = JSON.parseObject(get("/controller1/test2?a=1").body());
        assertTrue(rst.getBooleanValue("success"));
        assertEquals("a=1", rst.getJSONArray("data").getJSONObject(0).getString("query"));
    }

    @Test
    void controller1BigIsGzipped() throws Exception {
        // Reads raw bytes because HttpClient does not decompress gzip by itself, so the body is
        // inflated by hand below.
        HttpResponse<byte[]> response = CLIENT.send(HttpRequest.newBuilder(URI.create(BASE + "/controller1/big")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("gzip", response.headers().firstValue("Content-Encoding").orElse(null));
        String body = new String(new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(JSON.parseObject(body).getString("data").startsWith("GET /controller1/big"));
    }

    @Test
    void sessionCookieCountsVisits() throws Exception {
        HttpResponse<String> first = get("/controller2/session");
        // Keeps only the name=value pair before the first semicolon and drops attributes such as
        // Path; orElseThrow fails the test if no cookie was set.
        String cookie = first.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        HttpResponse<String> second = send(HttpRequest.newBuilder(URI.create(BASE + "/controller2/session")).header("Cookie", cookie));
        // The count goes from 1 to 2 only if the server keeps per-session state keyed by the
        // cookie sent back.
        assertEquals("visits: 1", first.body());
        assertEquals("visits: 2", second.body());
    }

    @Test
    void pathParameter() throws Exception {
        assertEquals("abc: hello", get("/controller2/session/hello").body());
        // An extra segment gives 404, so the parameter matches exactly one path segment.
        assertEquals(404, get("/controller2/session/hello/more").statusCode());
    }

    @Test
    void objectBindsQueryAndJson() throws Exception {
        String expected = "{\"date\":\"2024-01-02 03:04:05\",\"param2\":\"x\"}";
        // In the query, %20 decodes to a space, and date comes out first although param2 comes
        // first in the query.
        assertEquals(expected, get("/controller2/object?param2=x&date=2024-01-02%2003:04:05").body());
        assertEquals(expected, get("/demo2/param3?param2=x&date=2024-01-02%2003:04:05").body());
        // Ends with an extra brace so that "{\"param\":" + nested forms one valid object wrapping
        // the inner one.
        String nested = "{\"date\":\"2024-01-02 03:04:05\",\"param2\":\"x\"}}";
        assertEquals(expected, post("/demo2/param4", "application/json", "{\"param\":" + nested).body());
        assertEquals(expected, post("/demo2/param5", "application/json", "{\"param1\":" + nested).body());
    }

    @Test
    void demo1InitRan() throws Exception {
        assertTrue(get("/test1").body().matches("Demo1Controller test1, initialized at \\w+.*"));
    }

    @Test
    void demo2Parameters() throws Exception {
        assertEquals("param: hi", get("/demo2/param1?param=hi").body());
        // The + decodes to a space, and each parameter is matched by name, not by its place in the
        // query.
        assertEquals("param1: a b, param2: c", get("/demo2/param2?param2=c&param1=a+b").body());
        assertEquals("param1: f, param2: null", post("/demo2/param2", "application/x-www-form-urlencoded", "param1=f").body());
    }

    @Test
    void test61IsJson() throws Exception {
        JSONObject data = JSON.parseObject(post("/demo2/test61", "application/json",
                "{\"param1\":{\"param2\":\"q\",\"date\":\"2024-01-02 03:04:05\"}}").body()).getJSONObject("data");
        assertEquals("q", data.getJSONArray("param2").getJSONObject(0).getString("param2"));
        // The response's data object must have exactly 18 entries.
        assertEquals(18, data.size());
        assertTrue(data.getBooleanValue("param9"));
    }

    @Test
    void getUser() throws Exception {
        assertEquals("alice@example.com", JSON.parseObject(get("/getUser?username=alice").body()).getString("email"));
        // An unknown user yields a 500, not a 404.
        assertEquals(500, get("/getUser?username=nobody").statusCode());
    }

    @Test
    void actuatorLogger() throws Exception {
        assertEquals("{\"name\":\"\",\"level\":\"INFO\"}", get("/actuator/logger").body());
        assertEquals("{\"name\":\"t\",\"level\":\"FINE\"}", get("/actuator/logger?name=t&level=FINE").body());
        // No level is given here, yet FINE comes back, so the level set on the line above persists
        // and these lines must run in this order.
        assertEquals("{\"name\":\"t\",\"level\":\"FINE\"}", get("/actuator/logger?name=t").body());
        assertEquals(500, get("/actuator/logger?level=bogus").statusCode());
    }

    @Test
    void unknownPathIs404() throws Exception {
        assertEquals(404, get("/nope").statusCode());
    }
}
