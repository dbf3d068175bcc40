/*
 * Wires a Demo2Controller into the router with seven routes. Six pass request input to a bean
 * method in different shapes: none, one or two strings, the whole parameter object mapped onto
 * TestParam, or a nested key mapped onto it, and write the string reply as UTF-8. The seventh,
 * /demo2/test61, serializes a RestResult wrapping a TestParam0 to JSON by hand, combining key
 * prefixes from the base class with the static byte arrays at the end of the class. As in the
 * other loaders, loadBean must create the bean before any route runs, and the other lifecycle
 * hooks are empty.
 */
package tech.galdavik.feat.demo.controller;

import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.cloud.RestResult;
import tech.galdavik.feat.router.Router;

public class Demo2ControllerBeanAptLoader extends AbstractServiceLoader {
    /**
     * Created by loadBean and read by each handler when its request arrives, not when the route is
     * registered.
     */
    private Demo2Controller bean;

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        bean = new Demo2Controller();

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
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/hello" + " ==> Demo2Controller@test1");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/hello");
        router.route(
            "/demo2/hello"
            , ctx -> {
                String rst = bean.test1();
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/param1" + " ==> Demo2Controller@test2");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/param1");
        router.route(
            "/demo2/param1"
            , ctx -> {
                // getParams turns the request's parameters into one fastjson2 JSONObject; every
                // route below that takes input starts from it.
                JSONObject jsonObject = getParams(ctx.Request);
                // getObject reads a single key and converts its value to String, so an absent key
                // reaches the bean as null.
                String param = jsonObject.getObject("param",String.class);
                String rst = bean.test2(param);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/param2" + " ==> Demo2Controller@test3");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/param2");
        router.route(
            "/demo2/param2"
            , ctx -> {
                JSONObject jsonObject = getParams(ctx.Request);
                String param1 = jsonObject.getObject("param1",String.class);
                String param2 = jsonObject.getObject("param2",String.class);
                // Both keys are read independently, so either argument can be null while the other
                // is set.
                String rst = bean.test3(param1, param2);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/param3" + " ==> Demo2Controller@test4");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/param3");
        router.route(
            "/demo2/param3"
            , ctx -> {
                JSONObject jsonObject = getParams(ctx.Request);
                // The whole parameter object is bound to TestParam, so its fields are matched
                // against top-level keys.
                TestParam param = jsonObject.to(TestParam.class);
                String rst = bean.test4(param);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/param4" + " ==> Demo2Controller@test5");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/param4");
        router.route(
            "/demo2/param4"
            , ctx -> {
                JSONObject jsonObject = getParams(ctx.Request);
                // Only the value under the key param is bound, so a request must nest the
                // TestParam fields inside that key.
                TestParam param = jsonObject.getObject("param",TestParam.class);
                String rst = bean.test5(param);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/param5" + " ==> Demo2Controller@test6");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/param5");
        router.route(
            "/demo2/param5"
            , ctx -> {
                JSONObject jsonObject = getParams(ctx.Request);
                // Same binding as /demo2/param4, but under the key param1.
                TestParam param = jsonObject.getObject("param1",TestParam.class);
                String rst = bean.test6(param);
                byte[] bytes = rst.getBytes("UTF-8");
                ctx.Response.setContentLength(bytes.length);
                ctx.Response.write(bytes);
            }
        );
        System.out.println(" \u001B[32m|->\u001B[0m " + "/demo2/test61" + " ==> Demo2Controller@test61");
        applicationContext.getOptions().getUriByteTree().addNode("/demo2/test61");
        router.route(
            "/demo2/test61"
            , ctx -> {
                JSONObject jsonObject = getParams(ctx.Request);
                // Binds the nested object under param1, as in /demo2/param5, before calling the
                // bean.
                TestParam param = jsonObject.getObject("param1",TestParam.class);
                RestResult<TestParam0<String, TestParam>> rst = bean.test61(param);
                ByteArrayOutputStream os = getOutputStream();
                // Key order is fixed by these writes: the envelope's success, code, message and
                // data, then inside data every TestParam0 field from param1 through param18.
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
                // A null data field becomes null; otherwise a nested object is opened here and
                // stays open until the brace after param18.
                if (rst.getData() == null) {
                    os.write(b_null);
                } else {
                    os.write('{');
                    os.write(b_param1);
                    if (rst.getData().getParam1() != null) {
                        os.write('"');
                        writeJsonValue(os, rst.getData().getParam1());
                        os.write('"');
                    } else {
                        os.write(b_null);
                    }
                    os.write(',');
                    os.write(b_param2);
                    // The data's param2 is a list of TestParam; each element is written as an
                    // object with only its date and param2 fields, and the same b_param2 prefix
                    // serves both the outer and the item key.
                    if (rst.getData().getParam2() == null) {
                        os.write(b_null);
                    } else {
                        os.write('[');


                        // first puts commas only between list elements. A one-element list
                        // gets none, and an empty list gives [].
                        boolean first = true;
                        for (TestParam item : rst.getData().getParam2()) {
                            if (first) {
                                first = false;
                            } else {
                                os.write(',');
                            }
                            os.write('{');
                            {
                                os.write(b_date);
                                Date date = item.getDate();
                                if (date != null) {
                                    // A new formatter is built for each item because
                                    // SimpleDateFormat keeps mutable state and is not thread-safe;
                                    // the pattern yields a 24-hour timestamp in the JVM's default
                                    // time zone, written in quotes.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    os.write('"');
                                    os.write(sdf.format(date).getBytes());
                                    os.write('"');
                                } else {
                                    os.write(b_null);
                                }
                            }
                            // This comma is unconditional because both item fields are always
                            // written, as a value or as null.
                            os.write(',');
                            {
                                os.write(b_param2);
                                if (item.getParam2() != null) {
                                    os.write('"');
                                    writeJsonValue(os, item.getParam2());
                                    os.write('"');
                                } else {
                                    os.write(b_null);
                                }
                            }

                            os.write('}');
                        }

                        os.write(']');
                    }
                    os.write(',');
                    os.write(b_param3);
                    // Numeric fields go through base-class helpers named for the int, byte, short
                    // and long types, each writing the number unquoted.
                    writeInt(os, rst.getData().getParam3());
                    os.write(',');
                    os.write(b_param4);
                    writeByte(os, rst.getData().getParam4());
                    os.write(',');
                    os.write(b_param5);
                    writeShort(os, rst.getData().getParam5());
                    os.write(',');
                    os.write(b_param6);
                    writeLong(os, rst.getData().getParam6());
                    os.write(',');
                    os.write(b_param7);
                    // The remaining scalar fields are written with String.valueOf and no quotes,
                    // so their JSON text is Java's own string form of each value.
                    os.write(String.valueOf(rst.getData().getParam7()).getBytes());
                    os.write(',');
                    os.write(b_param8);
                    os.write(String.valueOf(rst.getData().getParam8()).getBytes());
                    os.write(',');
                    // No key is written before this branch: each of the two arrays holds the key
                    // prefix together with the literal value.
                    if (rst.getData().isParam9()) {
                        os.write(b_param9True);
                    } else {
                        os.write(b_param9False);
                    }
                    os.write(',');
                    os.write(b_param10);
                    os.write(String.valueOf(rst.getData().getParam10()).getBytes());
                    os.write(',');
                    os.write(b_param11);
                    os.write(String.valueOf(rst.getData().getParam11()).getBytes());
                    os.write(',');
                    os.write(b_param12);
                    os.write(String.valueOf(rst.getData().getParam12()).getBytes());
                    os.write(',');
                    os.write(b_param13);
                    os.write(String.valueOf(rst.getData().getParam13()).getBytes());
                    os.write(',');
                    os.write(b_param14);
                    os.write(String.valueOf(rst.getData().getParam14()).getBytes());
                    os.write(',');
                    os.write(b_param15);
                    os.write(String.valueOf(rst.getData().getParam15()).getBytes());
                    os.write(',');
                    os.write(b_param16);
                    os.write(String.valueOf(rst.getData().getParam16()).getBytes());
                    os.write(',');
                    os.write(b_param17);
                    if (rst.getData().getParam17() == null) {
                        os.write(b_null);
                    } else {
                        os.write('{');
                        os.write('}');
                    }
                    os.write(',');
                    os.write(b_param18);
                    if (rst.getData().getParam18() == null) {
                        os.write(b_null);
                    } else {
                        os.write('{');
                        os.write('}');
                    }
                    // Closes the data object; the brace after it closes the envelope.
                    os.write('}');
                }
                os.write('}');
                ctx.Response.setContentType("application/json");
                // os.size() equals the bytes written so far, and writeTo streams them straight to
                // the response without the copy toByteArray makes; this route has no gzip step.
                ctx.Response.setContentLength(os.size());
                os.writeTo(ctx.Response.getOutputStream());
            }
        );
    }

    // pre-encoded JSON keys ("name":) used by the serializer above
    private static final byte[] b_param16 = new byte[]{34, 112, 97, 114, 97, 109, 49, 54, 34, 58};
    /**
     * The arrays are static, so they are built once when the class loads, before any handler can
     * run, and shared by all requests even though they are declared after router.
     */
    private static final byte[] b_param13 = new byte[]{34, 112, 97, 114, 97, 109, 49, 51, 34, 58};
    private static final byte[] b_param11 = new byte[]{34, 112, 97, 114, 97, 109, 49, 49, 34, 58};
    private static final byte[] b_param14 = new byte[]{34, 112, 97, 114, 97, 109, 49, 52, 34, 58};
    private static final byte[] b_param17 = new byte[]{34, 112, 97, 114, 97, 109, 49, 55, 34, 58};
    private static final byte[] b_param12 = new byte[]{34, 112, 97, 114, 97, 109, 49, 50, 34, 58};
    private static final byte[] b_param15 = new byte[]{34, 112, 97, 114, 97, 109, 49, 53, 34, 58};
    /**
     * The two param9 arrays, unlike the others, carry the value after the key, which is why the
     * boolean branch writes nothing else.
     */
    private static final byte[] b_param9False = new byte[]{34, 112, 97, 114, 97, 109, 57, 34, 58, 102, 97, 108, 115, 101};
    private static final byte[] b_param8 = new byte[]{34, 112, 97, 114, 97, 109, 56, 34, 58};
    private static final byte[] b_param4 = new byte[]{34, 112, 97, 114, 97, 109, 52, 34, 58};
    private static final byte[] b_param9True = new byte[]{34, 112, 97, 114, 97, 109, 57, 34, 58, 116, 114, 117, 101};
    private static final byte[] b_param7 = new byte[]{34, 112, 97, 114, 97, 109, 55, 34, 58};
    /**
     * b_date is the key prefix for each list item's date field.
     */
    private static final byte[] b_date = new byte[]{34, 100, 97, 116, 101, 34, 58};
    private static final byte[] b_param3 = new byte[]{34, 112, 97, 114, 97, 109, 51, 34, 58};
    private static final byte[] b_param1 = new byte[]{34, 112, 97, 114, 97, 109, 49, 34, 58};
    private static final byte[] b_param6 = new byte[]{34, 112, 97, 114, 97, 109, 54, 34, 58};
    private static final byte[] b_param2 = new byte[]{34, 112, 97, 114, 97, 109, 50, 34, 58};
    private static final byte[] b_param18 = new byte[]{34, 112, 97, 114, 97, 109, 49, 56, 34, 58};
    private static final byte[] b_param5 = new byte[]{34, 112, 97, 114, 97, 109, 53, 34, 58};
    private static final byte[] b_param10 = new byte[]{34, 112, 97, 114, 97, 109, 49, 48, 34, 58};
}
