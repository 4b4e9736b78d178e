package app.locale;

import java.util.Locale;

/**
 * Each currency has a display symbol and a position flag. Symbols are not unique: "$" is shared by
 * USD, MXN, ARS, DOP, NIO and UYU, "¥" by CNY and JPY, and "kr" by DKK, NOK and SEK. A symbol
 * therefore can't be mapped back to a single currency.
 */
public enum Currency {
    RUB("руб.", true),      //      - Российский рубль

    USD("$", false),        //      - Доллар США

    UAH("грн.", true),      //      - Украинская гривна

    EUR("€", true),         //      - Евро

    GBP("£", false),        //      - Британский фунт стерлингов

    KZT("KZT", true),       //      - Тенге (казахстан)
    LTL("LTL", true),       //      - "Литов"(Литва)

    CNY("¥", true),         //      - Китай(1)
    CAD("C$", false),       //      - Канада
    AUD("A$", false),       //      - Австралия
    SGD("S$", false),       //      - Сингапур
    HKD("HK$", false),      //      - Гонконг
    NZD("NZ$", false),      //      - Новая Зеландия
    THB("฿", false),        //      - Таиланд
    IDR("Rp", false),       //      - Индонезия
    MYR("RM", false),       //      - Малайзия
    INR("र", true),         //      - Индия
    AED("AED", true),       //      - Объединенные Арабские Эмираты
    ZAR("R", false),        //      - Южно-Африканская республика
    PHP("₱", false),        //      - Филиппины
    NPR("NPR", true),       //      - Непал
    BRL("R$", false),       //      - Бразилия
    BYN("BYN", true),       //      - Белорусский рубль

    CHF("Fr", false),           //   - Швейцарский франк
    JPY("¥", false),            //   - Японская йена
    KRW("₩", false),            //   - Южнокорейская вона
    VND("₫", true),             //   - Вьетнамский донг
    TRY("₺", false),            //   - Турецкая лира
    MXN("$", false),            //   - Мексиканское песо
    ALL("Lek", true),           //   - Лек (Албания)
    AMD("֏", false),            //   - Драм (Армения)
    ARS("$", false),            //   - Аргентинское песо
    AZN("₼", false),            //   - Азербайджанский манат
    BAM("KM", true),            //   - Конвертируемая марка (Босния и Герцеговина)
    BDT("BDT", false),          //   - Така (Бангладеш)
    BGN("лв.", true),           //   - Болгарская валюта
    BHD(".د.ب", true),          //   - Бахрейнский динар (бахрейн)
    CLP("C$", false),           //   - Чилийское песо (чили)
    COP("COL$", false),         //   - Колумбийское песо (Колумбия)
    CZK("Kč", true),            //   - Чешская крона (Чехия)
    DKK("kr", true),            //   - Датская крона (Дания)
    DZD(".د.ج", true),          //   - Алжирский динар (Алжир)
    DOP("$", true),             //   - Доминиканский песо (Доминиканская республика)
    EGP("E£", false),           //   - Египетский фунт (Египет)
    GEL("₾", true),             //   - Грузинский лари (Грузия)
    GHS("GH₵", true),           //   - Ганский седи (Гана)
    HRK("Kn", true),            //   - Хорватская куна (Хорватия)
    HTG("G", false),            //   - Гаитянский гурд (Гаити)
    HUF("Ft", false),           //   - Венгерский форинт (Венгрия)
    ILS("ש", false),            //   - Новый израильский шекель (Израиль)
    IQD(".د.ع", true),          //   - Иракский динар (Ирак)
    IRR("﷼", true),             //   - Иранский риал (Иран)
    ISK("kr.", true),           //   - Исландская крона (Исландия)
    JOD(".د.إ", true),          //   - Иорданский динар (Иордания)
    KES("KSh", true),           //   - Кенийский шиллинг (Кения)
    KGS("com", true),           //   - Киргизский сом (Кыргызстан)
    KWD(".د.ك", true),          //   - Кувейтский динар (Кувейт)
    LKR("Rp", false),           //   - Шри-Ланка рупия (Шри-Ланка)
    LYD(".د.ل", true),          //   - Ливийский динар (Ливия)
    MNT("₮", false),            //   - Монгольский тугрик (Монголия)
    MUR("Rs", false),           //   - Маврикийская рупия (Маврикий)
    MZN("MTn", true),           //   - Мозамбикский метикал (Мозамбик)
    NGN("₦", false),            //   - Нигерийская найра (Нигерия)
    NOK("kr", true),            //   - Норвежская крона
    OMR(".ر.ع", true),          //   - Оманский риал
    PEN("S/", false),           //   - Перуанский новый соль

    PKR("Rs", false),           //   - Пакистанская рупия
    PLN("zł", true),            //   - Польский злотый
    QAR(".ر.ق", true),          //   - Катарский риал
    RON("lei", true),           //   - Румынский лей
    RSD("din", true),           //   - Сербский динар
    SAR(".ر.س", true),          //   - Саудовский риял
    SEK("kr", true),            //   - Шведская крона
    TJS("TJS", true),           //   - Таджикский сомони
    TND(".د.ت", true),          //   - Тунисский динар
    TWD("NT$", true),           //   - Тайваньский новый доллар

    UZS("UZS", true),           //   - Узбекский сум
    XOF("FCFA", false),         //   - Франк западно-Африканского экономического и валютного союза
    ZMW("ZK", false),           //   - Замбийская Квача

    BOB("$", true),     //   - Боливийский боливиано
    CRC("₡", true),     //   - Коста-риканский колон
    GTQ("Q", true),     //   - Гватемальский кетсаль
    HNL("L", true),     //   - Гондурасская лемпира
    NIO("$", true),     //   - Никарагуанская кордоба
    PYG("₲", true),     //   - Парагвайский гуарани
    UYU("$", true),     //   - Уругвайское песо
    VES("Bs", true),     //  - Новый Венесуэльский боливар
    ;

    private final String valueShort;
    /**
     * Returned unchanged by getPosition; nothing in this enum reads it.
     */
    private final boolean position;

    Currency(String valueShort, boolean position) {
        this.valueShort = valueShort;
        this.position = position;
    }

    /**
     * Matches only the lowercase form that toString produces. "usd" gives USD, while "USD",
     * unknown codes and null all give null. This is a linear scan over every constant.
     */
    public static Currency parse(final String s) {
        for (final Currency currency : Currency.values())
            if (currency.toString().equals(s)) return currency;
        return null;
    }

    public boolean getPosition() {
        return position;
    }

    public String getValueShort() {
        return valueShort;
    }

    /**
     * Lowercases with a fixed locale so the result doesn't depend on the device default. Under a
     * Turkish default, lowercasing "I" gives a dotless ı, so "inr" would no longer match in parse.
     */
    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
