/*
 * Runs before each handler on the paths WebMvcConfig registers. It refuses a request by throwing
 * BizException, which GlobalExceptionHandler turns into a NOT_LOGIN or NO_PERMISSION response. The
 * user is looked up in Redis by token first, and only on a miss through AuthService. The context
 * is filled only after every check passes.
 */
package com.lanlera.web.interceptor;

import com.alibaba.fastjson.JSON;
import com.lanlera.admin.annotation.Permission;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.context.RequestContextHolder;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.vo.system.UserVO;
import com.lanlera.platform.system.service.AuthService;

import java.util.Arrays;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Lets a request through only for the signed-in user of its Access-Token header and, on an
 * endpoint with @Permission, only with all of its codes. The user, its user code and the
 * request's language stay in RequestContextHolder until the request completes.
 */
@Component
public class AuthInterceptor implements HandlerInterceptor {

	@Resource
	AuthService authService;

	@Resource
	StringRedisTemplate stringRedisTemplate;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		String token = request.getHeader("Access-Token");
		if (StringUtils.isBlank(token)) {
			throw new BizException(CommonReturnCode.NOT_LOGIN);
		}
		// The cache key is the token with a prefix, e.g. token "ab12" reads key "token_ab12".
		String userJson = stringRedisTemplate.opsForValue().get(String.format("token_%s", token));
		UserVO userVO;
		if (userJson != null) {
			userVO = JSON.parseObject(userJson, UserVO.class);
		} else {
			// On a cache miss AuthService decides whether the token is still valid; null means it
			// is not.
			userVO = authService.checkToken(token);
			if (userVO == null) {
				throw new BizException(CommonReturnCode.NOT_LOGIN);
			}
			authService.updateUserVO(userVO);
		}
		// Only controller methods carry @Permission; other handlers, such as static resources,
		// skip this check.
		if (handler instanceof HandlerMethod) {
			Permission permission = ((HandlerMethod) handler).getMethodAnnotation(Permission.class);
			if (permission != null && !authService.checkPermission(token, Arrays.asList(permission.value()))) {
				throw new BizException(CommonReturnCode.NO_PERMISSION);
			}
		}
		// Set last, so a refused request leaves nothing here; afterCompletion runs only once
		// preHandle has returned true.
		RequestContextHolder.getContext().put("user", userVO);
		RequestContextHolder.getContext().put("userName", userVO.getUsername());
		// Taken from the request's Accept-Language, or the server's default locale when the header
		// is missing, e.g. "fr".
		RequestContextHolder.getContext().setLanguage(request.getLocale().getLanguage());
		return true;
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// Also runs when the handler threw, so what preHandle put never outlives the request.
		RequestContextHolder.clearContext();
	}
}
