package tech.galdavik.feat.router;

import java.util.concurrent.CompletableFuture;

/**
 * Runs before the route of each matching request; it calls chain.proceed to go on. The future
 * completes once the response has been sent.
 */
@FunctionalInterface
public interface Interceptor {
    void intercept(Context ctx, CompletableFuture<Void> completableFuture, Chain chain) throws Throwable;
}
