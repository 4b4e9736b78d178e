package filters;

import net.zentero.zentero.R;

/**
 * Тип группы фильтров
 */
public enum FilterType {
    /**
     * Сортировка
     */
    SORT(R.layout.view_sorting),
    /**
     * Фильтр цены
     */
    PRICE(R.layout.view_filter_item),
    /**
     * Фильтр по количеству пересадок
     */
    STOPS(R.layout.view_filter_item),
    /**
     * Фильтр времени вылета
     */
    DEPARTURE_TIME(R.layout.view_filter_item),
    /**
     * Фильтр времени обратного вылета
     */
    DEPARTURE_TIME_BACK(R.layout.view_filter_item),
    /**
     * Фильтр времени пересадок
     */
    STOPS_DURATION(R.layout.view_filter_item),
    /**
     * Фильтр продолжительности перелета
     */
    DURATION(R.layout.view_filter_item),

    /**
     * Список аэропортов
     */
    AIRPORT(R.layout.view_filter_item),
    /**
     * Список авиакомпаний
     */
    AIRLINE(R.layout.view_filter_item),
    /**
     * Список самолётов
     */
    AICRAFT(R.layout.view_filter_item),
    /**
     * Список агентств
     */
    AGENCY(R.layout.view_filter_item),
    /**
     * Список альянсов
     */
    ALLIANCE(R.layout.view_filter_item),

    /**
     * Багаж
     */
    BAGGAGE(R.layout.view_filter_item);

    /**
     * ID разметки для отображения представления
     */
    public final int layoutId;

    /**
     * Конструктор типа фильтра
     * @param layoutId ID разметки
     */
    private FilterType(int layoutId) {
        // Only SORT has its own layout; all other types share view_filter_item, so a group's
        // specific content goes into that shared layout's content frame. Reordering constants does
        // not break FilterTypeOrdinals, which looks types up by ordinal().
        this.layoutId = layoutId;
    }
}
