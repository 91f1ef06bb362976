/*
 * Wraps a MediaObject with the timeline state the editor needs: a virtual time range, scene, clip
 * and show rectangles, bound visual nodes and a map from each EffectInfo to the EffectInstance
 * placed on the timeline. applyEffects and setVirtualRange fill that map, shifting ordinary
 * effects by the virtual start and clipping them at the virtual end. As a BroadcastReceiver it
 * answers extra-draw requests: setDrawListener calls updateExtraDraw, which registers one action
 * per bound visual with DrawRegistry, and onReceive then calls the listener with the source time
 * of the matching video. unbind drops the bindings and the registration.
 */
package com.alvaza.models.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.timeline.DrawRegistry;
import com.alvaza.utils.timeline.LayerBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtMediaObject extends BroadcastReceiver {

	/**
	 * Start of the virtual range; every ordinary effect's start and end are shifted by it when
	 * instances are built.
	 */
	private float nLineFromForVirtual;
	/**
	 * End of the virtual range; 0 or less means no limit, otherwise effect ends are clipped to it.
	 */
	private float nLineToForVirtaul;

	private MGroup mGroup;
	private MGroup childGroup;
	private boolean isMediaGroup;
    /**
     * Defaults to the unit rectangle (0,0)-(1,1); setCoreShowRect stores a copy, so later changes
     * to the caller's rectangle do not reach it.
     */
    private RectF coreShowRect = new RectF(0,0,1,1);

	private boolean enabled;
	private boolean marked;
	private Rect sceneRect;
	private Rect clipRect;

	private boolean flagged;

	/**
	 * Emptied by applyEffects and updated entry by entry by setVirtualRange; its iteration order,
	 * not the order of the effect list, decides the order getEffectInstances returns.
	 */
	private Map<EffectInfo, EffectInstance> effectMap = new HashMap<EffectInfo, EffectInstance>();
	private List<AnimationEffects> animationEffects;

	private int mediaType;
	private RectF showRect;
	private VisualM bindVisual;

	/**
	 * Keys are hash codes of extra-draw action strings, values the group children they were
	 * registered for; onReceive looks the sender up here.
	 */
	private SparseArray<VisualM> visualMap;
	private boolean extraDraw;
	private ExtraDrawFrameListener drawListener;

	private final MediaObject mediaObject;

	public ExtMediaObject(MediaObject mediaObject) {
		super();
		sceneRect = new Rect();
		enabled = false;
		marked = false;
		this.clipRect = new Rect();
		flagged = false;

		mediaType = 0;

		bindVisual = null;
		visualMap = new SparseArray<>();
		extraDraw = false;
		this.mediaObject = mediaObject;
	}

	private void clearEffectMap() {
		if (null == effectMap) {
			effectMap = new HashMap<>();
		} else {
			effectMap.clear();
		}
	}

    /**
     * Re-places every effect of the media for the current virtual range. Walking the list from the
     * end lets an effect whose range collapses be removed from the media's own list without
     * skipping the next one.
     */
    private void rebuildEffects() {
        ArrayList<EffectInfo> arEffectInfo = mediaObject.getEffectInfos();
        EffectInstance ei;
        if (null != arEffectInfo) {
            for (int i = arEffectInfo.size() - 1; i >= 0; i--) {
                EffectInfo info = arEffectInfo.get(i);
                effectMap.remove(info);
                EffectType effectType = info.getEffectType();
                // Types whose ordinals lie from SLOW to REVERSE keep their own start and end
                // times, unshifted by the virtual range, and are never dropped.
                if (effectType.ordinal() >= EffectType.SLOW.ordinal() && effectType.ordinal() <= EffectType.REVERSE.ordinal()) {
                    ei = new EffectInstance(null, -1, effectType, info.getStartTime(), info.getEndTime(), null, 1);
                } else {
                    ei = createEffectInstance(info);
                }
                if (ei != null) {
                    effectMap.put(info, ei);
                } else {
                    // Such an effect would start at or after its clipped end, so it leaves the
                    // media object's list as well as the map.
                    mediaObject.getEffectInfos().remove(info);
                }
            }
        }
    }

    public RectF getCoreShowRect() {
        return coreShowRect;
    }

	/**
	 * 获取虚拟素材长度
	 *
	 * @return virtual duration
	 */
	public int getVirtualDuration() {
		return MiscUtils.s2ms(nLineToForVirtaul - nLineFromForVirtual);
	}

	/**
	 * 获取场景区域
	 *
	 * @return scene rect
	 */
	public Rect getSceneRect() {
		return sceneRect;
	}

	/**
	 * 返回特效实例信息
	 *
	 * @return effect instances
	 */
	public List<EffectInstance> getEffectInstances() {
		// Gives null rather than an empty list when nothing is stored, so callers must check for
		// null.
		if (effectMap != null) {
			if (effectMap.size() > 0) {
				List<EffectInstance> effectInstances = new ArrayList<EffectInstance>();
				for (Map.Entry<EffectInfo, EffectInstance> entry : effectMap.entrySet()) {
					if (entry != null) {
						EffectInstance ei = entry.getValue();
						if (ei != null) {
							effectInstances.add(ei);
						}
					}

				}
				return effectInstances;
			}
		}
		return null;
	}

	/**
	 * 清除标记
	 */
	public void clearMarked() {
		marked = false;
	}

	/**
	 * 恢复到原始状态
	 */
	public void unbind() {
		// Removes this receiver from DrawRegistry; the draw listener and the visualMap entries are
		// kept, so updateExtraDraw can register again later.
		bindVisual = null;
		mGroup = null;
		childGroup = null;
		isMediaGroup = false;
		extraDraw = false;
		DrawRegistry.instance().unregister(this);
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other intents, or any intent while no listener is set, are ignored and their result is
		// left as it was.
		if (drawListener != null && intent instanceof ExtraDrawIntent) {
			ExtraDrawIntent extra = (ExtraDrawIntent) intent;
			// The sender's time is only the fallback; it is replaced by the source time of the
			// matching video object.
			long time = extra.time;
			String act = intent.getAction();
			if (act != null) {
				VisualM current = visualMap.get(act.hashCode());
				if (current instanceof VideoObject) {
					time = ((VideoObject) current).getSourceTime();
				} else if (current == null && mediaObject.getBindedImageObject() instanceof VideoObject) {
					time = ((VideoObject) mediaObject.getBindedImageObject()).getSourceTime();
				}
			} else {
				if (mediaObject.getBindedImageObject() instanceof VideoObject) {
					time = ((VideoObject) mediaObject.getBindedImageObject()).getSourceTime();
				}
			}
			// The listener's return value goes back into the intent's result field, where the code
			// that sent the intent can read it.
			extra.result =
					drawListener.onDrawFrame(extra.getFrame(),
							time, null);
		}

	}

	/**
	 * 更新提供Extra Draw回调的VisualM
	 */
	public void updateExtraDraw() {
		// Unregistering first means each call rebuilds the registrations from the current group
		// rather than adding to earlier ones.
		DrawRegistry.instance().unregister(this);
		if (drawListener != null) {
			if (mGroup != null) {
				// Each child gets its own action, built from its id by ExtraDrawIntent.actionFor,
				// and its own filter, so this one receiver answers for every child of the group.
				for (int i = 0; i < mGroup.getChildCount(); i++) {
					VisualM current = mGroup.getChild(i);
					if (current != null) {
						current.setListening(true);
						String action = ExtraDrawIntent.actionFor(current);
						visualMap.put(action.hashCode(), current);
						DrawRegistry.instance().register(this, new IntentFilter(action));
					}
				}
			} else {
				// Only the group path fills visualMap. For this action onReceive finds no entry
				// and falls back to the bound object.
				if (mediaObject.getBindedImageObject() != null) {
					mediaObject.getBindedImageObject().setListening(true);
					String action = ExtraDrawIntent.actionFor(mediaObject.getBindedImageObject());
					DrawRegistry.instance().register(this, new IntentFilter(action));
				}
			}
		} else {
			// With no listener, listening is switched off on the same objects and the action map
			// is emptied; nothing is registered, since the registry entry was removed above.
			if (mGroup != null) {
				for (int i = 0; i < mGroup.getChildCount(); i++) {
					VisualM current = mGroup.getChild(i);
					current.setListening(false);
				}
			} else {
				if (mediaObject.getBindedImageObject() != null)
					mediaObject.getBindedImageObject().setListening(false);
			}
			visualMap.clear();
		}
	}

	public void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}

	/**
	 * 判断是不是简单视频
	 * 简单视频的依据:
	 * 1.视频类型,没有特效、翻转、裁剪、动画,没有有效滤镜
	 * 2.混音,静音,倍速,时长,旋转角度,适应模式都是默认
	 *
	 * @return true if is plain media
	 */
	public boolean isPlainMedia() {
		//非视频类型
		if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
			return false;
		}
		//混音不为100
		if (mediaObject.getMixFactor() != 100) {
			return false;
		}
		//静音不是false;
		if (mediaObject.isAudioMute()) {
			return false;
		}
		//有特效
		ArrayList<EffectInfo> effects = mediaObject.getEffectInfos();
		if (effects != null && effects.size() != 0) {
			return false;
		}
		//有翻转效果
		FlipType flipType = mediaObject.getFlipType();
		if (flipType != null && flipType != FlipType.FLIP_TYPE_NONE) {
			return false;
		}
		//有裁剪效果
		RectF clipRect = mediaObject.getClipRectF();
		if (clipRect != null && (!clipRect.isEmpty())) {
			return false;
		}
		//倍速不等与1
		float speed = mediaObject.getSpeed();
		if (speed != 1) {
			return false;
		}
		//截取的时长不等于本身的时长
		if (mediaObject.getDuration() != mediaObject.getIntrinsicDuration()) {
			return false;
		}
		//旋转角度不等于0
		if (mediaObject.getAngle() != 0) {
			return false;
		}
		//不默认的适应模式
		AspectRatioFitMode fitMode = mediaObject.getAspectRatioFitMode();
		if (fitMode != null && (fitMode != AspectRatioFitMode.KEEP_ASPECTRATIO)) {
			return false;
		}
		//有动画
		List<?> animGroups = mediaObject.getAnimGroupList();
		if (animGroups != null && animGroups.size() != 0) {
			return false;
		}
		//滤镜
		List<VisualFilterConfig> filters = mediaObject.getFilterList();
		// No filters, or a single invalid one, still counts as plain media; one valid filter falls
		// through to the final false, and two or more always give false because the size cannot be
		// 0 in that branch.
		if (filters == null || filters.size() == 0) {
			return true;
		} else if (filters.size() == 1) {
			if (!filters.get(0).isValid()) {
				return true;
			}
		} else {
			return (filters.size() == 0);
		}
		return false;
	}

	@Override
	public String toString() {
		return "ExtMediaObject{" +
				"mCoreShowRectF=" + coreShowRect +
				", mShowRectF=" + showRect +
				", mSceneRect=" + sceneRect +
				", mMediaObject=" + mediaObject +
				", nLineFromForVirtual=" + nLineFromForVirtual +
				", nLineToForVirtaul=" + nLineToForVirtaul +
				", mMGroup=" + mGroup +
				", childGroup=" + childGroup +
				", nMediaType=" + mediaType +
				", isMediaGroup=" + isMediaGroup +
				'}';
	}

	public void setExtraDraw(boolean extraDraw) {
		this.extraDraw = extraDraw;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setMediaGroup(boolean mediaGroup) {
		isMediaGroup = mediaGroup;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setChildGroup(MGroup childGroup) {
		this.childGroup = childGroup;
	}

	public void setShowRect(RectF showRect) {
		this.showRect = showRect;
	}

	/**
	 * 设置标记
	 *
	 * @param marked set marked
	 */
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setGroup(MGroup group) {
		this.mGroup = group;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setBindVisual(VisualM bindVisual) {
		this.bindVisual = bindVisual;
	}

	public void setCoreShowRect(RectF rectF) {
        coreShowRect = new RectF(rectF);
    }

	@SuppressWarnings("UnusedDeclaration")
	public void setAnimationEffects(List<AnimationEffects> animationEffects) {
		this.animationEffects = animationEffects;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 设置场景区域
	 *
	 * @param rect set scene rect
	 */
	public void setSceneRect(Rect rect) {
		this.sceneRect = new Rect(rect);
	}

	/**
	 * 设置虚拟时间范围
	 *
	 * @param start
	 * @param end   <=0 表示不限制
	 */
	public void setVirtualRange(float start, float end) {
		nLineFromForVirtual = start;
		nLineToForVirtaul = end;
		if (mediaObject != null) {
			// Effects are re-placed at once. For start 2 and end 5, an effect from 1 to 4 lands at
			// 3 to 5 (6 clipped to 5), while one from 4 to 6 would begin at 6, past 5, and is
			// removed.
			rebuildEffects();
		}
	}

	/**
	 * Shifts the effect by the virtual start and clips its end at the virtual end when that is
	 * positive; returns null when the clipped range is empty or reversed. Extra args go to the
	 * EffectInstance unchanged.
	 */
	private EffectInstance createEffectInstance(EffectInfo info, Object... args) {
		float timelineBegin = nLineFromForVirtual + info.getStartTime();
		float timelineEnd = nLineFromForVirtual + info.getEndTime();
		if (nLineToForVirtaul > 0) {
			timelineEnd = Math.min(nLineToForVirtaul, timelineEnd);
		}
		EffectInstance ei = null;
		if (timelineBegin < timelineEnd) {
			ei = new EffectInstance(info.getFilterConfig(), info.getFilterId(), info.getEffectType(), timelineBegin,
					timelineEnd,
					info.getPIPMediaobject(), info.getApplyRange(), args);
		}
		return ei;
	}

	/**
	 * Rebuilds the effect map from scratch and appends every kept effect to arrInfo, which must be
	 * non-null when effects are given. Effects with a filter id other than -1 go to arrInfo
	 * without an instance, and those with id -1 and no type are skipped.
	 */
	public void applyEffects(ArrayList<EffectInfo> effectInfoArrayList, ArrayList<EffectInfo> arrInfo,
			ImageObject imageObject) {
		clearEffectMap();
		if (effectInfoArrayList != null && mediaObject != null) {
			int size = effectInfoArrayList.size();
			if (size > 0) {

				for (int i = 0; i < size; i++) {
					EffectInfo info = effectInfoArrayList.get(i);
					if (info != null) {
						if (-1 != info.getFilterId()) {
							arrInfo.add(info);
						} else if (info.getEffectType() != null) {
							EffectType effectType = info.getEffectType();
							if (effectType.ordinal() >= EffectType.SLOW.ordinal()
									&& effectType.ordinal() <= EffectType.REVERSE.ordinal()) {
								arrInfo.add(info);
								effectMap.put(info, new EffectInstance(null, -1,
										effectType, info.getStartTime(), info.getEndTime(), null, 1));
							} else {
								EffectInstance ei = createEffectInstance(info);
								if (ei != null) {
									arrInfo.add(info);
									effectMap.put(info, ei);
								}
							}
						}
					}
				}
                // Binding happens whenever the list had at least one entry, even if every entry
                // was skipped.
                LayerBinder.bind(mediaObject,
                        mediaObject.getOutputAspectRatio(),
						Collections.singletonList(imageObject));
				return;
			}
		}
		// With no effects or no media object, the image object is set to draw mode 0 and nothing
		// is bound.
		if (imageObject != null) {
			imageObject.setDrawMode(0);
		}

	}

	public void setDrawListener(ExtraDrawFrameListener drawListener) {
		this.drawListener = drawListener;
		// Registration follows the listener at once: a non-null listener turns listening on and
		// registers actions, and null turns listening off.
		updateExtraDraw();
	}

	public MGroup getGroup() {
		return mGroup;
	}

	public int getMediaType() {
		return mediaType;
	}

	public VisualM getBindVisual() {
		return bindVisual;
	}

	public MGroup getChildGroup() {
		return childGroup;
	}

	public Rect getClipRect() {
		return clipRect;
	}

	public List<AnimationEffects> getAnimationEffects() {
		return animationEffects;
	}

	public boolean isExtraDraw() {
		return extraDraw;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean hasExtraDrawListener() {
		return drawListener != null;
	}
}
