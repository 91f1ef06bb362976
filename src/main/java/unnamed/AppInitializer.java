package unnamed;

import com.altavan.sportdv.SportApplication;

/**
 * 应用初始化器接口
 */
public interface AppInitializer {

    /**
     * The app's initializer, run once from SportApplication.onCreate before anything asks for the
     * object graph: it builds the graph (DaggerSportAppComponent), which the application holds and
     * which injects the application (its WorkManager worker factory).
     */
    AppInitializer INSTANCE = application -> {
        SportApplicationComponent component = DaggerSportAppComponent.builder()
                .appContextModule(new AppContextModule(application))
                .build();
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
