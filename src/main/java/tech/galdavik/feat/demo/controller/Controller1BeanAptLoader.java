/*
 * Wires a Controller1 instance into the router: loadBean creates the instance, and router
 * registers three paths, each with a handler that calls one method on it and writes the reply. The
 * handlers read the bean field when a request arrives, so loadBean must have run before any
 * request is routed, or they throw NullPointerException. Two handlers build their JSON reply by
 * hand in an output buffer from the base class. All three gzip bodies longer than 256 bytes. The
 * autowired, postConstruct and destroy hooks do nothing here, and an interceptor from the bean is
 * attached to every path under /controller1/.
 */
package tech.galdavik.feat.demo.controller;

import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.cloud.RestResult;
import tech.galdavik.feat.core.common.FeatUtils;
import tech.galdavik.feat.router.Router;

public class Controller1BeanAptLoader extends AbstractServiceLoader {
    /**
     * Set once by loadBean and read by every route handler below at request time; it stays null
     * until loadBean runs.
     */
    private Controller1 bean;

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        bean = new Controller1();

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
        // Prints the path and its target method at startup; the ANSI escape sequences color the
        // arrow marker green.
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller1/helloworld" + " ==> Controller1@helloworld");
        // Adds the path to the URI byte tree in the application options, next to the router entry
        // that follows.
        applicationContext.getOptions().getUriByteTree().addNode("/controller1/helloworld");
        router.route(
            "/controller1/helloworld"
            , ctx -> {
                // A null return from the bean would throw NullPointerException at getBytes before
                // anything is written.
                String rst = bean.helloworld();
                byte[] bytes = rst.getBytes("UTF-8");
                // compress larger bodies
                if (bytes.length > 256) {
                    // Only bodies strictly longer than 256 bytes are compressed: a 300-byte reply
                    // is gzipped and flagged with Content-Encoding, while one of exactly 256 bytes
                    // goes out as is.
                    bytes = FeatUtils.gzip(bytes);
                    ctx.Response.setHeader("Content-Encoding", "gzip");
                }
                // Content-Length is taken from the final array, so after gzip it is the compressed
                // size and matches what write sends.
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller1/test2" + " ==> Controller1@hello11ss2");
        applicationContext.getOptions().getUriByteTree().addNode("/controller1/test2");
        router.route(
            "/controller1/test2"
            , ctx -> {
                RestResult<List<Map<String, String>>> rst
                    = bean.hello11ss2(ctx.Request, ctx.Response);
                // The JSON object is assembled byte by byte in this buffer, using key prefixes
                // inherited from the base class, and copied out with toByteArray at the end.
                ByteArrayOutputStream os = getOutputStream();
                os.write('{');
                if (rst.isSuccess()) {
                    os.write(b_success_true);
                } else {
                    os.write(b_success_false);
                }
                os.write(',');
                os.write(b_code);
                writeInt(os, rst.getCode());
                os.write(',');
                os.write(b_message);
                // A null message is written as the JSON literal null, not as an empty quoted
                // string.
                if (rst.getMessage() != null) {
                    os.write('"');
                    writeJsonValue(os, rst.getMessage());
                    os.write('"');
                } else {
                    os.write(b_null);
                }
                os.write(',');
                os.write(b_data);
                if (rst.getData() == null) {
                    os.write(b_null);
                } else {
                    // Each map is turned into a JSON object by fastjson2; commas go only between
                    // elements, so two maps give [{...},{...}] and an empty list gives [].
                    os.write('[');
                    boolean first = true;
                    for (Map<String, String> map : rst.getData()) {
                        if (first) {
                            first = false;
                        } else {
                            os.write(',');
                        }
                        os.write(new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    os.write(']');
                }
                os.write('}');
                // The content type is set before the body is sized; the gzip step below uses the
                // same 256-byte threshold as the plain-text route.
                ctx.Response.setContentType("application/json");
                byte[] bytes = os.toByteArray();
                if (bytes.length > 256) {
                    bytes = FeatUtils.gzip(bytes);
                    ctx.Response.setHeader("Content-Encoding", "gzip");
                }
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/controller1/big" + " ==> Controller1@hello11ssss2");
        applicationContext.getOptions().getUriByteTree().addNode("/controller1/big");
        router.route(
            "/controller1/big"
            , ctx -> {
                RestResult<String> rst = bean.hello11ssss2(ctx.Request, ctx.Response);
                ByteArrayOutputStream os = getOutputStream();
                os.write('{');
                if (rst.isSuccess()) {
                    os.write(b_success_true);
                } else {
                    os.write(b_success_false);
                }
                os.write(',');
                os.write(b_code);
                writeInt(os, rst.getCode());
                os.write(',');
                os.write(b_message);
                if (rst.getMessage() != null) {
                    os.write('"');
                    writeJsonValue(os, rst.getMessage());
                    os.write('"');
                } else {
                    os.write(b_null);
                }
                os.write(',');
                os.write(b_data);
                // Unlike the list route, data here is a single string, quoted the same way as the
                // message; a null string becomes the literal null.
                if (rst.getData() != null) {
                    os.write('"');
                    writeJsonValue(os, rst.getData());
                    os.write('"');
                } else {
                    os.write(b_null);
                }
                os.write('}');
                ctx.Response.setContentType("application/json");
                byte[] bytes = os.toByteArray();
                if (bytes.length > 256) {
                    bytes = FeatUtils.gzip(bytes);
                    ctx.Response.setHeader("Content-Encoding", "gzip");
                }
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        // Registered after all routes; the wildcard pattern covers all three paths above, and
        // bean.interceptor() is called here, so the bean must already exist when router runs.
        router.addInterceptors(Arrays.asList("/controller1/*"), bean.interceptor());
    }
}
