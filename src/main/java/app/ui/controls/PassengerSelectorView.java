package app.ui.controls;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.google.android.gms.internal.measurement.i1_2;

import databinding.FilterViewModel;

/**
 * Passenger count and cabin class panel. Every method reads passangers, so it must be set before
 * any of them is called.
 */
public class PassengerSelectorView extends ScrollView
{
    public i1_2 passangers;

    public PassengerSelectorView(Context context)
    {
        super(context);
    }

    /**
     * The icon goes on the left; the zeros leave the top, right and bottom drawables empty.
     */
    public void setManIcon(int icon)
    {
        ((FilterViewModel) passangers.k).manLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setChildIcon(int icon)
    {
        ((FilterViewModel) passangers.k).childLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setBabyIcon(int icon)
    {
        ((FilterViewModel) passangers.k).babyLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * text is a string resource id, not literal text.
     */
    public void setManText(int text)
    {
        ((FilterViewModel) passangers.k).manLabel.setText(text);
    }

    public void setChildText(int text)
    {
        ((FilterViewModel) passangers.k).childLabel.setText(text);
    }

    public void setBabyText(int text)
    {
        ((FilterViewModel) passangers.k).babyLabel.setText(text);
    }

    public void setManSubtitle(int text)
    {
        ((FilterViewModel) passangers.k).manSubtitle.setText(text);
    }

    public void setChildSubtitle(int text)
    {
        ((FilterViewModel) passangers.k).childSubtitle.setText(text);
    }

    public void setBabySubtitle(int text)
    {
        ((FilterViewModel) passangers.k).babySubtitle.setText(text);
    }

    /**
     * Takes a View visibility constant and applies it to the whole infant row.
     */
    public void setBabyVisibility(int visibility)
    {
        ((FilterViewModel) passangers.k).babyRow.setVisibility(visibility);
    }

    public int getInfantValue()
    {
        return ((FilterViewModel) passangers.k).infantSelector.getValue();
    }

    public int getChildValue()
    {
        return ((FilterViewModel) passangers.k).childSelector.getValue();
    }

    public int getAdultValue()
    {
        return ((FilterViewModel) passangers.k).adultSelector.getValue();
    }

    /**
     * Returns 0 if passangers.n is checked, 1 if passangers.m is, -1 if neither; n is tested
     * first.
     */
    public int getSelectedClassIndex()
    {
        boolean economyChecked = ((RadioButton) passangers.n).isChecked();
        if (economyChecked)
        {
            return 0;
        }

        boolean bussinessChecked = ((RadioButton) passangers.m).isChecked();
        if (bussinessChecked)
        {
            return 1;
        }

        return -1;
    }

    /**
     * Any index other than 0, including -1, checks passangers.m.
     */
    public void setSelectedClassIndex(int selectedIndex)
    {
        if (selectedIndex == 0)
        {
            ((RadioButton) passangers.n).setChecked(true);
        } else
        {
            ((RadioButton) passangers.m).setChecked(true);
        }
    }
}
