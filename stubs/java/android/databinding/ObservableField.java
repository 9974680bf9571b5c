/*
 * Stand-in for android.databinding.ObservableField (data binding runtime library): a value that
 * tells its observers (property id 0) when it is set to something else.
 */
package android.databinding;

public class ObservableField<T> extends BaseObservable {

    private T mValue;

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
