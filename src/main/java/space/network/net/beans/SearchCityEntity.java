/*
 * A city returned by the city/search request; CityLocator passes it on only when Key is set.
 */
package space.network.net.beans;

/**
 * A city found by the weather server for a location.
 */
public class SearchCityEntity {
    /** The city key that weather requests name. */
    public String Key;
    public String LocalizedName;
}
