// Stand-in for the Parcelable.ClassLoaderCreator of material's ExtendableSavedState.
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.ExtendableSavedState;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return new ExtendableSavedState(in, loader);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new ExtendableSavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new ExtendableSavedState[size];
    }
}
