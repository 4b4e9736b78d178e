/*
 * Static helpers for calendar-day comparison, language detection, connectivity, screen metrics and
 * remote image loading. The day comparisons all go through startOfDay, which clears the time
 * fields in the default time zone, so two moments on one calendar day compare equal. loadImage
 * builds its address with buildImageUrl and gives Picasso an ImageLoadTarget. detectLanguage is
 * built on isLanguage.
 */
package locale;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.locale.Language;

import net.zentero.zentero.data.api.models.booking.BookingResult;

import app.ui.BaseActivity;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public abstract class AppUtils {

    /**
     * Indexed from January at 0, like Calendar.MONTH, and February has its non-leap length.
     */
    public static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};


    /**
     * Only url and the JSON of params are percent-encoded; click and gate ids are appended as they
     * are.
     */
    public static String buildShareUrl(BookingResult params) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://redirect.example/app.php");
        sb.append("?url=").append(Uri.encode(params.url));
        sb.append("&click_id=").append(params.clickId);
        sb.append("&gate_id=").append(params.gateId);
        sb.append("&params=").append(Uri.encode(new Gson().toJson(params.params)));
        return sb.toString();
    }

    /**
     * Mutates the calendar in place in its own time zone, the same steps as resetToMidnight.
     */
    public static void truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * True only when a falls on an earlier calendar day than b: 10 March 23:59 is before 11 March
     * 00:01 but not before 10 March 00:00. A null on either side gives false.
     */
    public static boolean isBeforeDay(Date a, Date b) {
        if (a == null)
            return false;
        if (b == null)
            return false;
        return startOfDay(a).compareTo(startOfDay(b)) < 0;
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null)
            return false;
        if (b == null)
            return false;
        return startOfDay(a).compareTo(startOfDay(b)) == 0;
    }

    /**
     * Both ends are exclusive, so a date on the same day as a or b gives false, and a later than b
     * gives false for every date.
     */
    public static boolean isBetween(Date date, Date a, Date b) {
        if (date == null || a == null || b == null)
            return false;

        date = startOfDay(date);
        a = startOfDay(a);
        b = startOfDay(b);

        return a.before(date) && b.after(date);
    }

    public static boolean isLanguage(Language lang) {
        // Only language codes are compared, so any country variant matches, and the Locale
        // constructor lowercases the code.
        return Locale.getDefault().getLanguage().equals(new Locale(lang.toString()).getLanguage());
    }

    /**
     * Проверяет включен ли интернет в устройстве
     *
     * @return Возвращает {@code Boolean}
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Конвертирует {@code Date} в {@code int}
     *
     * @return Возвращает {@code int}
     */
    public static int dateToInt(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int result = 0;
        // The month is zero-based, so 5 March 2024 gives 2024*10000 + 2*100 + 5 = 20240205. Later
        // days give larger values, so results compare as ints.
        result += (cal.get(Calendar.YEAR) * 10000);
        result += (cal.get(Calendar.MONTH) * 100);
        result += cal.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    /**
     * Переводит {@code dp} в {@code px}
     *
     * @param dp Целое число равное {@code dp}
     * @return Целое число равное {@code px}
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates, so 3 dp at density 1.5 gives 4 px, not 5.
        return (int) (dp * metrics.density);
    }

    /**
     * Определяет ширину экрана
     *
     * @param activity {@code BaseActivity}
     * @return Целое число равное ширине экрана
     */
    public static int getScreenWidth(BaseActivity activity) {

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // From API level 30 the width comes from the resource display metrics. Older versions read
        // the default display, which is the only branch that uses wm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            return wm.getDefaultDisplay().getWidth();
        }
    }

    public static Language detectLanguage() {
        // Locales matching RU, UK, BE or KK all yield RU, and they are checked before the general
        // loop.
        if (isLanguage(Language.RU))
            return Language.RU;

        if (isLanguage(Language.UK))
            return Language.RU;

        if (isLanguage(Language.BE))
            return Language.RU;

        if (isLanguage(Language.KK))
            return Language.RU;

        // Otherwise the first constant in declaration order that matches wins, and EN is the
        // fallback.
        for (Language l : Language.values()) {
            if (isLanguage(l))
                return l;
        }

        return Language.EN;
    }

    public static void resetToMidnight(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    public static Date startOfDay(Date date) {
        // Uses a fresh Calendar, so the passed Date is left unchanged and a new Date is returned.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        truncateToDay(cal);
        return cal.getTime();
    }

    public static Calendar getTodayCalendar() {
        Calendar cal = Calendar.getInstance();
        resetToMidnight(cal);
        return cal;
    }

    /**
     * Асинхронно загружать изображение из интернета
     *
     * @param context   Контекст вызова
     * @param imageView Элемент управления ImageView в который загружаем изображение.
     * @param url       Путь к изображению
     */
    public static void loadImage(Context context, ImageView imageView, String url) {

        // A missing argument or a blank url skips the network request, and the fallback drawable
        // is still shown if there is a view to show it in.
        if (context == null || imageView == null || url == null || url.trim().isEmpty()) {
            if (imageView != null)
                imageView.setImageResource(R.drawable.ic_plane_go_white);
            return;
        }

        url = buildImageUrl(url.trim());
        RequestCreator request = Picasso.get().load(url);
        // The same drawable is the placeholder and the error image, so a failed load looks like an
        // empty one. The callback's handlers do nothing.
        request.placeholder(R.drawable.ic_plane_go_white);
        request.error(R.drawable.ic_plane_go_white);
        request.into(imageView, new ImageLoadTarget(imageView, 1));
    }

    public static String buildImageUrl(String code) {
        StringBuilder sb = new StringBuilder();
        // The code is appended without percent-encoding, e.g. code AB on API 30 gives
        // .../al_square/AB@png?exar=1&rs=fit:80:80:0.
        sb.append("https://airline-logos.example/pics/al_square/").append(code);
        // PNG up to Android 11, AVIF on newer versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            sb.append("@png?exar=1&rs=fit:80:80:0");
        } else {
            sb.append("@avif?exar=1&rs=fit:80:80:0");
        }
        return sb.toString();
    }

}
