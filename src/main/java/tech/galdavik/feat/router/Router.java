/*
 * Resolves a request path to a handler, first by exact map lookup, then by scanning the parameter
 * routes in the order they were added, with a 404 handler as the fallback. Interceptors match by
 * prefix or exact pattern and run in order through a Chain ahead of the handler. They share a
 * future that completes once the response is closed. Anything thrown along the way becomes a 500
 * with the exception message.
 */
package tech.galdavik.feat.router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;
import tech.galdavik.feat.router.session.SessionManager;

/**
 * Maps paths to handlers. A segment ":name" matches any one segment and is read back with
 * Context.pathParam. An interceptor pattern "/x/*" matches every path under /x/, "/*" every path.
 */
public class Router {
    private static final Logger LOGGER = Logger.getLogger(Router.class.getName());
    /**
     * Used when nothing matches, so dispatch always has a handler and matching interceptors still
     * run before the 404.
     */
    private static final RouterHandler NOT_FOUND = ctx -> ctx.Response.error(404, "Not Found");
    private final Map<String, RouterHandler> routes = new HashMap<>();
    /**
     * Patterns are stored already split on slashes: "/a/:id" becomes "", "a", ":id".
     */
    private final List<Map.Entry<String[], RouterHandler>> paramRoutes = new ArrayList<>();
    private final List<Map.Entry<String, Interceptor>> interceptors = new ArrayList<>();
    private SessionManager sessionManager;

    public void route(String path, RouterHandler handler) {
        // A path with a /: segment goes to the scanned list; any other path replaces an earlier
        // handler for the same path.
        if (path.contains("/:")) {
            paramRoutes.add(Map.entry(path.split("/"), handler));
        } else {
            routes.put(path, handler);
        }
    }

    public void addInterceptor(String pattern, Interceptor interceptor) {
        // Interceptors run in the order they were added.
        interceptors.add(Map.entry(pattern, interceptor));
    }

    public void addInterceptors(List<String> patterns, Interceptor interceptor) {
        patterns.forEach(pattern -> addInterceptor(pattern, interceptor));
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Runs the matching interceptors and the route: 404 when no route matches, 500 with the
     * error's message when they throw.
     */
    public void dispatch(HttpRequest request, HttpResponse response) throws IOException {
        String path = request.getRequestURI();
        Map<String, String> pathParams = new HashMap<>();
        // Exact routes win over parameter routes, so /user/me can shadow /user/:id.
        RouterHandler handler = routes.get(path);
        if (handler == null) {
            // split drops trailing empty strings, so /a/1/ splits like /a/1 and matches /a/:id.
            handler = matchParamRoute(path.split("/"), pathParams);
        }
        List<Interceptor> matched = new ArrayList<>();
        for (Map.Entry<String, Interceptor> entry : interceptors) {
            String pattern = entry.getKey();
            if (pattern.endsWith("*") ? path.startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(path)) {
                matched.add(entry.getValue());
            }
        }
        Context ctx = new Context(request, response, sessionManager, pathParams);
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            // The chain runs on this thread; an interceptor that does not call proceed skips the
            // route, and the response is still closed below.
            new Chain(matched, handler).proceed(ctx, future);
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, request.getMethod() + " " + path + " failed", e);
            // This does nothing if the headers are already out; a null message is sent as the text
            // null.
            response.error(500, e.getMessage());
        } finally {
            try {
                // Closing sends the headers with no body if nothing was written, then ends the
                // exchange.
                response.close();
            } finally {
                // The inner finally completes the future even if closing throws, so interceptor
                // callbacks still run.
                future.complete(null);
            }
        }
    }

    private RouterHandler matchParamRoute(String[] segments, Map<String, String> pathParams) {
        for (Map.Entry<String[], RouterHandler> entry : paramRoutes) {
            String[] pattern = entry.getKey();
            // The segment counts must be equal, so /a/:id never matches /a/1/2.
            if (pattern.length != segments.length) {
                continue;
            }
            int i = 0;
            // Advances while each pattern segment is a placeholder or an equal string; reaching
            // the end means a full match.
            while (i < pattern.length && (pattern[i].startsWith(":") || pattern[i].equals(segments[i]))) {
                i++;
            }
            if (i == pattern.length) {
                // Values are recorded only after a full match, so a rejected candidate leaves
                // pathParams untouched.
                for (i = 0; i < pattern.length; i++) {
                    if (pattern[i].startsWith(":")) {
                        // For /a/:id and /a/7, this maps id to 7.
                        pathParams.put(pattern[i].substring(1), segments[i]);
                    }
                }
                return entry.getValue();
            }
        }
        return NOT_FOUND;
    }
}
