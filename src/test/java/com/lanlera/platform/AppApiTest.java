/*
 * Adds an application through the app endpoint and checks that it is stored as a dictionary row of
 * type system_code with systemCode "*". It then lists the application by key and renames it,
 * reading the row back through DictMapper each time.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.model.Dict;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Job 7: applications are the dictionary rows of type system_code.
 */
class AppApiTest extends ApiTest {

	@Resource
	DictMapper dictMapper;

	@Test
	void applicationsAreSystemCodeRows() throws Exception {
		String token = rootToken();
		String key = unique("app");
		assertCode(0, post(token, "/platform/permission/app/add", "dictKey", key, "dictValue", "App", "dictIcon", "icon", "priority", "1"));
		// This second row has the same key but a different type. The selectOne below also filters
		// on type, and the list total of 1 shows that the app list leaves out rows of other types.
		post(token, "/platform/develop/dict/add", "dictType", "other", "dictName", "Other", "dictKey", key, "dictValue", "v");

		Dict query = new Dict();
		query.setDictKey(key);
		query.setDictType("system_code");
		Dict stored = dictMapper.selectOne(query);
		assertEquals("*", stored.getSystemCode());

		JSONObject list = post(token, "/platform/permission/app/list", "dictKey", key);
		assertEquals(1, list.getIntValue("total"));
		assertEquals(stored.getId(), list.getJSONArray("data").getJSONObject(0).getInteger("id"));
		assertCode(0, post(token, "/platform/permission/app/edit", "id", stored.getId().toString(), "dictValue", "Renamed"));
		// The edit sends only id and dictValue, and the mapper read confirms that the new value
		// reached the stored row.
		assertEquals("Renamed", dictMapper.selectByUk(stored.getId()).getDictValue());
	}
}
