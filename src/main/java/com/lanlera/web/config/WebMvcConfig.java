package com.lanlera.web.config;

import com.lanlera.web.interceptor.AuthInterceptor;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the token and permission check for every path but sign-in, the service-to-service
 * endpoints and the error path.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

	@Resource
	AuthInterceptor authInterceptor;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(authInterceptor).addPathPatterns("/**")
				.excludePathPatterns("/user/login", "/scc/**", "/error");
	}
}
