/*
 * Base of the API tests. It starts the whole application with MockMvc, so each call passes through
 * AuthInterceptor, the controllers and GlobalExceptionHandler, and its JSON answer is parsed.
 * Accounts are written straight through AdminMapper and signed in with login. The token is then
 * sent in the Access-Token header on later calls. The property sets a French label for the
 * Dashboard menu entry under lanlera.system.i18nConfig.
 */
package com.lanlera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.crypto.digest.DigestUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.commons.db.platform.mapper.AdminMapper;
import com.lanlera.commons.db.platform.model.Admin;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Calls the endpoints as the running service joins them, against MariaDB and Redis.
 */
@SpringBootTest(properties = "lanlera.system.i18nConfig.menu.fr.Dashboard=Tableau de bord")
@AutoConfigureMockMvc
public abstract class ApiTest {

	protected static final String PASSWORD = "Secret1";

	@Resource
	protected MockMvc mockMvc;

	@Resource
	protected AdminMapper adminMapper;

	protected static String unique(String prefix) {
		// Nanosecond time keeps names apart between calls, e.g. "user" followed by 812345678901.
		return prefix + System.nanoTime();
	}

	/**
	 * An account with password PASSWORD.
	 */
	protected Admin createAdmin(int isSystem, int state) {
		Admin admin = new Admin();
		admin.setUserCode(unique("user"));
		admin.setUserName("Test user");
		admin.setSalt("salt");
		// Stored as the MD5 hex of the lowercased password followed by the salt, here of
		// "secret1salt".
		admin.setPassword(DigestUtil.md5Hex(PASSWORD.toLowerCase() + "salt"));
		admin.setIsSystem(isSystem);
		admin.setState(state);
		adminMapper.insertSelective(admin);
		return admin;
	}

	protected String login(String username, String password) throws Exception {
		// No token: WebMvcConfig excludes /user/login from AuthInterceptor.
		JSONObject result = post(null, "/user/login", "username", username, "password", password);
		// Code 0 is taken as success; otherwise the test fails with the whole answer as its
		// message.
		assertEquals(0, result.getIntValue("code"), result.toJSONString());
		return result.getJSONObject("data").getString("token");
	}

	protected String rootToken() throws Exception {
		return login("admin", "admin123");
	}

	protected JSONObject post(String token, String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(path);
		// params are name, value pairs, e.g. "username", "a", "password", "b"; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return call(token, request);
	}

	protected JSONObject get(String token, String path) throws Exception {
		return call(token, MockMvcRequestBuilders.get(path));
	}

	protected JSONObject call(String token, MockHttpServletRequestBuilder request) throws Exception {
		// Without a token the header is left off, so AuthInterceptor answers NOT_LOGIN on any path
		// it guards.
		if (token != null) {
			request.header("Access-Token", token);
		}
		return JSON.parseObject(perform(request));
	}

	protected String perform(MockHttpServletRequestBuilder request) throws Exception {
		// UTF-8 is used when the response names no charset of its own.
		return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	protected static void assertCode(int code, JSONObject result) {
		assertEquals(code, result.getIntValue("code"), result.toJSONString());
	}
}
