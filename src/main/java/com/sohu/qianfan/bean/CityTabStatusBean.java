package com.sohu.qianfan.bean;

/**
 * The server's answer for the same-city tab at a position: the province and city it counts the
 * user in, and whether the tab serves it (status 0) or not. The position itself is kept with it.
 */
public class CityTabStatusBean {

    private String province;
    private String city;
    private int status;
    private double longitude;
    private double latitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
