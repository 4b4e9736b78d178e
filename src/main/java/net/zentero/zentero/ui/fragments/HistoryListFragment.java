/*
 * Shows the saved search history as rows built by hand inside a LinearLayout, each with a star
 * checkbox that marks the search as a favourite. setHistoryAdapter clears the layout and rebuilds
 * every row from the history table. It runs on each resume, after a star toggle and after a
 * confirmed delete. Tapping a row replaces the activity's current search parameters with that
 * entry. A long press remembers the entry's id and asks for confirmation before deleting it. The
 * remembered id survives recreation through the saved state, and a delete dialog that is still
 * showing gets this fragment's listener again.
 */
package net.zentero.zentero.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.db.DbOpenHelper;
import net.zentero.zentero.ui.activities.NewSearchActivity;
import net.zentero.zentero.ui.fragments.dialogs.AlertDialogFragment;
import net.zentero.zentero.utils.Helper;

public class HistoryListFragment extends SherlockFragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG_DELETE_DIALOG = AlertDialogFragment.TAG + "delete";
    private static final String BUNDLE_LONG_CLICKED_ID = "long_id";

    private NewSearchActivity mActivity;

    private LinearLayout mListHistory;

    /**
     * -1 means no entry is waiting for deletion; the delete listener does nothing while it holds
     * that value.
     */
    private long mLastLongClickedId = -1;
    /**
     * Mirrors the rows on screen: the row tagged k shows mSp[k - 1].
     */
    private List<SearchParams> mSp = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_history, null);

        mListHistory = (LinearLayout) v.findViewById(android.R.id.list);

        mActivity = (NewSearchActivity) getSherlockActivity();

        if (savedInstanceState != null) {
            mLastLongClickedId = savedInstanceState.getLong(BUNDLE_LONG_CLICKED_ID);
        }

        /** Восстанавливаем обработчик у уже показанного диалога **/
        AlertDialogFragment mDialogFragment = (AlertDialogFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(TAG_DELETE_DIALOG);
        // A dialog restored after recreation would otherwise have no link to this instance;
        // reattaching lets a confirm act on the restored mLastLongClickedId.
        if (mDialogFragment != null) {
            mDialogFragment.setConfirmationDialogFragmentListener(mDeleteListener);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        setHistoryAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_LONG_CLICKED_ID, mLastLongClickedId);
    }

    /** Обработчик нажатий для диалогов **/
    private AlertDialogFragment.ConfirmationDialogFragmentListener mDeleteListener =
            new AlertDialogFragment.ConfirmationDialogFragmentListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    if (mLastLongClickedId != -1) {
                        // Deletes by the stored id rather than by row position, so a list rebuilt
                        // while the dialog was open does not change which entry is removed.
                        DataHelper.getInstance().getTableHistoryFavorites().deleteHistory(mLastLongClickedId);
                        setHistoryAdapter();
                    }
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                }
            };

    private View inflateDivider() {
        return View.inflate(mActivity, R.layout.layout_divider, null);
    }

    private void setHistoryAdapter() {
        // Both the views and the backing list are emptied first, so repeated calls never duplicate
        // rows.
        mListHistory.removeAllViews();
        mSp.clear();

        /** Пытаемся получить историю или краш **/
        try {
            mSp.addAll(DataHelper.getInstance().getTableHistoryFavorites().getHistory());
        } catch (NullPointerException e) {
            // A NullPointerException from the history query is passed to
            // DbOpenHelper.showErrorAndDie, and the rebuild stops with the list left empty.
            DbOpenHelper.showErrorAndDie(e);
            return;
        }

        if (mSp.size() > 0) {
            View v = View.inflate(mActivity, R.layout.listitem_city_title, null);
            ((TextView) v.findViewById(R.id.textView)).setText(R.string.txt_history);
            mListHistory.addView(v);
            mListHistory.addView(inflateDivider());
            int count = mSp.size();
            for (int i = 0; i < count; i++) {
                final SearchParams sp = mSp.get(i);
                // Keeps the favourite flag on the activity's current search in step with the
                // stored one when that search is among the listed entries.
                if (sp.getId() == mActivity.mSearchParams.getId()) {
                    mActivity.mSearchParams.setHistory(sp.isHistory());
                }

                v = View.inflate(mActivity, R.layout.listitem_history, null);
                TextView txt1 = (TextView) v.findViewById(android.R.id.text1);
                txt1.setText(sp.getHistoryDescriptionCities());

                TextView txt2 = (TextView) v.findViewById(android.R.id.text2);
                txt2.setText(sp.getHistoryDescriptionDates());

                /** Если данный поиск в избранном, то значение в чекбоксе - true **/
                final CheckBox star = (CheckBox) v.findViewById(R.id.star);
                // A checked star means the entry is a favourite, which is stored as its history
                // flag being false.
                star.setChecked(!sp.isHistory());
                star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // добавление в избранное или удаление из
                        sp.setHistory(!star.isChecked());
                        // Persists the new flag, then re-sorts the in-memory list. The rows are
                        // then rebuilt so their tags match the new order.
                        DataHelper.getInstance().getTableHistoryFavorites().updateHistory(sp);
                        Helper.sortSearchParams(mSp);
                        if (mActivity.mSearchParams.getId() == sp.getId()) {
                            mActivity.mSearchParams.setHistory(sp.isHistory());
                        }
                        setHistoryAdapter();
                    }
                });
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
                // Tags are 1-based so that 0 can stand for a view without an entry; onClick and
                // onLongClick both ignore tag 0.
                v.setTag(i + 1);
                mListHistory.addView(v);
                // Dividers go only between entry rows, so none follows the last one.
                if (i != count - 1) mListHistory.addView(inflateDivider());
            }
        } else return;
    }

    /** Клик на элемент с историей **/
    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        if (position != 0) {
            // изменяем параметры поиска
            mActivity.mSearchParams = mSp.get(position - 1);
            mActivity.mSearchParams.saveCities();
            mActivity.updateUiOnHistoryClick();
        }
    }

    /** Долгий клик по элементу истории **/
    @Override
    public boolean onLongClick(View view) {
        int position = (int) view.getTag();
        if (position == 0) {
            // Returning false leaves the long press unconsumed.
            return false;
        } else {
            // диалог на удаление истории
            SearchParams sp = mSp.get(position - 1);
            // Only the id is kept, because it fits in the saved Bundle and stays valid after the
            // rows and mSp are rebuilt.
            mLastLongClickedId = sp.getId();
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(R.string.txt_delete,
                    sp.getHistoryDescription(), true, true, 0);
            dialogFragment.setConfirmationDialogFragmentListener(mDeleteListener);
            dialogFragment.show(getFragmentManager().beginTransaction(), TAG_DELETE_DIALOG);
            return true;
        }
    }
}
