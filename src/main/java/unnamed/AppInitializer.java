package unnamed;

import com.altavan.sportdv.SportApplication;

/**
 * 应用初始化器接口
 */
public interface AppInitializer {

    /**
     * 执行应用初始化
     *
     * @param application {@link SportApplication} 实例
     */
    void initialize(SportApplication application);
}
