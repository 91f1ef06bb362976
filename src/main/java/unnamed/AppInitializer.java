package unnamed;

import com.altavan.sportdv.SportApplication;

/**
 * 应用初始化器接口
 */
public interface AppInitializer {

    /**
     * The app's initializer, run once from SportApplication.onCreate.
     */
    AppInitializer INSTANCE = application -> {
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
