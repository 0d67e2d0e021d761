package com.alriza.api;

import io.reactivex.observers.DisposableObserver;

/**
 * The observer the API calls are subscribed with. It is a Disposable, so a subscription can be
 * kept and disposed with the screen's others. The end of the stream and errors are ignored unless
 * a subclass overrides them.
 */
public abstract class Observer<T> extends DisposableObserver<T> {

    /**
     * Errors are only printed. A caller that must react to a failed call overrides this.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
