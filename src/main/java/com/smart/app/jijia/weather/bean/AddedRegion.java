/*
 * Holds one region the user added, with its place names, code, level and coordinates; only code
 * and name have getters.
 */
package com.smart.app.jijia.weather.bean;

/**
 * A region the user has added.
 */
public class AddedRegion {
    public String province;
    public String city;
    public String county;
    public String code;
    public String name;
    public int level;
    public double longitude;
    public double latitude;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
