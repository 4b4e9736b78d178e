/*
 * Parcelable base with a label that writeToParcel puts first, before any subclass fields.
 */
package net.zentero.zentero.models;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class GroupObject implements Parcelable {
    public String label;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.label);
    }
}
