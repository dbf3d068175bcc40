/*
 * Registers a DemoMapper implementation under the name "demoMapper" in the context, and it passes
 * each lookup to a MyBatis mapper taken from a fresh session. The session factory is only pulled
 * from the context in autowired, so selectByUsername throws a NullPointerException if it is called
 * before that hook has run. The router, destroy and postConstruct hooks do nothing.
 */
package tech.galdavik.feat.demo.mapper;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

import tech.galdavik.feat.cloud.AbstractServiceLoader;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.router.Router;

public class DemoMapperBeanAptLoader extends AbstractServiceLoader {
    /**
     * Looked up by the name "sessionFactory" in autowired and null until then.
     */
    private SqlSessionFactory factory;
    private DemoMapper bean;

    public void loadBean(ApplicationContext applicationContext) throws Throwable {


        // Each call opens its own auto-commit session and closes it afterwards
        bean = new DemoMapper() {
            @Override
            public User selectByUsername(String username) {
                try (SqlSession session = factory.openSession(true)) {
                    return session.getMapper(DemoMapper.class).selectByUsername(username);
                }
            }
        };


        applicationContext.addBean("demoMapper" , bean);




    }


    public void autowired(ApplicationContext applicationContext) throws Throwable {
        factory = (SqlSessionFactory) applicationContext.getBean("sessionFactory");
    }

    public void router(ApplicationContext applicationContext, Router router) {

    }

    public void destroy() throws Throwable {

    }

    public void postConstruct(ApplicationContext applicationContext) throws Throwable {

    }
}
