package util.source;

/**
 * Indices run from 0 to count() - 1.
 */
public interface ItemSource<T> {

    /**
     * 用户获取数据源中数据的个数
     *
     * @return 数据的个数
     */
    int count();

    /**
     * 用于获取数据源中指定索引位置的数据
     *
     * @param index 指定索引位置
     * @return 指定索引位置的数据
     */
    T getItem(int index);

    /**
     * 用于获实体在数据源中的索引位置
     *
     * @param entry 实体
     * @return int
     */
    int indexOf(T entry);

}
