/*
 * Factory contract that turns a class into a matching basemvp.PlaybackView instance.
 */
package factory;

/**
 * 抽象工厂
 */
public interface ViewFactory {
    basemvp.PlaybackView create(Class<?> clazz);
}
