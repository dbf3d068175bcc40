/*
 * Wraps the application's cloud services behind one lifecycle object. loadBean decides which
 * services take part and records them in the services list. loadMethodBean, autowired, router,
 * postConstruct and destroy then forward to each recorded service in list order, so loadBean must
 * run first or those calls reach no service. router also installs a local session manager and a
 * logging interceptor.
 */
package tech.galdavik.feat.build.v20260407113030;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import tech.galdavik.feat.cloud.AbstractCloudService;
import tech.galdavik.feat.cloud.ApplicationContext;
import tech.galdavik.feat.cloud.CloudService;
import tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService;
import tech.galdavik.feat.router.Chain;
import tech.galdavik.feat.router.Context;
import tech.galdavik.feat.router.Interceptor;
import tech.galdavik.feat.router.Router;
import tech.galdavik.feat.router.session.LocalSessionManager;
import tech.galdavik.feat.router.session.SessionManager;

/**
 * 该类封装用户业务服务并为其注册框架能力。
 */
public class FeatApplication extends AbstractCloudService {

	static {
		// Runs once when the class is initialized and prints the notice in yellow using ANSI
		// escape codes.
		System.out.println("\u001b[33m感谢使用 Feat Cloud！本项目开源免费，持续发展离不开社区支持。\u001b[0m");
		System.out.println("\u001b[33m欢迎赞助助力项目成长：https://galdavik.tech/feat/sponsors/\u001b[0m");
	}

	public final static String license_num= null;
	public final static String license_name= null;
	/**
	 * Filled only by loadBean, which adds at most one service here.
	 */
	private List<CloudService> services = new ArrayList<>(1);

	@Override
    public void loadBean(ApplicationContext applicationContext) throws Throwable{
		// The service is created, loaded and recorded only when the context accepts its class
		// name; otherwise the list stays empty and every forwarding method loops over nothing.
		if(acceptService(applicationContext, "tech.galdavik.feat.cloud.starter.actuator.ActuatorLoggerControllerCloudService")){
			CloudService service = new ActuatorLoggerControllerCloudService();
			service.loadBean(applicationContext);
			services.add(service);
		}
	}

	@Override
    public void loadMethodBean(ApplicationContext applicationContext) throws Throwable{
		for (CloudService service : services){
			service.loadMethodBean(applicationContext);
		}
	}

	@Override
    public void autowired(ApplicationContext applicationContext) throws Throwable{
		for (CloudService service : services){
			service.autowired(applicationContext);
		}
	}

	@Override
    public void router(ApplicationContext applicationContext,Router router){
		// Set on the router before delegating, so services registering routes run with this
		// manager already in place.
		SessionManager manager = new LocalSessionManager();
		router.setSessionManager(manager);
		for (CloudService service : services){
			service.router(applicationContext,router);
		}
		router.addInterceptor("/*", new Interceptor() {
			@Override
			public void intercept(Context ctx,CompletableFuture<Void> completableFuture, Chain chain) throws Throwable {
				System.out.println(ctx.Request.getMethod()+ " "+ctx.Request.getRequestURI()+" - [成为赞助商解锁Feat Cloud：https://galdavik.tech/feat/sponsors/ ]");
				chain.proceed(ctx, completableFuture);
			}
		});
	}

	@Override
    public void destroy() throws Throwable{
		for (CloudService service : services){
			service.destroy();
		}
	}

	@Override
    public void postConstruct(ApplicationContext applicationContext) throws Throwable{
		for (CloudService service : services){
			service.postConstruct(applicationContext);
		}
	}
}
