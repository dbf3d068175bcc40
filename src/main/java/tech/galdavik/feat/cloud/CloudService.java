package tech.galdavik.feat.cloud;

import tech.galdavik.feat.router.Router;

/**
 * A unit that the start loads through java.util.ServiceLoader. Each phase runs on every service
 * before the next phase begins: loadBean, loadMethodBean, autowired, postConstruct, router.
 */
public interface CloudService {
    void loadBean(ApplicationContext applicationContext) throws Throwable;

    default void loadMethodBean(ApplicationContext applicationContext) throws Throwable {
    }

    void autowired(ApplicationContext applicationContext) throws Throwable;

    void router(ApplicationContext applicationContext, Router router);

    void destroy() throws Throwable;

    void postConstruct(ApplicationContext applicationContext) throws Throwable;
}
