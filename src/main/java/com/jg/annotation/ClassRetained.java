package com.jg.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记注解，只保留在CLASS文件中
 **/
@Retention(RetentionPolicy.CLASS)
public @interface ClassRetained {
}
