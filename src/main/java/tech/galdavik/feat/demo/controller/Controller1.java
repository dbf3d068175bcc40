/*
 * Demo route handlers: a fixed greeting, a JSON echo of the request's method, path and query, a
 * long text that gets compressed, and an interceptor that prints timings.
 */
package tech.galdavik.feat.demo.controller;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import tech.galdavik.feat.cloud.RestResult;
import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;
import tech.galdavik.feat.router.Interceptor;

public class Controller1 {
    public String helloworld() {
        return "Hello World from Controller1";
    }

    /**
     * Map.of rejects null values, so a missing query is turned into an empty string first.
     */
    public RestResult<List<Map<String, String>>> hello11ss2(HttpRequest request, HttpResponse response) {
        return RestResult.ok(List.of(Map.of(
            "method", request.getMethod(),
            "uri", request.getRequestURI(),
            "query", Objects.toString(request.getQueryString(), ""))));
    }

    /**
     * A text of well over 256 bytes, so that the route sends it gzip-compressed.
     */
    public RestResult<String> hello11ssss2(HttpRequest request, HttpResponse response) {
        // For GET /x, each repeat is 32 bytes, so 16 repeats give 512 bytes.
        return RestResult.ok((request.getMethod() + " " + request.getRequestURI() + " answered by Controller1. ").repeat(16));
    }

    /**
     * Prints the request's URI and how long it took, once the response is out.
     */
    public Interceptor interceptor() {
        return (ctx, completableFuture, chain) -> {
            // The start time and URI are captured before proceeding, because the callback only
            // runs after the response is closed.
            long start = System.nanoTime();
            String uri = ctx.Request.getRequestURI();
            // Router.dispatch completes this future in its finally block, so the time covers the
            // route and the closing of the response.
            completableFuture.thenRun(() -> System.out.println(uri + " took " + (System.nanoTime() - start) / 1000 + "us"));
            chain.proceed(ctx, completableFuture);
        };
    }
}
