package viewstate;

import androidx.lifecycle.MutableLiveData;

/**
 * A value observers follow; post may be called from any thread and reaches them on the main one.
 */
public class LiveValue<T> extends MutableLiveData<T> {

    public void post(T value) {
        postValue(value);
    }
}
