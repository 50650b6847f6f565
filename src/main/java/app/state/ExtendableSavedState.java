/*
 * Carries a view's saved state through a Parcel by wrapping the parent's state and adding a map
 * from String keys to Bundle states. writeToParcel writes the parent state, then the entry count,
 * then a String array of keys, then a typed array of Bundles. The Parcel constructor reads these
 * back in the same order and pairs keys[i] with values[i], so both sides must change together.
 */
package app.state;

import parcel.ParcelCreator;

import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * A {@link android.os.Parcelable} that wraps an existing base state and keeps
 * {@link Bundle} states under String keys.
 */
public final class ExtendableSavedState extends AbsSavedState
{

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ParcelCreator(6);
    /**
     * Keys must be String and values Bundle: writeToParcel casts each entry to these types, so any
     * other type throws ClassCastException when saving.
     */
    public final SimpleArrayMap states;

    public ExtendableSavedState(Parcelable source)
    {
        super(source);
        states = new SimpleArrayMap();
    }

    public ExtendableSavedState(Parcel in, ClassLoader classLoader)
    {
        super(in, classLoader);
        // The count sets the length of both arrays, and readStringArray and readTypedArray fill
        // arrays of exactly that length, so it must match the count written by writeToParcel.
        int count = in.readInt();
        String[] keys = new String[count];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[count];
        in.readTypedArray(values, Bundle.CREATOR);

        states = new SimpleArrayMap(count);
        for (int i = 0; i < count; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public final String toString()
    {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + states
                + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        // A map with no entries writes a count of 0 and two empty arrays, which the reading
        // constructor turns back into an empty map.
        int count = states.size();
        out.writeInt(count);
        String[] keys = new String[count];
        Bundle[] values = new Bundle[count];
        for (int i = 0; i < count; i++) {
            keys[i] = (String) states.keyAt(i);
            values[i] = (Bundle) states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, /* parcelableFlags= */ 0);
    }

}
