/*
 * Drives the dictionary endpoints under BASE for a fresh type: add, list, info, edit, type
 * listing, export and delete. It also checks the required-field message on add. It shows that the
 * CacheUtil cache does not pick up a later row for a type until updateCache reloads that type.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.admin.dict.CacheUtil;
import com.lanlera.client.constant.CommonReturnCode;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Job 6: the dictionary, its cache and the shared list, info, edit, delete and export paths.
 */
class DictApiTest extends ApiTest {

	private static final String BASE = "/platform/develop/dict/";

	@Test
	void dictionaryLifecycle() throws Exception {
		String token = rootToken();
		String type = unique("type");
		assertCode(0, post(token, BASE + "add", "dictType", type, "dictName", "Type", "dictKey", "k1", "dictValue", "v1"));
		JSONObject list = post(token, BASE + "list", "dictType", type);
		assertEquals(1, list.getIntValue("total"));
		String id = list.getJSONArray("data").getJSONObject(0).getString("id");
		// The row was added without a systemCode and comes back with "*".
		assertEquals("*", get(token, BASE + "info/" + id).getJSONObject("data").getString("systemCode"));

		assertCode(0, post(token, BASE + "edit", "id", id, "dictValue", "v2"));
		// Repeating the same edit returns DATA_OPERATION_ERROR, so an edit that changes no value
		// is reported as a failure.
		assertCode(CommonReturnCode.DATA_OPERATION_ERROR.getCode(), post(token, BASE + "edit", "id", id, "dictValue", "v2"));
		assertTrue(post(token, BASE + "getDictType").getJSONArray("data").toJSONString().contains(type));

		MockHttpServletResponse download = mockMvc.perform(MockMvcRequestBuilders.post(BASE + "download")
				.param("dictType", type).header("Access-Token", token)).andReturn().getResponse();
		// The export's file name is URL-encoded in Content-Disposition, so the space in "data
		// dictionary" appears as %20.
		assertTrue(download.getHeader("Content-Disposition").contains("data%20dictionary"));
		assertTrue(download.getContentAsByteArray().length > 0);

		// A delete without ids is PARAM_ILLEGAL. After a real delete, info on the id is
		// PARAM_ILLEGAL and a second delete gives DATA_NOT_EXIST.
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), post(token, BASE + "delete"));
		assertCode(0, post(token, BASE + "delete", "ids", id));
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), get(token, BASE + "info/" + id));
		assertCode(CommonReturnCode.DATA_NOT_EXIST.getCode(), post(token, BASE + "delete", "ids", id));
	}

	@Test
	void addValidatesRequiredFields() throws Exception {
		JSONObject result = post(rootToken(), BASE + "add", "dictType", unique("type"), "dictName", "Type", "dictKey", "k1");
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), result);
		// Leaving out dictValue fails with the field's label followed by "Required".
		assertEquals("Dictionary value Required", result.getString("message"));
	}

	@Test
	void updateCacheReloadsTheType() throws Exception {
		String token = rootToken();
		String type = unique("type");
		post(token, BASE + "add", "dictType", type, "dictName", "Type", "dictKey", "k1", "dictValue", "v1");
		// The cache already shows k1 after the first add but not k2 after the second. It keeps the
		// entries it loaded for the type until updateCache is called.
		assertTrue(CacheUtil.getCache().getDictMap(null, type).containsKey("k1"));
		post(token, BASE + "add", "dictType", type, "dictName", "Type", "dictKey", "k2", "dictValue", "v2");
		assertFalse(CacheUtil.getCache().getDictMap(null, type).containsKey("k2"));

		assertCode(0, post(token, BASE + "updateCache", "dictType", type));
		assertTrue(CacheUtil.getCache().getDictMap(null, type).containsKey("k2"));
	}
}
