package app.mapping;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.zentero.zentero.data.api.models.search.result.ApiTariffInfo;

/**
 * Two levels: the outer list holds routes, each inner list holds {@link ApiTariffInfo} objects.
 */
class NestedListTypeToken extends TypeToken<List<List<ApiTariffInfo>>> {
    /**
     * A concrete subclass keeps List<List<ApiTariffInfo>> in its generic superclass, which
     * erasure would otherwise drop.
     */
    public NestedListTypeToken() {
    }
}
