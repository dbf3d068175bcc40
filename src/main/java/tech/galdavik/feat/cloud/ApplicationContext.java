package tech.galdavik.feat.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.galdavik.feat.router.Router;

/**
 * Holds the options, the router and the named beans shared by all cloud services.
 */
public class ApplicationContext {
    private final FeatCloudOptions options = new FeatCloudOptions();
    private final Router router = new Router();
    private final Map<String, Object> beans = new ConcurrentHashMap<>();

    public FeatCloudOptions getOptions() {
        return options;
    }

    public Router getRouter() {
        return router;
    }

    public void addBean(String name, Object bean) {
        beans.put(name, bean);
    }

    /**
     * @return the bean, or null when none has that name
     */
    public Object getBean(String name) {
        return beans.get(name);
    }
}
