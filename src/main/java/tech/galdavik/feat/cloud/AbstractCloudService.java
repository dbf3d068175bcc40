package tech.galdavik.feat.cloud;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated FeatApplication builds, which bundle other cloud services.
 */
public abstract class AbstractCloudService implements CloudService {
    private static final Map<ApplicationContext, Set<String>> ACCEPTED = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * True the first time a context is asked for the class name, false after, so that a service
     * bundled by several builds loads once.
     */
    protected boolean acceptService(ApplicationContext applicationContext, String className) {
        return ACCEPTED.computeIfAbsent(applicationContext, k -> ConcurrentHashMap.newKeySet()).add(className);
    }
}
