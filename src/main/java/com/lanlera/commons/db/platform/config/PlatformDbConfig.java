/*
 * Registers the tk.mybatis mappers of the platform package and a transaction manager over the
 * application's DataSource.
 */
package com.lanlera.commons.db.platform.config;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * The platform database: its mappers and the transaction manager every @Transactional names.
 */
@Configuration
@MapperScan(basePackages = "com.lanlera.commons.db.platform.mapper")
public class PlatformDbConfig {

	@Bean
	public PlatformTransactionManager platformTransactionManager(DataSource dataSource) {
		return new DataSourceTransactionManager(dataSource);
	}
}
