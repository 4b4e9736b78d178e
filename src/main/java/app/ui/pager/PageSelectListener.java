package app.ui.pager;

/**
 * Told when the user moves a vertical pager of the week price calendar to another page.
 */
public interface PageSelectListener {
    void onPagerSelected(int position);
}
