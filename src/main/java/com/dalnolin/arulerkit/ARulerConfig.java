/*
 * Bundles the measuring options into one immutable object that only the nested Builder can create:
 * a camera config, a unit, a stick flag, and line and text colours. Defaults come from the
 * Builder's field initialisers, so a bare build() gives low-resolution autofocus camera settings,
 * centimetres and stick on.
 */
package com.dalnolin.arulerkit;

import android.graphics.Color;

import com.dalnolin.arulerkit.node.Node;

/**
 * 设置AR测量的配置参数，如吸附开关、计量单位。
 */
public class ARulerConfig {
    /**
     * 相机
     */
    private final ARCoreConfig coreConfig;
    /**
     * 图形线颜色
     */
    private final int lineColor;
    /**
     * 文本显示颜色
     */
    private final int textColor;
    /**
     * 计量单位
     */
    private final Node.UnitType unitType;
    /**
     * 吸附
     */
    private final boolean autoStick;

    /**
     * Argument order differs from field order: unitType comes before autoStick, and both colours
     * come last.
     */
    private ARulerConfig(ARCoreConfig coreConfig, Node.UnitType unitType, boolean autoStick, int lineColor, int textColor) {
        this.coreConfig = coreConfig;
        this.unitType = unitType;
        this.autoStick = autoStick;
        this.lineColor = lineColor;
        this.textColor = textColor;
    }

    public ARCoreConfig getCoreConfig() {
        return coreConfig;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public Node.UnitType getUnitType() {
        return unitType;
    }

    public boolean isAutoStick() {
        return autoStick;
    }

    @Override
    public String toString() {
        return "ARulerConfig{" +
                "coreConfig=" + coreConfig +
                ", unitType=" + unitType +
                ", autoStick=" + autoStick +
                ", lineColor=" + lineColor +
                ", textColor=" + textColor +
                '}';
    }

    /**
     * Each Builder instance builds its own default ARCoreConfig and parses both default colours
     * when it is constructed. Setters overwrite single fields and return this. build() can be
     * called repeatedly, and each call copies the current field values into a new ARulerConfig.
     */
    public static class Builder {
        private ARCoreConfig coreConfig = new ARCoreConfig.Builder().build();
        private Node.UnitType unitType = Node.UnitType.CENTIMETERS;
        private boolean autoStick = true;
        /**
         * Colours are packed ARGB ints as returned by Color.parseColor, and setLineColor and
         * setTextColor expect the same form.
         */
        private int lineColor = Color.parseColor("#fffea500"); // 橙色
        private int textColor = Color.parseColor("#ff6969b5"); // 紫色

        public ARulerConfig build() {
            return new ARulerConfig(coreConfig, unitType, autoStick, lineColor, textColor);
        }

        public Builder setAutoStick(boolean autoStick) {
            this.autoStick = autoStick;
            return this;
        }

        public Builder setCoreConfig(ARCoreConfig coreConfig) {
            this.coreConfig = coreConfig;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setUnitType(Node.UnitType unitType) {
            this.unitType = unitType;
            return this;
        }
    }
}
