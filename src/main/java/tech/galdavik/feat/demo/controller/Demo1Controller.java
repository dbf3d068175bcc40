/*
 * Demo bean with init and destroy hooks; test1 reports when init ran, and prints null if init
 * never ran.
 */
package tech.galdavik.feat.demo.controller;

import java.util.Date;

public class Demo1Controller {
    private Date initTime;

    public void init() {
        initTime = new Date();
        System.out.println("Demo1Controller init");
    }

    public void destroy() {
        System.out.println("Demo1Controller destroy");
    }

    public String test1() {
        return "Demo1Controller test1, initialized at " + initTime;
    }
}
