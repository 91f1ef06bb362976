package com.alvaza.models.mv;

import android.util.SparseArray;

import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.theme.AudioParams;
import com.alvaza.models.theme.TemplateLoader;

import java.util.List;

/**
 * The MV templates in use, each under the id it was attached with (from 1).
 */
public class ParamsRegistry {
    private static final ParamsRegistry instance = new ParamsRegistry();

    private final SparseArray<AudioParams> mvs = new SparseArray<>();
    private int nextId = 1;

    public static ParamsRegistry getInstance() {
        return instance;
    }

    /** Adds the blend effects to the template's effects and registers it; returns its id. */
    public synchronized int attach(AudioParams params, List<BlendEffectObject> blendEffects) {
        TemplateLoader.getInstance().addBlendEffects(params, blendEffects);
        int id = nextId++;
        mvs.put(id, params);
        return id;
    }

    /** The template attached under the id, null for none. */
    public synchronized AudioParams get(int id) {
        return mvs.get(id);
    }
}
