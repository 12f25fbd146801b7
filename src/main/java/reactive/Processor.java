/*
 * Stage that receives items of type T and publishes items of type R.
 */
package reactive;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {

}
