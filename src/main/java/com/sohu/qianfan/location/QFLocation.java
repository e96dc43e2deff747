/*
 * A plain holder for one fix: each field has a getter and setter that store and return the value
 * unchanged, with no checks, and unset fields keep Java defaults (0 or null).
 */
package com.sohu.qianfan.location;

/**
 * One location fix: coordinates, accuracy (m), speed (m/s), altitude, the address parts, and the
 * provider's result code and message.
 */
public class QFLocation {
    /**
     * An unset coordinate reads 0.0, the same as a real point on the equator or prime meridian, so
     * 0.0 alone does not show that no fix was given.
     */
    private double longitude;
    private double latitude;
    /**
     * Setters keep any value, so a negative or NaN accuracy is stored as given.
     */
    private float accuracy;
    private float speed;
    private double altitude;
    private String county;
    /**
     * LocationCache saves province and city, writing "" for a null value.
     */
    private String province;
    private String city;
    private String street;
    private String address;
    private int locationType;
    /**
     * code reads 0 and message null until they are set.
     */
    private int code;
    private String message;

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

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
