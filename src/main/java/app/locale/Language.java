/*
 * Enumerates language codes whose printed form is the lower-cased constant name, so ES_419 prints
 * as es_419.
 */
package app.locale;

import java.util.Locale;

public enum Language {
    EN,
    DE,
    RU,
    UK,
    BE,
    KK,
    ES,
    ES_419,
    IT,
    FR,
    PT,
    PT_BR,
    TH,
    MS,
    TR,
    VI,
    AR,
    BG,
    CS,
    DA,
    EL,
    FA,
    FI,
    HE,
    HI,
    HR,
    HU,
    ID,
    JA,
    KO,
    LT,
    LV,
    NL,
    NO,
    PL,
    RO,
    SK,
    SL,
    SR,
    SV,
    TL,
    ZH,
    ;

    /**
     * Lower-cases with Locale.ENGLISH so the result does not depend on the device's default
     * locale.
     */
    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
