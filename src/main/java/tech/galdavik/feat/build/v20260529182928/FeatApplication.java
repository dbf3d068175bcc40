/*
 * Builds the application from at most one optional cloud service and forwards each lifecycle phase
 * to it. loadBean decides whether the actuator logger controller service is accepted and, if so,
 * creates it and records it in a shared list. Every later phase loops over that list, so loadBean
 * must run first or those phases reach no service.
 */
package tech.galdavik.feat.build.v20260529182928;

import java.util.ArrayList;
import java.util.List;

import tech.galdavik.feat.cloud.AbstractCloudService;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.cloud.CloudService;
import tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService;
import tech.galdavik.feat.router.Router;
import tech.galdavik.feat.router.session.LocalSessionManager;
import tech.galdavik.feat.router.session.SessionManager;

public class FeatApplication extends AbstractCloudService {
    public static final String license_num = "20250000000001";
    public static final String license_name = "Acme Labs";
    /**
     * Filled only by loadBean; the capacity of one matches its single candidate, and an empty list
     * makes every forwarding loop a no-op.
     */
    private List<CloudService> services = new ArrayList<>(1);

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        if (acceptService(applicationContext, "tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService")) {
            CloudService service = new ActuatorLoggerControllerCloudService();
            // The service is loaded before being added, so if its loadBean throws it never enters
            // the list and later phases skip it.
            service.loadBean(applicationContext);
            services.add(service);
        }
    }

    @Override
    public void loadMethodBean(ApplicationContext applicationContext) throws Throwable {
        for (CloudService service : services) {
            service.loadMethodBean(applicationContext);
        }
    }

    @Override
    public void autowired(ApplicationContext applicationContext) throws Throwable {
        for (CloudService service : services) {
            service.autowired(applicationContext);
        }
    }

    @Override
    public void router(ApplicationContext applicationContext, Router router) {
        // The session manager is set before services register routes, and it is set even when no
        // service was accepted.
        SessionManager manager = new LocalSessionManager();
        router.setSessionManager(manager);
        for (CloudService service : services) {
            service.router(applicationContext, router);
        }
    }

    @Override
    public void destroy() throws Throwable {
        // An exception from a service's destroy leaves the loop, so any services after it are not
        // destroyed.
        for (CloudService service : services) {
            service.destroy();
        }
    }

    @Override
    public void postConstruct(ApplicationContext applicationContext) throws Throwable {
        for (CloudService service : services) {
            service.postConstruct(applicationContext);
        }
    }
}
