package cz.cr.device;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * A stream of values over an RxJava Observable.
 */
public class AsyncStream<T> {

    private final Observable<T> observable;

    private AsyncStream(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> AsyncStream<T> create(final StreamSource<T> source) {
        return new AsyncStream<>(Observable.create((ObservableEmitter<T> e) -> {
            final ObservableEmitter<T> emitter = e.serialize();
            source.subscribe(new StreamEmitter<T>() {
                @Override
                public void onNext(T value) {
                    emitter.onNext(value);
                }

                @Override
                public void onComplete() {
                    emitter.onComplete();
                }
            });
        }));
    }

    /**
     * Emits 0, 1, 2, ... each period, the first one period after subscribing.
     */
    public static AsyncStream<Long> interval(long period, TimeUnit unit) {
        return new AsyncStream<>(Observable.interval(period, unit));
    }

    public AsyncStream<T> subscribeOn(Scheduler scheduler) {
        return new AsyncStream<>(observable.subscribeOn(scheduler));
    }

    public AsyncStream<T> observeOn(Scheduler scheduler) {
        return new AsyncStream<>(observable.observeOn(scheduler));
    }

    public StreamSubscription subscribe(ValueConsumer<T> consumer) {
        final Disposable disposable = observable.subscribe(consumer);
        return disposable::dispose;
    }
}
