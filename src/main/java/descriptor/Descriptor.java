/*
 * Pairs the two CityCache stores so that one object carries both the origin and destination recent
 * lists. It only holds the references it is given.
 */
package descriptor;

import storage.CityCache;

/**
 * The two recent-city lists: origins and destinations.
 */
public final class Descriptor {
    public final CityCache fromCityCache;
    public final CityCache toCityCache;

    public Descriptor(CityCache fromCityCache, CityCache toCityCache) {
        this.fromCityCache = fromCityCache;
        this.toCityCache = toCityCache;
    }
}
