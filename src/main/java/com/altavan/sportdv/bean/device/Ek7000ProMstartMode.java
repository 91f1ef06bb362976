/*
 * Mutable record for one mode entry, made of six string fields and an optional nested sub-mode.
 * The nested Ek7000ProMstartSubMode holds its own target and value plus menu_cfg and menu_target,
 * and is built through its four-argument constructor. The outer class has only the default
 * constructor, so every field starts null.
 */
package com.altavan.sportdv.bean.device;

public class Ek7000ProMstartMode {
    private String target;
    private String type;
    private String command;
    private String value;
    private String icon;
    private String strid;
    /**
     * Stays null unless setSubMode is called, so callers of getSubMode must check for null before
     * reading the nested values.
     */
    private Ek7000ProMstartSubMode subMode;

    public String getCommand() {
        return command;
    }

    public String getIcon() {
        return icon;
    }

    public String getStrid() {
        return strid;
    }

    public Ek7000ProMstartSubMode getSubMode() {
        return subMode;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStrid(String strid) {
        this.strid = strid;
    }

    public void setSubMode(Ek7000ProMstartSubMode subMode) {
        this.subMode = subMode;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Its target and value
     * are fields of its own, independent of the outer class's target and value.
     */
    public static class Ek7000ProMstartSubMode {
        private String target;
        private String value;
        private String menu_cfg;
        private String menu_target;

        /**
         * Parameters are taken in the order target, value, menu_cfg, menu_target. Because all four
         * are Strings, swapping two arguments still compiles.
         */
        public Ek7000ProMstartSubMode(String target, String value, String menu_cfg, String menu_target) {
            this.target = target;
            this.value = value;
            this.menu_cfg = menu_cfg;
            this.menu_target = menu_target;
        }

        public String getMenu_cfg() {
            return menu_cfg;
        }

        public String getMenu_target() {
            return menu_target;
        }

        public String getTarget() {
            return target;
        }

        public String getValue() {
            return value;
        }

        public void setMenu_cfg(String menu_cfg) {
            this.menu_cfg = menu_cfg;
        }

        public void setMenu_target(String menu_target) {
            this.menu_target = menu_target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
