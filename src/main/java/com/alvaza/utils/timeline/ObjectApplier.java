/*
 * Feeds editor model objects into one of two sinks: an EnhanceVideoEditor through addDataSource,
 * or an EditTarget through add, chosen by the constructor used. applyVisuals adds visuals, effects
 * and an optional custom draw, and records the latest visual timeline end. applyAll adds the media
 * group and animated images in a caller-chosen order, followed by transitions and visuals;
 * applyAudio adds two audio lists. The media-group step reads the recorded end time to stretch
 * unranged audio, so applyVisuals must run before applyAll for that stretch to happen.
 */
package com.alvaza.utils.timeline;

import com.alvaza.AlvaZa;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.theme.AudioParams;
import com.alvaza.models.mv.ParamsRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectApplier {
    /**
     * Each constructor sets only one of editor and target; the other stays null.
     */
    private EnhanceVideoEditor editor;
    /**
     * Largest timeline end seen by the last applyVisuals call; it is 0 before any call or after an
     * empty list.
     */
    private int maxEndTime;
    private EditTarget target;

    public ObjectApplier(EnhanceVideoEditor editor) {
        this.editor = editor;
    }

    public int getMaxEndTime() {
        return maxEndTime;
    }

    public ObjectApplier(EditTarget target) {
        this.target = target;
    }

    /**
     * Does nothing when disabled or when the list is null or empty, and skips non-visual items.
     * Configs are set in list order with the third argument true only for the first, and each
     * visual's applyFilters runs even when the config list is empty.
     */
    public void applyFilters(boolean enabled, List<M> internalObjects, List<VisualFilterConfig> filters) {
        if (enabled && internalObjects != null && internalObjects.size() > 0) {
            Iterator<M> iterator = internalObjects.iterator();
            while (iterator.hasNext()) {
                M item = iterator.next();
                if ((item instanceof VisualM)) {
                    VisualM visual = (VisualM) item;
                    int i = 0;
                    while (i < filters.size()) {
                        VisualFilterConfig visualFilterConfig = filters.get(i);
                        visual.setFilter(visualFilterConfig.getId(), visualFilterConfig.build(), i == 0);
                        i++;
                    }
                    visual.applyFilters();
                }
            }
        }
    }

    public void applyVisuals(List<VisualM> visuals, List<AnimationEffects> visualEffects,
                             List<VisualM> extraVisuals, List<AnimationEffects> extraEffects,
                             CustomDrawM customDrawM) {
        // Most methods send to target when it is set and otherwise to editor; applyMediaGroup
        // checks editor first instead.
        Iterator<VisualM> visualIterator = visuals.iterator();
        int maxEnd = 0;
        while (visualIterator.hasNext()) {
            M visual = visualIterator.next();
            if (this.target != null) {
                this.target.add(visual);
            } else {
                this.editor.addDataSource(visual);
            }
            // Only this first list counts toward maxEndTime, e.g. visuals ending at 3000 and 4500
            // leave 4500. Effects, extra visuals and the custom draw are not measured.
            maxEnd = Math.max(visual.getTimelineEnd(), maxEnd);
        }
        this.maxEndTime = maxEnd;
        // Objects reach the sink in this order: visuals, their effects, extra visuals, extra
        // effects, then the custom draw.
        for (AnimationEffects effect : visualEffects) {
            if (this.target != null) {
                this.target.add(effect);
            } else {
                this.editor.addDataSource(effect);
            }
        }
        for (VisualM extraVisual : extraVisuals) {
            if (this.target != null) {
                this.target.add(extraVisual);
            } else {
                this.editor.addDataSource(extraVisual);
            }
        }
        for (AnimationEffects extraEffect : extraEffects) {
            if (this.target != null) {
                this.target.add(extraEffect);
            } else {
                this.editor.addDataSource(extraEffect);
            }
        }
        if (customDrawM != null) {
            if (this.target != null) {
                this.target.add(customDrawM);
            } else {
                this.editor.addDataSource(customDrawM);
            }
        }
    }

    /**
     * mediaFirst decides whether the media group or the animated images reach the sink first;
     * transitions and then visuals always follow. The visuals added here do not update maxEndTime.
     */
    public void applyAll(boolean mediaFirst, int mvId, boolean collectFlag, List<M> mediaObjects, boolean filtersEnabled,
                         List<BlendEffectObject> blendEffects, List<VisualFilterConfig> filters,
                         List<AnimationEffects> animationEffects, List<BlendVisualM> blendVisuals1,
                         List<BlendVisualM> blendVisuals2, List<SEO> animatedImages,
                         List<T> transitions, List<VisualM> visuals) {
        if (mediaFirst) {
            applyMediaGroup(mvId, mediaObjects, collectFlag, filtersEnabled, blendEffects, blendVisuals1, blendVisuals2, animationEffects, filters);
            applyAnimatedImages(animatedImages);
        } else {
            applyAnimatedImages(animatedImages);
            applyMediaGroup(mvId, mediaObjects, collectFlag, filtersEnabled, blendEffects, blendVisuals1, blendVisuals2, animationEffects, filters);
        }
        for (T transition : transitions) {
            if (this.target != null) {
                this.target.add(transition);
            } else {
                this.editor.addDataSource(transition);
            }
        }
        for (VisualM visual : visuals) {
            if (this.target != null) {
                this.target.add(visual);
            } else {
                this.editor.addDataSource(visual);
            }
        }
    }

    /**
     * Primary audio is added before extra audio, each list in its own order.
     */
    public void applyAudio(List<AudioObject> primaryAudio, List<AudioObject> extraAudio) {
        for (AudioObject audio : primaryAudio) {
            if (this.target != null) {
                this.target.add(audio);
            } else {
                this.editor.addDataSource(audio);
            }
        }
        for (AudioObject audio : extraAudio) {
            if (this.target != null) {
                this.target.add(audio);
            } else {
                this.editor.addDataSource(audio);
            }
        }
    }

    private void applyAnimatedImages(List<SEO> animatedImages) {
        for (SEO animatedImage : animatedImages) {
            M media = animatedImage;
            // Images whose timeline start is not below their end are skipped, so zero-length or
            // reversed ranges never reach the sink.
            if (media.getTimelineStart() < media.getTimelineEnd()) {
                if (this.target != null) {
                    this.target.add(media);
                } else {
                    this.editor.addDataSource(media);
                }
            }
        }
    }

    private void applyMediaGroup(int mvId, List<M> list, boolean collectFlag, boolean filtersEnabled,
                                 List<BlendEffectObject> blendEffects, List<BlendVisualM> blendVisuals1,
                                 List<BlendVisualM> blendVisuals2, List<AnimationEffects> animationEffects,
                                 List<VisualFilterConfig> filterConfigs) {
        AudioParams audioParams;
        // mvId 0 builds fresh AudioParams and attaches them to the blend effects through the
        // ParamsRegistry; any other id looks up the current MV. A null lookup skips the collected
        // objects, but the blend visuals and effects below are still added.
        if (mvId == 0) {
            audioParams = new AudioParams();
            ParamsRegistry.getInstance().attach(audioParams, blendEffects);
        } else {
            audioParams = AlvaZa.getCurrentMV(mvId);
        }
        if (audioParams != null) {
            // Collected objects are appended to the caller's own list, and the loop then forwards
            // every item in it, including those the caller had already put there.
            ArrayList<M> collected = audioParams.collectObjects(true, collectFlag);
            if (collected != null) {
                list.addAll(collected);
                for (M item : list) {
                    // Audio without a timeline range spans the whole visual length
                    if ((item instanceof AudioObject) && this.maxEndTime > 0 && item.getTimelineStart() == item.getTimelineEnd() && item.getTimelineEnd() == 0) {
                        // With maxEndTime 4500, an audio item at 0..0 becomes 0..4500. If
                        // applyVisuals has not run, maxEndTime is 0 and the audio keeps its empty
                        // range.
                        item.setTimelineRange(0, this.maxEndTime);
                    }
                    // Editor is preferred here; when both sinks are null, the item is not added
                    // anywhere.
                    if (this.editor != null) {
                        this.editor.addDataSource(item);
                    } else if (this.target != null) {
                        this.target.add(item);
                    }
                }
                // Filters run over the whole list after it has been forwarded, so they change
                // objects already handed to the sink.
                applyFilters(filtersEnabled, list, filterConfigs);
            }
        }
        // Blend visuals and animation effects are added whether or not any AudioParams were found.
        for (BlendVisualM blendVisual : blendVisuals1) {
            if (this.editor != null) {
                this.editor.addDataSource(blendVisual);
            } else if (this.target != null) {
                this.target.add(blendVisual);
            }
        }
        for (BlendVisualM blendVisual : blendVisuals2) {
            if (this.editor != null) {
                this.editor.addDataSource(blendVisual);
            } else if (this.target != null) {
                this.target.add(blendVisual);
            }
        }
        for (AnimationEffects effect : animationEffects) {
            if (this.editor != null) {
                this.editor.addDataSource(effect);
            } else if (this.target != null) {
                this.target.add(effect);
            }
        }
    }
}
