package com.alvaza.models;

/**
 * A colour filter for media: a built-in filter by id or a lookup image by its file, with a
 * strength (NaN: the filter's own).
 */
public class VisualFilterConfig {
    /** Ids of the engine's own adjustment filters. */
    public static final int FILTER_ID_SKIN_BEAUTY = 65536;
    public static final int FILTER_ID_FACE_ADJUSTMENT = 65537;

    private int id;
    private String filterFilePath;
    private float defaultValue = Float.NaN;

    public VisualFilterConfig(int id) {
        this.id = id;
    }

    /** A lookup image filter. */
    public VisualFilterConfig(String filterFilePath) {
        this.filterFilePath = filterFilePath;
    }

    public int getId() {
        return id;
    }

    public String getFilterFilePath() {
        return filterFilePath;
    }

    public VisualFilterConfig setFilterFilePath(String filterFilePath) {
        this.filterFilePath = filterFilePath;
        return this;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public VisualFilterConfig setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /** The filter's settings as the engine reads them: strength, then the lookup file. */
    public Object[] build() {
        return new Object[]{defaultValue, filterFilePath};
    }

    /**
     * Skin smoothing and whitening of the camera preview.
     */
    public static class SkinBeauty extends VisualFilterConfig {
        private float beauty;
        private float whitening;

        public SkinBeauty() {
            super(FILTER_ID_SKIN_BEAUTY);
        }

        public SkinBeauty setBeauty(float beauty) {
            this.beauty = beauty;
            return this;
        }

        public SkinBeauty setWhitening(float whitening) {
            this.whitening = whitening;
            return this;
        }

        public void copyValue(SkinBeauty other) {
            beauty = other.beauty;
            whitening = other.whitening;
        }

        @Override
        public Object[] build() {
            return new Object[]{beauty, whitening};
        }
    }

    /**
     * Face slimming and eye enlarging of the camera preview.
     */
    public static class FaceAdjustment extends VisualFilterConfig {
        private float faceLift;
        private float bigEye;

        public FaceAdjustment() {
            super(FILTER_ID_FACE_ADJUSTMENT);
        }

        public FaceAdjustment setFaceLift(float faceLift) {
            this.faceLift = faceLift;
            return this;
        }

        public FaceAdjustment setBigEye(float bigEye) {
            this.bigEye = bigEye;
            return this;
        }

        public void copyValue(FaceAdjustment other) {
            faceLift = other.faceLift;
            bigEye = other.bigEye;
        }

        public FaceAdjustment copy() {
            FaceAdjustment copy = new FaceAdjustment();
            copy.copyValue(this);
            return copy;
        }

        @Override
        public Object[] build() {
            return new Object[]{faceLift, bigEye};
        }
    }

    /** Whether it changes the picture: a filter other than the normal one (id 0) or a lookup file. */
    public boolean isValid() {
        return id != 0 || filterFilePath != null;
    }
}
