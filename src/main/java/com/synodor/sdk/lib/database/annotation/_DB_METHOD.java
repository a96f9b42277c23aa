/*
 * Marks a method with one of four database operation kinds. RUNTIME retention keeps the mark
 * readable by reflection, and a method() left unset counts as _OPT_QUERY.
 */
package com.synodor.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作类型
 *   该注解可标注在接口方法上，用于声明方法是用于数据库操作的方法
 *   method共有4种操作类型
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface _DB_METHOD{
    enum MethodEnum{
        /**
         * 类型为插入数据、请勿手动修改此处的任何字段
         */
        _OPT_INSERT,
        /**
         * 类型为删除数据、请勿手动修改此处的任何字段
         */
        _OPT_DELETE,
        /**
         * 类型为更新数据、请勿手动修改此处的任何字段
         */
        _OPT_UPDATE,
        /**
         * 类型为查询数据、请勿手动修改此处的任何字段
         */
        _OPT_QUERY

    }
    /**
     * 指定当前方法是什么类型
     */
    MethodEnum method() default MethodEnum._OPT_QUERY;
}
