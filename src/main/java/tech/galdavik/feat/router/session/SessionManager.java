package tech.galdavik.feat.router.session;

import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;

/**
 * Finds the session of a request, or starts one.
 */
public interface SessionManager {
    Session getSession(HttpRequest request, HttpResponse response);
}
