package tech.galdavik.feat.router;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The matching interceptors of one request, in the order they were added, and then its route.
 */
public class Chain {
    private final List<Interceptor> interceptors;
    private final RouterHandler handler;
    private int index;

    Chain(List<Interceptor> interceptors, RouterHandler handler) {
        this.interceptors = interceptors;
        this.handler = handler;
    }

    public void proceed(Context ctx, CompletableFuture<Void> completableFuture) throws Throwable {
        if (index < interceptors.size()) {
            interceptors.get(index++).intercept(ctx, completableFuture, this);
        } else {
            handler.handle(ctx);
        }
    }
}
