/*
 * Demo handlers that echo bound string parameters or a bound TestParam as JSON. test61 packs the
 * TestParam into a TestParam0 that has one field for each value type.
 */
package tech.galdavik.feat.demo.controller;

import java.util.Arrays;
import java.util.HashMap;

import tech.galdavik.feat.cloud.RestResult;

public class Demo2Controller {
    public String test1() {
        return "Hello from Demo2Controller";
    }

    public String test2(String param) {
        return "param: " + param;
    }

    public String test3(String param1, String param2) {
        return "param1: " + param1 + ", param2: " + param2;
    }

    public String test4(TestParam param) {
        return String.valueOf(param);
    }

    public String test5(TestParam param) {
        return String.valueOf(param);
    }

    public String test6(TestParam param) {
        return String.valueOf(param);
    }

    public RestResult<TestParam0<String, TestParam>> test61(TestParam param) {
        TestParam0<String, TestParam> data = new TestParam0<>();
        // param1 takes the TestParam's param2 string, and param2 takes a one-element list holding
        // the TestParam itself.
        data.param1 = param.getParam2();
        data.param2 = Arrays.asList(param);
        // Each primitive and boxed numeric field gets a distinct fixed value from 3 up to 15.75,
        // and the two boolean fields get true and false.
        data.param3 = 3;
        data.param4 = 4;
        data.param5 = 5;
        data.param6 = 6L;
        data.param7 = 7.5f;
        data.param8 = 8.25;
        data.param9 = true;
        data.param10 = 10;
        data.param11 = 11L;
        data.param12 = (short) 12;
        data.param13 = (byte) 13;
        data.param14 = 14.5f;
        data.param15 = 15.75;
        data.param16 = Boolean.FALSE;
        // Both Object fields hold empty maps.
        data.param17 = new HashMap<>();
        data.param18 = new HashMap<>();
        return RestResult.ok(data);
    }
}
