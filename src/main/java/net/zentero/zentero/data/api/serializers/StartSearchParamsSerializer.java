package net.zentero.zentero.data.api.serializers;

/**
 * Declares no fields or methods.
 */
public class StartSearchParamsSerializer {
}
