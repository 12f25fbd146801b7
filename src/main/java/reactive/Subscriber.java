/*
 * Receiver callbacks for the subscription handshake, for each item, and for an error or completion
 * signal.
 */
package reactive;

public interface Subscriber<T> {

    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
