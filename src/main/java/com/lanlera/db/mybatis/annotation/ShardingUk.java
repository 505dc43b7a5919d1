package com.lanlera.db.mybatis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the unique key of a model, the field that {@code IBaseMapper}'s selectByUk,
 * updateByUkSelective and deleteByUk address. In every model it is the {@code @Id} field.
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ShardingUk {
}
