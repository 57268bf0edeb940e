package cn.obvomex.common.util;

/**
 * 延迟提供一个值
 */
public interface Supplier<T> {

    T supply();
}
