/*
 * A scroll container for choosing passenger counts and cabin class; every method except the
 * constructor reads or writes views reached through the passangers binding. Setters take resource
 * ids for the text, subtitles and start-side icons of the adult, child and infant rows. Getters
 * return the three selector counts, and the class methods map the economy and business radio
 * buttons to 0 and 1. The binding is not created here, so it must be assigned before any other
 * method is called.
 */
package app.ui.controls;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.ScrollView;

import binding.ParamsBinding;

public class PassengerSelectorView extends ScrollView
{
    /**
     * Public and left null by the constructor; each accessor dereferences it.
     */
    public ParamsBinding passangers;

    public PassengerSelectorView(Context context)
    {
        super(context);
    }

    public void setManIcon(int icon)
    {
        // The id becomes the left compound drawable at its intrinsic size, and the zeros leave the
        // other three sides without a drawable.
        passangers.iPeople.manLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setChildIcon(int icon)
    {
        passangers.iPeople.childLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setBabyIcon(int icon)
    {
        passangers.iPeople.babyLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setManText(int text)
    {
        // Takes a string resource id, not a count; setText(int) looks the text up in resources.
        passangers.iPeople.manLabel.setText(text);
    }

    public void setChildText(int text)
    {
        passangers.iPeople.childLabel.setText(text);
    }

    public void setBabyText(int text)
    {
        passangers.iPeople.babyLabel.setText(text);
    }

    public void setManSubtitle(int text)
    {
        passangers.iPeople.manSubtitle.setText(text);
    }

    public void setChildSubtitle(int text)
    {
        passangers.iPeople.childSubtitle.setText(text);
    }

    public void setBabySubtitle(int text)
    {
        passangers.iPeople.babySubtitle.setText(text);
    }

    public void setBabyVisibility(int visibility)
    {
        passangers.iPeople.babyRow.setVisibility(visibility);
    }

    public int getInfantValue()
    {
        return passangers.iPeople.infantSelector.getValue();
    }

    public int getChildValue()
    {
        return passangers.iPeople.childSelector.getValue();
    }

    public int getAdultValue()
    {
        return passangers.iPeople.adultSelector.getValue();
    }

    /**
     * Returns 0 if economy is checked, 1 if business is, -1 if neither; economy is tested first.
     */
    public int getSelectedClassIndex()
    {
        boolean economyChecked = passangers.rbEconomy.isChecked();
        if (economyChecked)
        {
            return 0;
        }

        boolean bussinessChecked = passangers.rbBusiness.isChecked();
        if (bussinessChecked)
        {
            return 1;
        }

        return -1;
    }

    /**
     * Any index other than 0, including -1, checks business.
     */
    public void setSelectedClassIndex(int selectedIndex)
    {
        if (selectedIndex == 0)
        {
            passangers.rbEconomy.setChecked(true);
        } else
        {
            passangers.rbBusiness.setChecked(true);
        }
    }
}
