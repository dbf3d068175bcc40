/*
 * Looks for a known session id in the request's FEAT_SESSION cookie; otherwise it creates a
 * session under a random UUID and sends that id back as a cookie. Sessions stay in a concurrent
 * map, and nothing here removes them.
 */
package tech.galdavik.feat.router.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;

/**
 * Keeps the sessions in memory, keyed by the id in the FEAT_SESSION cookie.
 */
public class LocalSessionManager implements SessionManager {
    private static final String COOKIE = "FEAT_SESSION=";
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    @Override
    public Session getSession(HttpRequest request, HttpResponse response) {
        String cookies = request.getHeader("Cookie");
        if (cookies != null) {
            // The header is split on semicolons and each pair is trimmed; the first pair naming a
            // known id wins, and unknown ids are skipped.
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                Session session = cookie.startsWith(COOKIE) ? sessions.get(cookie.substring(COOKIE.length())) : null;
                if (session != null) {
                    return session;
                }
            }
        }
        String id = UUID.randomUUID().toString();
        Session session = new Session();
        sessions.put(id, session);
        // set replaces any earlier Set-Cookie on this response; Path=/ makes the browser send the
        // cookie on every route.
        response.setHeader("Set-Cookie", COOKIE + id + "; Path=/; HttpOnly");
        return session;
    }
}
