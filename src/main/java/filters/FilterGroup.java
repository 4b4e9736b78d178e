package filters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.zentero.zentero.R;

/**
 * Класс, отображающий группу фильтров
 */
public final class FilterGroup {
	/**
	 * Тип фильтра
	 */
	public final FilterType type;
	/**
	 * ID разметки
	 */
	public final int layoutId;
	
	/**
	 * Представление фильтра
	 */
	public View view;

	/**
	 * Конструктор группы
	 * @param filterType Тип фильтра.
	 */
	public FilterGroup(FilterType filterType) {
		// layoutId is taken from the type once, so a group always inflates its FilterType's
		// layout.
		type = filterType;
		layoutId = filterType.layoutId;
	}

	/**
	 * Поиск иконки фильтра
	 * @param context Контекст.
	 * @return Иконка.
	 */
	public final ImageView findImageView(Context context) {
		View view = getOrInflateView(context);
		return (ImageView) view.findViewById(R.id.view_filters_group_image);
	}

	/**
	 * Получить представление группы
	 * @param context Контекст.
	 * @return Представление.
	 */
	public final View findGroupView(Context context) {
		View view = getOrInflateView(context);
		return view.findViewById(R.id.view_filters_group);
	}

	/**
	 * Поиск всего контента группы
	 * @param context Контекст.
	 * @return Контент группы.
	 */
	public final FrameLayout findContentLayout(Context context) {
		View view = getOrInflateView(context);
		return (FrameLayout) view.findViewById(R.id.view_filters_group_content);
	}

	/**
	 * Получить существующее представление
	 * или создать его, если оно ещё не создано
	 * @param context Контекст.
	 * @return Представление группы.
	 */
	public final View getOrInflateView(Context context) {
		// The view is inflated once and then reused, so every find method works on the same
		// instance. The context matters only on the first call.
		if (view != null) {
			return view;
		}

		// Inflated with no parent, so the view is not attached here; the caller has to add it to a
		// container.
		view = View.inflate(context, layoutId, null);

		return view;
	}
}
