/*
 * Builds a FeatOrmDemo, publishes its session factory to the context, and wires the session
 * factory and the mapper back into it. It also exposes a /getUser route that returns the looked-up
 * user as hand-written JSON. Every hook shares the single bean field, which loadBean creates, so
 * autowired, the route handler and postConstruct all need loadBean to have run first.
 */
package tech.galdavik.feat.demo.mapper;

import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;

import org.apache.ibatis.session.SqlSessionFactory;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class FeatOrmDemoBeanAptLoader extends AbstractServiceLoader {
    private FeatOrmDemo bean;

    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        bean = new FeatOrmDemo();
        // Registered here so other loaders can fetch it by name; DemoMapperBeanAptLoader reads
        // this same name in its autowired hook.
        applicationContext.addBean("sessionFactory", bean.sessionFactory());
    }


    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {
        bean.setSessionFactory((SqlSessionFactory) loadBean("sessionFactory", applicationContext));
        bean.setDemoMapper((DemoMapper) loadBean("demoMapper", applicationContext));
    }

    @Override
    public void router(ApplicationContext applicationContext, Router router) {
        System.out.println(" \u001B[32m|->\u001B[0m /getUser ==> FeatOrmDemo@test");
        applicationContext.getOptions().getUriByteTree().addNode("/getUser");
        router.route("/getUser", ctx -> {
            JSONObject jsonObject = getParams(ctx.Request);
            String username = jsonObject.getObject("username", String.class);
            User user = bean.test(username);
            ByteArrayOutputStream os = getOutputStream();
            os.write('{');
            os.write(usernameKey);
            // Each of the three fields is written as its key prefix followed by one of two forms:
            // the value between quote bytes, passed through writeJsonValue, or the unquoted b_null
            // bytes when the getter returns null. Commas go between the fields.
            if (user.getUsername() != null) {
                os.write('"');
                writeJsonValue(os, user.getUsername());
                os.write('"');
            } else {
                os.write(b_null);
            }
            os.write(',');
            os.write(emailKey);
            if (user.getEmail() != null) {
                os.write('"');
                writeJsonValue(os, user.getEmail());
                os.write('"');
            } else {
                os.write(b_null);
            }
            os.write(',');
            os.write(phoneKey);
            if (user.getPhone() != null) {
                os.write('"');
                writeJsonValue(os, user.getPhone());
                os.write('"');
            } else {
                os.write(b_null);
            }
            os.write('}');
            ctx.Response.setContentType("application/json");
            // The body is fully buffered first, so its size is known before any byte reaches the
            // response stream.
            ctx.Response.setContentLength(os.size());
            os.writeTo(ctx.Response.getOutputStream());

        });

    }

    /**
     * Constant byte prefixes written ahead of each field's value in the route handler above.
     */
    private static final byte[] phoneKey = new byte[]{34, 112, 104, 111, 110, 101, 34, 58};
    private static final byte[] emailKey = new byte[]{34, 101, 109, 97, 105, 108, 34, 58};
    private static final byte[] usernameKey = new byte[]{34, 117, 115, 101, 114, 110, 97, 109, 101, 34, 58};

    @Override
    public void destroy() throws Throwable {

    }

    @Override
    public void postConstruct(ApplicationContext applicationContext) throws Throwable {
        bean.init();
    }
}
