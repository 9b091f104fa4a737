/*
 * Plain holder for a city code and a city name, with getters and setters. No checks are made, so
 * either value may be null.
 */
package com.braledor.traffic.haikou.data.entity;

/**
 * An open city: code and name.
 */
public class CityEntity {

    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
