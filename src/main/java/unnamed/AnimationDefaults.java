/*
 * Holds shared constants: boxed small integers and floats, default point and scale objects, a
 * default color filter and an empty Integer array. Interface fields are implicitly public, static
 * and final, so each value is created once when the interface is initialized.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

import com.airbnb.lottie.value.ScaleXY;

/**
 * 默认值常量集合
 * @description 定义默认数值、点位、颜色滤镜及数组常量
 */
public interface AnimationDefaults {
    // 通用数值常量
    Integer ONE = 1;
    Integer TWO = 2;
    Integer THREE = 3;
    Integer FOUR = 4;

    // 点位常量
    PointF START_POINT = new PointF();
    PointF END_POINT = new PointF();
    Float VALUE_15 = 15.0f;
    Float VALUE_16 = 16.0f;
    PointF CONTROL_POINT_1 = new PointF();
    PointF CONTROL_POINT_2 = new PointF();
    Float VALUE_0 = 0f;
    PointF DEFAULT_POINT = new PointF();
    ScaleXY DEFAULT_POINT_F2 = new ScaleXY();

    // 浮点数值常量
    Float VALUE_1 = 1f;
    // 与 VALUE_0 为同一对象
    Float VALUE_0_ALIAS = AnimationDefaults.VALUE_0;
    /**
     * This also resolves to the VALUE_0 object, by way of VALUE_0_ALIAS.
     */
    Float VALUE_0_SECOND_ALIAS = AnimationDefaults.VALUE_0_ALIAS;
    Float VALUE_2 = 2f;
    Float VALUE_3 = 3f;
    Float VALUE_4 = 4f;
    Float VALUE_5 = 5f;
    Float VALUE_6 = 6f;
    Float VALUE_7 = 7f;
    Float VALUE_8 = 8f;
    Float VALUE_9 = 9f;
    Float VALUE_10 = 10f;
    Float VALUE_11 = 11f;
    Float VALUE_12 = 12f;
    Float VALUE_12_1 = 12.1f;
    Float VALUE_13 = 13f;
    Float VALUE_14 = 14f;

    // 颜色滤镜常量
    ColorFilter DEFAULT_COLOR_FILTER = new ColorFilter();

    // 空数组常量
    Integer[] EMPTY_ARRAY = new Integer[0];
}
