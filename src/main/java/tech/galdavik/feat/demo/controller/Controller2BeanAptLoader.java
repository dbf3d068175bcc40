/*
 * Wires a Controller2 instance into the router with four routes, each calling one bean method and
 * writing its returned string as UTF-8 with an explicit Content-Length and no compression. The
 * handlers read the bean field at call time, so loadBean must run before any request arrives; the
 * other lifecycle hooks are empty.
 */
package tech.galdavik.feat.demo.controller;

import com.alibaba.fastjson2.JSONObject;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class Controller2BeanAptLoader extends AbstractServiceLoader {
    private Controller2 bean;

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        bean = new Controller2();

    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {

    }

    @Override
    public void destroy() throws Throwable {

    }

    @Override
    public void postConstruct(ApplicationContext applicationContext) throws Throwable {

    }

    @Override
    public void router(ApplicationContext applicationContext, Router router) {
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller2/helloworld" + " ==> Controller2@helloworld");
        applicationContext.getOptions().getUriByteTree().addNode("/controller2/helloworld");
        router.route(
            "/controller2/helloworld"
            , ctx -> {
                String rst = bean.helloworld();
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller2/session" + " ==> Controller2@helloworld2");
        applicationContext.getOptions().getUriByteTree().addNode("/controller2/session");
        router.route(
            "/controller2/session"
            , ctx -> {
                // ctx.session() passes the request's session to the bean, so this reply can depend
                // on state kept across requests.
                String rst = bean.helloworld2(ctx.session());
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller2/session/:abc" + " ==> Controller2@helloworld3");
        router.route(
            "/controller2/session/:abc"
            , ctx -> {
                // The value is read by the placeholder name, so renaming :abc in the pattern means
                // changing the pathParam key as well.
                String rst = bean.helloworld3(ctx.pathParam("abc"), ctx.session());
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller2/object" + " ==> Controller2@object");
        applicationContext.getOptions().getUriByteTree().addNode("/controller2/object");
        router.route(
            "/controller2/object"
            , ctx -> {
                // Request parameters arrive as one JSON object; to(TestParam.class) maps its
                // top-level keys onto TestParam fields instead of reading a nested key.
                JSONObject jsonObject = getParams(ctx.Request);
                TestParam param = jsonObject.to(TestParam.class);
                String rst = bean.object(param);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
    }
}
