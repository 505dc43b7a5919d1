/*
 * Checks that the startup runner can run again safely. The schema and the "admin" account already
 * exist when the test starts, and a second run adds no administrator and keeps the existing row's
 * creation time.
 */
package com.lanlera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlera.commons.db.platform.model.Admin;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the start creates the schema and the system administrator once.
 */
class PlatformApplicationRunnerTest extends ApiTest {

	@Resource
	PlatformApplicationRunner runner;

	@Test
	void startCreatesSchemaAndAdministratorOnce() {
		assertTrue(adminMapper.exist() > 0);
		Admin admin = adminMapper.selectByUserCode("admin");
		assertEquals(0, admin.getIsSystem());
		int admins = adminMapper.selectCount(new Admin());

		// The runner gets a null argument. The count and creation-time checks below show that it
		// inserted nothing.
		runner.run(null);

		assertEquals(admins, adminMapper.selectCount(new Admin()));
		assertEquals(admin.getCreateTime(), adminMapper.selectByUserCode("admin").getCreateTime());
	}
}
