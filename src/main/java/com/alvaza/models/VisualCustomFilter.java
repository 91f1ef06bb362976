/*
 * Wraps either a named built-in effect or a custom shader effect held in a ClipModel, for use as a
 * visual filter or as a transition. A non-empty built-in name means no ClipModel is created, so
 * every getter then returns null or 0, and every setter does nothing but still returns this for
 * chaining. getId and getTransition turn built-in names into fixed ids or TransitionType values,
 * and turn custom effects into ids taken from the ClipModel.
 */
package com.alvaza.models;

import android.renderscript.Matrix4f;
import android.text.TextUtils;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ClipModel;

import java.io.Serializable;

/**
 * 视觉自定义特效
 */

public final class VisualCustomFilter implements Serializable {
    /**
     * Created by EnhanceVideoEditor.newSource only when no built-in name is given; otherwise null
     * for the object's lifetime, which is why each accessor checks it.
     */
    private ClipModel clipModel;
    //true 表示是应用在转场列表的 自定义转场
    private boolean byTransition = false;
    /**
     * Non-empty means built-in; compared ignoring case in getId and getTransition.
     */
    private String builtinName;

    /**
     * 自定义转场、视觉特效
     * <p>
     * 渲染效果
     */
    public VisualCustomFilter(boolean byTransition) {
        this(byTransition, null);
    }

    /**
     * 转场/视觉特效
     */
    public VisualCustomFilter(boolean byTransition, String builtin) {
        this.builtinName = builtin;
        this.byTransition = byTransition;
        // A custom transition starts with its texture names cleared to null; a custom filter keeps
        // whatever newSource set.
        if (TextUtils.isEmpty(builtin)) {
            clipModel = EnhanceVideoEditor.newSource();
            if (byTransition) {
                clipModel.setTextureNames((String[]) null);
            }
        }
    }
    /**
     * Custom visual filter, not a transition.
     */
    public VisualCustomFilter() {
        this(false);
    }

    /**
     * Null and empty names both count as not built-in, matching the constructor's test.
     */
    public boolean isBuiltin() {
        return !TextUtils.isEmpty(builtinName);
    }

    /**
     * 获取参数
     */
    public float[] getAttribute(String attributeName) {
        if (clipModel != null) {
            return clipModel.getAttribute(attributeName);
        }
        return null;
    }

    /**
     * 获取滤镜应用的时间
     */
    public float getDuration() {
        // 0 when no ClipModel exists, as for every built-in effect.
        if (clipModel != null)
            return clipModel.getDuration();
        return 0;
    }

    /**
     * 获取float数组uniform值
     */
    public float[] getFloatArrayUniform(String name) {
        if (clipModel != null) {
            return clipModel.getFloatArrayUniform(name);
        }
        return null;
    }

    /**
     * 获取内部滤镜模型
     */
    public ClipModel getFilterInternl() {
        // Null for built-in effects.
        return clipModel;
    }

    /**
     * 获取片元着色器
     */
    public String getFragmentShader() {
        if (clipModel != null) {
            return clipModel.getFragmentShader();
        }
        return null;
    }

    /**
     * 获取id
     */
    public int getId() {

        // Built-in ids are fixed: 0 for every built-in transition and every built-in filter not
        // named illusion, and 65557 only for the filter named illusion in any letter case. Custom
        // effects report the ClipModel's id.
        if (isBuiltin()) {
            if (byTransition)
                return 0;
            if ("illusion".equalsIgnoreCase(builtinName))
                return 65557;
            return 0;
        }

        return clipModel.getId();

    }

    /**
     * 获取整型uniform值
     */
    public int getIntegerUniform(String name) {
        // Returns 0 for a built-in effect, so callers cannot tell that apart from a stored 0.
        if (clipModel != null)
            return clipModel.getIntegerUniform(name);
        return 0;
    }

    /**
     * 获取Matrix4f uniform值
     */
    public Matrix4f getMat4Uniform(String name) {
        if (clipModel != null) {
            return clipModel.getMat4Uniform(name);
        }
        return null;
    }

    /**
     * 获取名称
     */
    public String getName() {
        if (clipModel != null) {
            return clipModel.getName();
        }
        return null;
    }

    /**
     * 获取脚本
     */
    public String getScript() {
        if (clipModel != null)
            return clipModel.getScript();
        return null;
    }

    /**
     * 获取纹理
     */
    public String[] getTextureNames() {
        if (clipModel != null)
            return clipModel.getTextureNames();
        return null;
    }

