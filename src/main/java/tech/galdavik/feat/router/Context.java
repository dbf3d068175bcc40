/*
 * Carries one request's wrappers, the path parameters that the router filled in, and a session
 * fetched on first use.
 */
package tech.galdavik.feat.router;

import java.util.Map;

import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;
import tech.galdavik.feat.router.session.Session;
import tech.galdavik.feat.router.session.SessionManager;

/**
 * One request and its response, as a route handler sees them.
 */
public class Context {
    public final HttpRequest Request;
    public final HttpResponse Response;
    private final SessionManager sessionManager;
    private final Map<String, String> pathParams;
    private Session session;

    Context(HttpRequest request, HttpResponse response, SessionManager sessionManager, Map<String, String> pathParams) {
        this.Request = request;
        this.Response = response;
        this.sessionManager = sessionManager;
        this.pathParams = pathParams;
    }

    /**
     * @return the value of the route's :name segment, or null
     */
    public String pathParam(String name) {
        // Returns null when the route has no segment of that name, or when the route matched as a
        // fixed path and the map stayed empty.
        return pathParams.get(name);
    }

    public Session session() {
        // Only the first call asks the manager, so at most one new session and Set-Cookie come
        // from one request; the cookie reaches the client only if this runs before the response's
        // first write.
        if (session == null) {
            session = sessionManager.getSession(Request, Response);
        }
        return session;
    }
}
