package factory;

/**
 * 抽象工厂
 */
public interface ViewFactory {
    /**
     * Returns the view built for the given class.
     */
    BaseView create(Class<?> clazz);
}
