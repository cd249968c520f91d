/*
 * Holds one theme's colours as strings behind plain getters and setters. BaseFragment gets a bean
 * from ColorThemes.getThemeColor and parses only non-empty strings with Color.parseColor. Each
 * string field starts empty, so a bean built without setters gives BaseFragment its fallback
 * colours.
 */
package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * The colours of one app theme, as strings such as "#1565C0". An empty string leaves the
 * layout's own colour in place.
 */
public class DataColorBean {
    private String themeName = "";
    /**
     * BaseFragment.getTextColor parses this, giving black when it is empty or null; a malformed
     * string makes Color.parseColor throw.
     */
    private String globalTextColor = "";
    /**
     * getBGGrayColor parses this, giving gray when it is empty.
     */
    private String grayTextColor = "";
    private String navBackColor = "";
    private String navTextColor = "";
    /**
     * getIconColor parses this, giving black when it is empty.
     */
    private String navImageColor = "";
    private String homeCellBackColor = "";
    private String lightWhiteBackColor = "";
    private String tabbarSelectColor = "";
    private String tabbarUnselectColor = "";
    /**
     * Unlike the strings, this starts null, and BaseFragment copies it into backGroundColorLists
     * unchanged, so readers must allow null.
     */
    private List<String> backGroundColorLists;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getGlobalTextColor() { return globalTextColor; }
    public void setGlobalTextColor(String globalTextColor) { this.globalTextColor = globalTextColor; }
    public String getGrayTextColor() { return grayTextColor; }
    public void setGrayTextColor(String grayTextColor) { this.grayTextColor = grayTextColor; }
    /**
     * BaseFragment hands this out as navBackColor1 without parsing it.
     */
    public String getNavBackColor() { return navBackColor; }
    public void setNavBackColor(String navBackColor) { this.navBackColor = navBackColor; }
    public String getNavTextColor() { return navTextColor; }
    public void setNavTextColor(String navTextColor) { this.navTextColor = navTextColor; }
    public String getNavImageColor() { return navImageColor; }
    public void setNavImageColor(String navImageColor) { this.navImageColor = navImageColor; }
    /**
     * BaseFragment hands this out as homeCellBackColor1 without parsing it.
     */
    public String getHomeCellBackColor() { return homeCellBackColor; }
    public void setHomeCellBackColor(String homeCellBackColor) { this.homeCellBackColor = homeCellBackColor; }
    public String getLightWhiteBackColor() { return lightWhiteBackColor; }
    public void setLightWhiteBackColor(String lightWhiteBackColor) { this.lightWhiteBackColor = lightWhiteBackColor; }
    public String getTabbarSelectColor() { return tabbarSelectColor; }
    public void setTabbarSelectColor(String tabbarSelectColor) { this.tabbarSelectColor = tabbarSelectColor; }
    public String getTabbarUnselectColor() { return tabbarUnselectColor; }
    public void setTabbarUnselectColor(String tabbarUnselectColor) { this.tabbarUnselectColor = tabbarUnselectColor; }
    /**
     * Returns the list itself, so changes made through it reach this bean.
     */
    public List<String> getBackGroundColorLists() { return backGroundColorLists; }
    public void setBackGroundColorLists(List<String> backGroundColorLists) { this.backGroundColorLists = backGroundColorLists; }
}
