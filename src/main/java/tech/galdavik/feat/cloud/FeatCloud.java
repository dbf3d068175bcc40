/*
 * Starts the application: gathers every CloudService that ServiceLoader finds, runs each lifecycle
 * phase across all of them in turn against one shared ApplicationContext, then serves every path
 * through the context's router on the JDK HTTP server. A shutdown hook runs destroy on each
 * service before stopping the server.
 */
package tech.galdavik.feat.cloud;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import tech.galdavik.feat.core.server.HttpRequest;
import tech.galdavik.feat.core.server.HttpResponse;

/**
 * The start: loads every CloudService listed in META-INF/services, runs their phases and serves
 * HTTP on the options' port.
 */
public class FeatCloud {
    private static final Logger LOGGER = Logger.getLogger(FeatCloud.class.getName());

    public static void main(String[] args) throws Throwable {
        ApplicationContext applicationContext = new ApplicationContext();
        List<CloudService> services = new ArrayList<>();
        // The services are collected into a list once, so every phase and the shutdown hook see
        // the same instances in the same order.
        ServiceLoader.load(CloudService.class).forEach(services::add);
        // A phase finishes on every service before the next begins, so every bean is loaded before
        // any autowired runs; an exception thrown in a phase leaves main and stops the start.
        for (CloudService service : services) {
            service.loadBean(applicationContext);
        }
        for (CloudService service : services) {
            service.loadMethodBean(applicationContext);
        }
        for (CloudService service : services) {
            service.autowired(applicationContext);
        }
        for (CloudService service : services) {
            service.postConstruct(applicationContext);
        }
        for (CloudService service : services) {
            service.router(applicationContext, applicationContext.getRouter());
        }

        FeatCloudOptions options = applicationContext.getOptions();
        // Options are read only after all phases, so values set during them take effect; a backlog
        // of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(options.getPort()), 0);
        ExecutorService executor = Executors.newFixedThreadPool(options.getThreadNum());
        server.setExecutor(executor);
        // A single context at / sends every path to the router; each request gets a new
        // HttpRequest built with the URI tree that services filled in their router phase.
        server.createContext("/", exchange -> applicationContext.getRouter().dispatch(
                new HttpRequest(exchange, options.getUriByteTree()), new HttpResponse(exchange)));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (CloudService service : services) {
                // Each destroy is guarded, so a failure is logged and the remaining services still
                // get their destroy before the server stops.
                try {
                    service.destroy();
                } catch (Throwable e) {
                    LOGGER.log(Level.WARNING, "destroy failed: " + service.getClass().getName(), e);
                }
            }
            server.stop(0);
            executor.shutdownNow();
        }));
        System.out.println("Feat Cloud listens on port " + options.getPort());
    }
}
