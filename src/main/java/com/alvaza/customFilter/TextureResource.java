/*
 * Describes one texture for a custom filter, either internal or taken from a path, optionally as
 * several paths keyed by time, and serialises it into a DataWriter. Constructors fix the modes,
 * addResourcePathAtTime collects timed paths, and writeParcel emits everything in a fixed field
 * order that a reader must follow.
 */
package com.alvaza.customFilter;

import com.alvaza.internal.editor.utils.DataWriter;

import java.util.ArrayList;
import java.util.List;

public final class TextureResource {
    public static final int TEXTURE_RES_TYPE_INTERNAL = 0x01;
    public static final int TEXTURE_RES_TYPE_PATH = 0x02;

    public enum TextureWarpMode{
        ClampToEdge,
        Repeat,
        MirroredRepeat
    }
    public enum TextureFilterMode {
        Nearest,
        Linear
    }
    /**
     * Defaults to internal; the name-only constructor keeps this and leaves resourcePath null.
     */
    private int resourceType = TEXTURE_RES_TYPE_INTERNAL;
    private TextureWarpMode warpMode = TextureWarpMode.ClampToEdge;
    private TextureFilterMode filterMode = TextureFilterMode.Linear;
    private String textureName;
    private String resourcePath;

    private List<PathEntry> pathEntries = new ArrayList<>();
    public static class PathEntry{
        private final String path;
        private final long time;
        public static long getTime(PathEntry entry) {
            return entry.time;
        }

        public static String getPath(PathEntry entry) {
            return entry.path;
        }

        /**
         * The int timestamp is widened into the long field, so writeParcel writes it as a long.
         */
        private PathEntry(String path,int time) {
            this.path = path;
            this.time = time;
        }
    }

    public TextureResource(String textureName){
        this.textureName = textureName;
    }
    public TextureResource(String textureName,String resourcePath){
        this(textureName, TEXTURE_RES_TYPE_PATH, resourcePath, TextureWarpMode.ClampToEdge, TextureFilterMode.Linear);
    }

    public TextureResource(String textureName,int resourceType,String resourcePath,TextureWarpMode warpMode){
        this(textureName, resourceType, resourcePath, warpMode, TextureFilterMode.Linear);
    }

    public TextureResource(String textureName, int resourceType, String resourcePath, TextureWarpMode warpMode, TextureFilterMode filterMode){
        this.textureName = textureName;
        this.resourceType = resourceType;
        this.resourcePath = resourcePath;
        this.warpMode = warpMode;
        this.filterMode = filterMode;
    }
    /**
     * Any appended entry switches to the path type so writeParcel emits the list; calls chain,
     * e.g. addResourcePathAtTime(a, 0).addResourcePathAtTime(b, 500).
     */
    public TextureResource addResourcePathAtTime(String path,int timestamp_ms){
        this.pathEntries.add(new PathEntry(path, timestamp_ms));
        this.resourceType = TEXTURE_RES_TYPE_PATH;
        return this;
    }
    /**
     * Empties only the timed entries; the type stays as it was, so a path-type resource then
     * writes resourcePath at time 0.
     */
    public TextureResource clear(){
        this.pathEntries.clear();
        return this;
    }

    public String getResourcePath(){
        return this.resourcePath;
    }

    public int getResourceType() {
        return resourceType;
    }
    public String getTextureName() {
        return textureName;
    }
    /**
     * A null mode from a constructor reads back as Linear, which keeps ordinal() in writeParcel
     * from failing.
     */
    public TextureFilterMode getFilterMode() {
        return filterMode == null ? TextureFilterMode.Linear : filterMode;
    }

    public TextureWarpMode getWarpMode() {
        return warpMode == null ? TextureWarpMode.ClampToEdge : warpMode;
    }

    public TextureResource writeParcel(DataWriter writer){
        writer.write(getTextureName());
        writer.write(getResourceType());
        writer.write(getWarpMode().ordinal());
        writer.write(getFilterMode().ordinal());
        if(getResourceType() > TEXTURE_RES_TYPE_INTERNAL){
            // The count is at least 1 because the fallback still writes one pair: two entries
            // write 2 and two (time, path) pairs, while none writes 1, 0L and resourcePath.
            writer.write(Math.max(1, pathEntries.size()));
            if(pathEntries.size() > 0){
                for (PathEntry entry : pathEntries) {
                    writer.write(PathEntry.getTime(entry));
                    writer.write(PathEntry.getPath(entry));
                }
            } else {
                // no timed entries: write the single resource path at time 0
                writer.write(0L);
                writer.write(getResourcePath());
            }

        }
        return this;
    }
}
