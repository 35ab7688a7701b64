/*
 * Holds one city's weather as a value object: twelve values go in through the constructor and come
 * back through getters, and only the id can change afterwards. The English and Zh strings are kept
 * side by side, with no fallback between them in this class.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "WEATHER", read and written by WeatherDao.
 */
public class WeatherEntity {

    private Long id;
    private String city;
    private String cityZh;
    private String picture;
    /**
     * Doubles, so fractional temperatures are kept; nothing checks that tempMin is at most
     * tempMax.
     */
    private double tempMin;
    private double tempMax;
    /**
     * pollution is text and pollutionDegree a separate int; the class stores both without relating
     * one to the other.
     */
    private String pollution;
    private String weather;
    private String weatherZh;
    private String pollutionZh;
    private int pollutionDegree;
    /**
     * A long stored as given; this class never updates it itself.
     */
    private long lastUpdated;

    public WeatherEntity(Long id, String city, String cityZh, String picture, double tempMin,
            double tempMax, String pollution, String weather, String weatherZh, String pollutionZh,
            int pollutionDegree, long lastUpdated) {
        this.id = id;
        this.city = city;
        this.cityZh = cityZh;
        this.picture = picture;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.pollution = pollution;
        this.weather = weather;
        this.weatherZh = weatherZh;
        this.pollutionZh = pollutionZh;
        this.pollutionDegree = pollutionDegree;
        this.lastUpdated = lastUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public String getCityZh() {
        return cityZh;
    }

    public String getPicture() {
        return picture;
    }

    public double getTempMin() {
        return tempMin;
    }

    public double getTempMax() {
        return tempMax;
    }

    public String getPollution() {
        return pollution;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherZh() {
        return weatherZh;
    }

    public String getPollutionZh() {
        return pollutionZh;
    }

    public int getPollutionDegree() {
        return pollutionDegree;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }
}
