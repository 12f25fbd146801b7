/*
 * Link between a publisher and a subscriber, used to request n more items or to cancel.
 */
package reactive;

public interface Subscription {

    void request(long n);

    void cancel();
}
