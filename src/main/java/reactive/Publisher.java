/*
 * Source that delivers items of type T to any subscriber registered through subscribe.
 */
package reactive;

public interface Publisher<T> {

    void subscribe(Subscriber<? super T> subscriber);
}
