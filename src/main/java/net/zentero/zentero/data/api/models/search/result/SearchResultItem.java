/*
 * Search result bundle of proposals plus string-keyed airlines and airports and integer-keyed
 * gates; no field is annotated, so JSON keys match the field names.
 */
package net.zentero.zentero.data.api.models.search.result;

import java.util.List;
import java.util.Map;

public class SearchResultItem {

    public List<ApiProposal> proposals;

    public Map<String, ApiAirline> airlines;

    public Map<String, ApiAirport> airports;

    public Map<Integer, ApiGate> gates;
}
