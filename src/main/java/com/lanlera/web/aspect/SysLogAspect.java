/*
 * Logs a @SysLog method only after it returns normally, so a call that throws leaves no row. Each
 * log is built from the current servlet request and the user name AuthInterceptor put in
 * RequestContextHolder, then sent to the log service through SccLogClient.
 */
package com.lanlera.web.aspect;

import cn.hutool.extra.servlet.ServletUtil;

import com.lanlera.admin.annotation.SysLog;
import com.lanlera.client.context.RequestContextHolder;
import com.lanlera.client.model.Request;
import com.lanlera.web.feign.client.SccLogClient;
import com.lanlera.web.feign.client.req.LogRequest;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Writes one operation log row after each successful call of a @SysLog method: the group of its
 * class's @SysLog, the method's type and remark, the request's user, address and path.
 */
@Aspect
@Component
public class SysLogAspect {

	@Resource
	SccLogClient sccLogClient;

	@AfterReturning("@annotation(sysLog)")
	public void writeLog(JoinPoint joinPoint, SysLog sysLog) {
		// Spring's currentRequestAttributes throws IllegalStateException when no request is bound
		// to the thread, so a @SysLog method called outside a web request fails here after it
		// returned.
		HttpServletRequest request = ((ServletRequestAttributes) org.springframework.web.context.request.RequestContextHolder
				.currentRequestAttributes()).getRequest();
		SysLog classLog = AnnotationUtils.findAnnotation(joinPoint.getTarget().getClass(), SysLog.class);
		LogRequest logRequest = new LogRequest();
		// A class without @SysLog gives a null group.
		logRequest.setLogGroup(classLog == null ? null : classLog.group());
		logRequest.setLogType(sysLog.type().code);
		logRequest.setLogRemark(sysLog.remark());
		logRequest.setLogUser(RequestContextHolder.getContext().get("userName"));
		logRequest.setLogIp(ServletUtil.getClientIP(request));
		// Method and path joined by one space, e.g. "POST /user/edit"; getRequestURI leaves out
		// the query string.
		logRequest.setLogOperated(request.getMethod() + " " + request.getRequestURI());
		logRequest.setLogTime(new Date());
		Request<LogRequest> logInsert = new Request<>();
		logInsert.setData(logRequest);
		sccLogClient.insertLog(logInsert);
	}
}
