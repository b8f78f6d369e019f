/*
 * Holds one teaching entry's name and can be flattened into a Parcel and rebuilt from one.
 * writeToParcel writes the name, the Parcel constructor reads it back in the same order, and
 * CREATOR calls that constructor to restore each item.
 */
package id.ac.telvario.ft.jarvis.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One teaching entry inside a Section. Parcelable because ExpandableGroup parcels its items.
 */
public class TeachingItem implements Parcelable {
    private String name;

    public TeachingItem(String name) {
        this.name = name;
    }

    protected TeachingItem(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flag is set.
        return 0;
    }

    public static final Creator<TeachingItem> CREATOR = new Creator<TeachingItem>() {
        @Override
        public TeachingItem createFromParcel(Parcel in) {
            return new TeachingItem(in);
        }

        @Override
        public TeachingItem[] newArray(int size) {
            return new TeachingItem[size];
        }
    };
}
