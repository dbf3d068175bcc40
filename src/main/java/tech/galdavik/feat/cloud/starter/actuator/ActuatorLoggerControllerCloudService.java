/*
 * Registers one route that reads, and when asked changes, the level of a java.util.logging logger.
 * Each request reads its parameters through getParams, looks up the named logger through a map
 * that keeps it strongly reachable, applies any level given, and answers JSON with the name and
 * the level now set on that logger. The other lifecycle phases do nothing.
 */
package tech.galdavik.feat.cloud.starter.actuator;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

/**
 * /actuator/logger: reads, and with a level parameter sets, the level of the java.util.logging
 * logger named by the name parameter (the root logger without one).
 */
public class ActuatorLoggerControllerCloudService extends AbstractServiceLoader {
    // java.util.logging holds loggers weakly; a level set here must outlive the request.
    private final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {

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
        System.out.println(" \u001B[32m|->\u001B[0m " + "/actuator/logger" + " ==> ActuatorLoggerController@logger");
        // The path is added to the options' URI tree, which FeatCloud passes to each HttpRequest,
        // as well as to the router below.
        applicationContext.getOptions().getUriByteTree().addNode("/actuator/logger");
        router.route(
            "/actuator/logger"
            , ctx -> {
                JSONObject params = getParams(ctx.Request);
                // A missing name becomes the empty string, which Logger.getLogger resolves to the
                // root logger.
                String name = params.getString("name") == null ? "" : params.getString("name");
                Logger logger = loggers.computeIfAbsent(name, Logger::getLogger);
                if (params.getString("level") != null) {
                    // Level.parse accepts names such as FINE or numbers such as 500; an unknown
                    // value throws IllegalArgumentException before any answer is written.
                    logger.setLevel(Level.parse(params.getString("level")));
                }
                JSONObject rst = new JSONObject();
                rst.put("name", name);
                // getLevel is null for a logger that inherits its level, and WriteNulls keeps the
                // key, e.g. {"name":"x","level":null}.
                rst.put("level", logger.getLevel() == null ? null : logger.getLevel().getName());
                byte[] bytes = rst.toJSONString(JSONWriter.Feature.WriteNulls).getBytes(StandardCharsets.UTF_8);
                ctx.Response.setContentType("application/json");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
    }
}
