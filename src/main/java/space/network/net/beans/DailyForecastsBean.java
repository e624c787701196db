/*
 * Daily forecasts for a city, filled by Gson from the weather/daily reply; each entry holds one
 * day's phrase and its low and high temperatures.
 */
package space.network.net.beans;

import java.util.List;

/**
 * The coming days' forecasts for a city.
 */
public class DailyForecastsBean {
    public List<DailyForecast> DailyForecasts;

    public static class DailyForecast {
        public String Date;
        public String IconPhrase;
        /** Degrees Celsius. */
        public double Minimum;
        public double Maximum;
    }
}
