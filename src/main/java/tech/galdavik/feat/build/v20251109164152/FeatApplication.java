/*
 * Combines the starter's cloud services behind one CloudService. loadBean creates and loads each
 * service the context accepts and keeps it in a list. autowired, postConstruct, router and destroy
 * then forward to that list in insertion order, so loadBean must run first. Class initialization
 * prints a license banner once.
 */
package tech.galdavik.feat.build.v20251109164152;

import java.util.ArrayList;
import java.util.List;

import tech.galdavik.feat.cloud.AbstractCloudService;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.cloud.CloudService;
import tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService;
import tech.galdavik.feat.router.Router;

/**
 * Loads the bundled cloud services and forwards each lifecycle step to them.
 */
public class FeatApplication extends AbstractCloudService {
    public static final String license_num = "20250000000001";
    public static final String license_name = "Example Open Source Group";

    static {
        // Builds an ANSI-styled line: 32 gives green text, 4 and 1 underline and bold the values,
        // and 0 resets styling.
        StringBuilder sb = new StringBuilder();
        sb.append("\u001B[");
        sb.append("32");
        sb.append("m");
        sb.append("The dependent module [");
        sb.append("feat-cloud-starter");
        sb.append("] has passed Feat License verification! License No: \u001B[4m\u001B[1m");
        sb.append(license_num);
        sb.append("\u001B[0m\u001B[");
        sb.append("32");
        sb.append("m Granted for: ");
        sb.append("\u001B[4m\u001B[1m");
        sb.append(license_name);
        sb.append("\u001B[0m");

        System.out.println(sb.toString());
    }

    /**
     * Holds only services accepted in loadBean; capacity 1 fits the single candidate.
     */
    private List<CloudService> services = new ArrayList<>(1);

    @Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable {
        // Acceptance is keyed by the fully qualified class name, so the string must match exactly.
        if (acceptService(applicationContext, "tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService")) {
            CloudService service = new ActuatorLoggerControllerCloudService();
            // If loadBean throws, the service is never added, so later steps skip it.
            service.loadBean(applicationContext);
            services.add(service);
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
        for (CloudService service : services) {
            service.router(applicationContext, router);
        }
    }

    @Override
    public void destroy() throws Throwable {
        // An exception from one service stops the loop before later services are destroyed.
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
