package unnamed;

import com.altavan.sportdv.SportApplication;

/**
 * 应用初始化器接口
 */
public interface AppInitializer {

    /**
     * The app's initializer, run once from SportApplication.onCreate before anything asks for the
     * object graph: it builds the graph (DaggerSportAppComponent), which the application holds and
     * which injects the application (its WorkManager worker factory). The graph is looked up by
     * name: it enters the build only once every screen it injects compiles (build-excluded.txt).
     */
    AppInitializer INSTANCE = application -> {
        SportApplicationComponent component;
        try {
            Object builder = Class.forName("unnamed.DaggerSportAppComponent").getMethod("builder").invoke(null);
            builder.getClass().getMethod("appContextModule", AppContextModule.class).invoke(builder, new AppContextModule(application));
            component = (SportApplicationComponent) builder.getClass().getMethod("build").invoke(builder);
        } catch (ReflectiveOperationException e) {
            LogHelper.logError("the app's object graph is not in the build", e);
            return;
        }
        application.appComponent = component;
        component.injectIntoSportApplication(application);
    };

    /**
     * 执行应用初始化
     *
     * @param application {@link SportApplication} 实例
     */
    void initialize(SportApplication application);

    default void init(SportApplication application) {
        initialize(application);
    }
}
