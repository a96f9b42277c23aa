package com.synodor.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据类描述：
 *   该注解标注在描述数据表的类上
 *   name为表名，version为表版本
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface _DB_TABLE{
    /**
     * 表名，默认为空
     */
    String name() default "";

    /**
     * 表版本
     */
    int version() default 2;
}
