package com.lanlera.admin.annotation;

import com.lanlera.admin.log.LogType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a controller, the log group of its operations; on a method, an operation whose successful
 * calls are written to the operation log with this remark and type.
 */
@Documented
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SysLog {

	String group() default "";

	String remark() default "";

	LogType type() default LogType.EDIT;
}
