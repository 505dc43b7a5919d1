/*
 * Once the Spring context is up, creates the admin table if it does not exist yet, unless
 * lanlera.initDb is set to false.
 */
package com.lanlera;

import com.lanlera.commons.db.platform.mapper.AdminMapper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class PlatformApplicationRunner implements ApplicationRunner {

	private static final Logger log = LoggerFactory.getLogger(PlatformApplicationRunner.class);
	
	@Resource
	AdminMapper adminMapper;
	
	/**
	 * Defaults to true when the property is absent, so the check runs unless it is set to false.
	 */
	@Value("${lanlera.initDb:true}")
	boolean initDb;
	
	@Override
	public void run(ApplicationArguments args) {
		if(!initDb) {
			return;
		}
		// exist() counts information_schema entries named admin; a count of 0 means the table is
		// missing, so createTable runs and later startups skip it.
		if(adminMapper.exist() ==0) {
			adminMapper.createTable();
			log.info("Create Table ...");
		}
	}

	
}
