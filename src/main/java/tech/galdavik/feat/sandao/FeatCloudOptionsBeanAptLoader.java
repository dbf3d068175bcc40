/*
 * Sets the server options at bean-loading time, writing port 8081 and a thread count of 100 onto
 * the context's shared options object. Its wiring, routing, destroy and post-construct hooks do
 * nothing.
 */
package tech.galdavik.feat.sandao;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class FeatCloudOptionsBeanAptLoader extends AbstractServiceLoader {
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        applicationContext.getOptions().port(8081);
        applicationContext.getOptions().threadNum(100);


    }


    public void autowired(ApplicationContext applicationContext) throws Throwable {

    }

    public void router(ApplicationContext applicationContext, Router router) {

    }

    public void destroy() throws Throwable {

    }

    public void postConstruct(ApplicationContext applicationContext) throws Throwable {

    }
}
