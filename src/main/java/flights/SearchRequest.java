/*
 * Search parameters: cache key, origin city, destination city and departure date. clone
 * deep-copies the cities and the date. equals compares cities by iata and the date by
 * milliseconds, treating a null on either side as a match. isIncomplete reports when any of the
 * three is still missing.
 */
package flights;

import java.util.Date;

import net.zentero.zentero.models.City;

/**
 * hashCode is constant, because equals skips fields that are null on either side.
 */
public final class SearchRequest {
    public long cacheKey;
    public City origin;
    public City destination;
    public Date departureDate;

    @Override
    public final SearchRequest clone() {
        // Builds new City objects field by field so that edits to the copy leave this request
        // alone. displayName comes from getDisplayName() and extraInfo is set to null instead of
        // copied.
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.cacheKey = this.cacheKey;
        if (this.origin != null) {
            City originCopy = new City();
            searchRequest.origin = originCopy;
            originCopy.iata = this.origin.iata;
            searchRequest.origin.fullName = this.origin.fullName;
            searchRequest.origin.countryName = this.origin.countryName;
            searchRequest.origin.countryCode = this.origin.countryCode;
            City copiedOrigin = searchRequest.origin;
            String originDisplayName = this.origin.getDisplayName();
            copiedOrigin.displayName = originDisplayName;
            copiedOrigin.extraInfo = null;
        }
        if (this.destination != null) {
            City destinationCopy = new City();
            searchRequest.destination = destinationCopy;
            destinationCopy.iata = this.destination.iata;
            searchRequest.destination.fullName = this.destination.fullName;
            searchRequest.destination.countryName = this.destination.countryName;
            searchRequest.destination.countryCode = this.destination.countryCode;
            City copiedDestination = searchRequest.destination;
            String destinationDisplayName = this.destination.getDisplayName();
            copiedDestination.displayName = destinationDisplayName;
            copiedDestination.extraInfo = null;
        }
        if (this.departureDate != null) {
            // Date is mutable, so the clone gets its own Date with the same milliseconds.
            searchRequest.departureDate = new Date(this.departureDate.getTime());
        }
        return searchRequest;
    }

    public final boolean isIncomplete() {
        return this.origin == null || this.destination == null || this.departureDate == null;
    }

    @Override
    public final boolean equals(Object obj) {
        // cacheKey is not compared, so requests differing only in cache key are equal.
        if (!(obj instanceof SearchRequest)) {
            return false;
        }
        SearchRequest other = (SearchRequest) obj;
        // iata is compared only when both sides have the city, and this side's iata must then be
        // non-null.
        if (this.origin != null
                && other.origin != null
                && !this.origin.iata.equals(other.origin.iata)) {
            return false;
        }
        if (this.destination != null
                && other.destination != null
                && !this.destination.iata.equals(other.destination.iata)) {
            return false;
        }
        // A null date on either side matches any date. So a request with no date equals requests
        // for two different dates, which are not equal to each other.
        if (this.departureDate == null
                || other.departureDate == null
                || this.departureDate.getTime() == other.departureDate.getTime()) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // equals skips null fields, so no field can be hashed without splitting equal requests.
        return 0;
    }
}
