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
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.cacheKey = this.cacheKey;
        if (this.origin != null) {
            City city = new City();
            searchRequest.origin = city;
            city.iata = this.origin.iata;
            searchRequest.origin.fullName = this.origin.fullName;
            searchRequest.origin.countryName = this.origin.countryName;
            searchRequest.origin.countryCode = this.origin.countryCode;
            City city2 = searchRequest.origin;
            String displayName = this.origin.getDisplayName();
            city2.displayName = displayName;
            city2.extraInfo = null;
        }
        if (this.destination != null) {
            City city3 = new City();
            searchRequest.destination = city3;
            city3.iata = this.destination.iata;
            searchRequest.destination.fullName = this.destination.fullName;
            searchRequest.destination.countryName = this.destination.countryName;
            searchRequest.destination.countryCode = this.destination.countryCode;
            City city4 = searchRequest.destination;
            String displayName2 = this.destination.getDisplayName();
            city4.displayName = displayName2;
            city4.extraInfo = null;
        }
        if (this.departureDate != null) {
            // A new Date keeps later changes to the copy's date from reaching the original.
            searchRequest.departureDate = new Date(this.departureDate.getTime());
        }
        return searchRequest;
    }

    /**
     * True when any of origin, destination or departure date is missing.
     */
    public final boolean isIncomplete() {
        return this.origin == null || this.destination == null || this.departureDate == null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SearchRequest)) {
            return false;
        }
        SearchRequest search_request = (SearchRequest) obj;
        // A field that is null on either side is skipped, so an incomplete request can equal
        // several different complete ones. A null iata on this side throws.
        if (this.origin != null
                && search_request.origin != null
                && !this.origin.iata.equals(search_request.origin.iata)) {
            return false;
        }
        if (this.destination != null
                && search_request.destination != null
                && !this.destination.iata.equals(search_request.destination.iata)) {
            return false;
        }
        if (this.departureDate == null
                || search_request.departureDate == null
                || this.departureDate.getTime() == search_request.departureDate.getTime()) {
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
