/*
 * Wires a Demo1Controller into the router with a single route, /test1, whose handler writes the
 * bean's string reply as UTF-8. Unlike the other loaders in this package shown here, postConstruct
 * and destroy forward to the bean's init and destroy methods, so loadBean must have created the
 * bean before either hook runs.
 */
package tech.galdavik.feat.demo.controller;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class Demo1ControllerBeanAptLoader extends AbstractServiceLoader {
    private Demo1Controller bean;

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        bean = new Demo1Controller();

    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {

    }

    @Override
    public void destroy() throws Throwable {
        bean.destroy();
    }

    @Override
    public void postConstruct(ApplicationContext applicationContext) throws Throwable {
        bean.init();
    }

    @Override
    public void router(ApplicationContext applicationContext, Router router) {
        System.out.println(" \u001B[32m|->\u001B[0m " + "/test1" + " ==> Demo1Controller@test1");
        applicationContext.getOptions().getUriByteTree().addNode("/test1");
        router.route(
            "/test1"
            , ctx -> {
                String rst = bean.test1();
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
    }
}
