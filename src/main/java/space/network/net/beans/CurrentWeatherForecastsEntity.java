/*
 * Current conditions for a city, filled by Gson from the weather/current reply.
 */
package space.network.net.beans;

/**
 * The weather now in a city.
 */
public class CurrentWeatherForecastsEntity {
    public String WeatherText;
    public int WeatherIcon;
    /** Degrees Celsius. */
    public double Temperature;
}
