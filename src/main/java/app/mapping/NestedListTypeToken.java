package app.mapping;

import java.util.List;

import response.ProposalBadges;

import typeref.TypeReference;

/**
 * Two levels: the outer list holds routes, each inner list holds {@link ProposalBadges} objects.
 */
class NestedListTypeToken extends TypeReference<List<List<ProposalBadges>>> {
    /**
     * A concrete subclass keeps List<List<ProposalBadges>> in its generic superclass, which
     * erasure would otherwise drop.
     */
    public NestedListTypeToken() {
    }
}
