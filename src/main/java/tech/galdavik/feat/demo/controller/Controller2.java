/*
 * Demo handlers that return greetings, keep per-client values in the session, and print a bound
 * TestParam as JSON.
 */
package tech.galdavik.feat.demo.controller;

import tech.galdavik.feat.router.session.Session;

public class Controller2 {
    public String helloworld() {
        return "Hello World from Controller2";
    }

    /**
     * Counts the visits in the session.
     */
    public String helloworld2(Session session) {
        Integer count = (Integer) session.getAttribute("count");
        // The first visit finds no attribute and stores 1; the third visit stores 3.
        count = count == null ? 1 : count + 1;
        session.setAttribute("count", count);
        return "visits: " + count;
    }

    public String helloworld3(String abc, Session session) {
        session.setAttribute("abc", abc);
        return "abc: " + session.getAttribute("abc");
    }

    public String object(TestParam param) {
        return String.valueOf(param);
    }
}
