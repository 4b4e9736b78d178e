/*
 * Describes a fragment by tag, class name and argument bundle, so the description can be parceled
 * and the fragment created later with instantiate. Only the tag, class name and arguments are
 * written to the parcel, not the live Fragment. After unparceling, getFragment therefore returns
 * null until instantiate is called again.
 */
package net.zentero.zentero.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public final class FragmentInfo implements Parcelable{

    public static final String TAG = FragmentInfo.class.getSimpleName();

    private String mTag;
    private String mClassName;
    private Bundle mArgs;
    private Fragment mFragment;


    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String mClassName) {
        this.mClassName = mClassName;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public void setArgs(Bundle mArgs) {
        this.mArgs = mArgs;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public FragmentInfo(String tag, String className){
        this.mTag = tag;
        this.mClassName = className;
    }

    public FragmentInfo(String tag, String className, Bundle args){
        this(tag, className);
        this.mArgs = args;
    }

    /**
     * Replaces any earlier instance. Fragment.instantiate creates the class by name and attaches
     * mArgs, so mClassName must name a Fragment subclass that has a public no-argument
     * constructor.
     */
    public void instantiate(Context context){
        this.mFragment = Fragment.instantiate(context, mClassName, mArgs);
    }

    public FragmentInfo(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTag);
        dest.writeString(mClassName);
        dest.writeBundle(mArgs);
    }

    public static final Parcelable.Creator<FragmentInfo> CREATOR
            = new Parcelable.Creator<FragmentInfo>() {
        public FragmentInfo createFromParcel(Parcel in) {
            return new FragmentInfo(in);
        }

        public FragmentInfo[] newArray(int size) {
            return new FragmentInfo[size];
        }
    };

    /**
     * Must read in the same order that writeToParcel writes: tag, class name, then bundle. The
     * Parcel constructor delegates here.
     */
    public void readFromParcelable(Parcel in) {
        mTag = in.readString();
        mClassName = in.readString();
        mArgs = in.readBundle();
    }
}
