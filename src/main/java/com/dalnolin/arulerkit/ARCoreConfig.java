/*
 * Holds two camera settings, an image resolution tier and an autofocus flag, in an immutable
 * object that only the nested Builder can create because the constructor is private. ARBaseView
 * feeds the resolution into camera config selection and the flag into the session focus mode.
 */
package com.dalnolin.arulerkit;

/**
 * 设置AR场景相机的配置参数，如分辨率、对焦策略。
 */
public class ARCoreConfig {
    private final ImageResolution imageResolution;
    private final boolean autoFocus;

    private ARCoreConfig(ImageResolution imageResolution, boolean autoFocus) {
        this.imageResolution = imageResolution;
        this.autoFocus = autoFocus;
    }

    public ImageResolution getImageResolution() {
        return imageResolution;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public enum ImageResolution {
        LOW_RESOLUTION,
        MEDIUM_RESOLUTION,
        HIGH_RESOLUTION
    }

    @Override
    public String toString() {
        return "ARCoreConfig{" +
                "imageResolution=" + imageResolution +
                ", autoFocus=" + autoFocus +
                '}';
    }

    /**
     * Starts at low resolution with autofocus on, so a bare build() gives the same values as
     * ARBaseView.createDefaultConfig(). Setters return this for chaining and store their argument
     * without checks.
     */
    public static class Builder {
        private ImageResolution imageResolution = ImageResolution.LOW_RESOLUTION;
        private boolean autoFocus = true;

        public ARCoreConfig build() {
            return new ARCoreConfig(imageResolution, autoFocus);
        }

        public Builder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public Builder setImageResolution(ImageResolution imageResolution) {
            this.imageResolution = imageResolution;
            return this;
        }
    }
}
