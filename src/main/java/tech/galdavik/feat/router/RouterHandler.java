package tech.galdavik.feat.router;

/**
 * Answers the request of a route.
 */
@FunctionalInterface
public interface RouterHandler {
    void handle(Context ctx) throws Throwable;
}
