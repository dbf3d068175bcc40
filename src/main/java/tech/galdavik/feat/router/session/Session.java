/*
 * Named attribute store for one client, backed by a concurrent map so that parallel requests can
 * share it.
 */
package tech.galdavik.feat.router.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attributes that one client keeps across requests.
 */
public class Session {
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        // ConcurrentHashMap rejects nulls, so a null name or value throws.
        attributes.put(name, value);
    }
}
