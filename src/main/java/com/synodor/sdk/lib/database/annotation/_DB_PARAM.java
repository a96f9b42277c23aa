/*
 * Runtime parameter annotation that requires a value() string on each marked argument. It also
 * offers two fixed string constants, "paramValue" and "paramSql".
 */
package com.synodor.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 入参描述
 *   该注解标注在数据库操作方法的入参上
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface _DB_PARAM{
    String value();
    public static final String _PARAM_VALUE="paramValue";
    public static final String _PARAM_SQL="paramSql";
}