    /**
     * 获取纹理资源
     */
    public TextureResource[] getTextureResources() {
        if (clipModel != null)
            return clipModel.getTextureResources();
        return null;
    }

    /**
     * 获取转场
     */
    public Transition getTransition() {

        // Only transition-mode objects yield a real transition; a filter always gets
        // TRANSITION_NULL. Built-in names map ignoring case, e.g. "BlinkBlack" gives
        // TRANSITION_BLINK_BLACK, and an unknown name falls back to TRANSITION_NULL; a custom
        // transition is built from the ClipModel id.
        if (byTransition) {

            if (isBuiltin()) {
                if ("blinkblack".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_BLINK_BLACK);
                if ("blinkwhite".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_BLINK_WHITE);
                if ("overlap".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_OVERLAP);
                if ("up".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_UP);
                if ("down".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_DOWN);

                if ("left".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_LEFT);

                if ("right".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_RIGHT);

                return new Transition(TransitionType.TRANSITION_NULL);
            } else
                return new Transition(clipModel.getId());
        } else

            return new Transition(TransitionType.TRANSITION_NULL);
    }

    /**
     * 获取uniform值
     */
    public UniformValue[] getUniformValues(String name) {
        if (clipModel != null) {
            return clipModel.getUniformValues(name);
        }
        return null;
    }

    /**
     * Returns the name exactly as given to the constructor, which may be null or empty.
     */
    public String getBuiltin() {
        return builtinName;
    }

    /**
     * 获取顶点着色器
     */
    public String getVertexShader() {
        if (clipModel != null) {
            return clipModel.getVertexShader();
        }
        return null;
    }

    /**
     * Fixed at construction; decides whether getTransition can return anything but TRANSITION_NULL
     * and whether texture names start cleared.
     */
    public boolean useByTransition() {
        return byTransition;
    }

    /**
     * 设置参数
     */
    public VisualCustomFilter setAttribute(String attri_name, float values[]) {
        if (clipModel != null)
            clipModel.setAttribute(attri_name, values);

        return this;
    }

    /**
     * 设置生效的时间
     */
    public VisualCustomFilter setDuration(float duration) {
        if (clipModel != null)
            clipModel.setDuration(duration);
        return this;
    }

    /**
     * 设置片元着色器
     */
    public VisualCustomFilter setFragmentShader(String scriptFile) {
        if (clipModel != null)
            clipModel.setFragmentShader(scriptFile);
        return this;

    }

    /**
     * 设置名称
     */
    public VisualCustomFilter setName(String name) {
        if (clipModel != null)
            clipModel.setName(name);
        return this;
    }

    /**
     * 设置脚本
     */
    public VisualCustomFilter setScript(String script) {
        if (clipModel != null)
            clipModel.setScript(script);
        return this;

    }

    /**
     * 设置纹理
     */
    public VisualCustomFilter setTextureNames(String textureNames[]) {
        // For a custom transition this replaces the null set by the constructor.
        if (clipModel != null)
            clipModel.setTextureNames(textureNames);
        return this;

    }

    /**
     * 设置纹理资源
     */
    public VisualCustomFilter setTextureResources(TextureResource textureResources[]) {
        if (clipModel != null)
            clipModel.setTextureResources(textureResources);
        return this;
    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name, Matrix4f value) {
        if (clipModel != null)
            clipModel.setUniform(name, value);
        return this;

    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name, float value) {
        // Wraps the value in a one-element array and goes through the float-array overload.
        if (clipModel != null)
            setUniform(name, new float[]{value});
        return this;

    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name, float value[]) {
        if (clipModel != null)
            clipModel.setUniform(name, value);
        return this;

    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name, int value) {
        if (clipModel != null)
            clipModel.setUniform(name, value);
        return this;

    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name,
                                         UniformValue value[]) {
        // Defaults isGlobal to false.
        return setUniform(name, value, false);

    }

    /**
     * 设置uniform值
     */
    public VisualCustomFilter setUniform(String name,
                                         UniformValue value[], boolean isGlobal) {
        if (clipModel != null)
            clipModel.setUniform(name, value, isGlobal);
        return this;

    }

    /**
     * 设置顶点着色器
     */
    public VisualCustomFilter setVertexShader(String scriptFile) {
        if (clipModel != null)
            clipModel.setVertexShader(scriptFile);
        return this;

    }

}
