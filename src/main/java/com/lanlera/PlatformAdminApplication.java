/*
 * Starts the admin service either through main or inside an external servlet container; both paths
 * register this same class as the configuration source. The annotations turn on discovery-client
 * registration, Feign client scanning and JetCache's created-cache annotation.
 */
package com.lanlera;

import com.alicp.jetcache.anno.config.EnableCreateCacheAnnotation;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients
@EnableCreateCacheAnnotation
public class PlatformAdminApplication extends SpringBootServletInitializer {

	public static void main(String[] args) {

 		SpringApplication.run(PlatformAdminApplication.class, args);
	}

	/**
	 * Called by an external servlet container instead of main, so the class must be given again as
	 * the source here.
	 */
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
	   return application.sources(PlatformAdminApplication.class);
	}
 	
	
	  
}
