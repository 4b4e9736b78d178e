/*
 * Plain holder for a rates reply: a long timestamp, a base string and a map of Double rates.
 */
package net.zentero.zentero.data.api;

import java.util.Map;

public class OpenExchangeRatesLatest {

    public long timestamp;
    public String base;
    public Map<String,Double> rates;

}
