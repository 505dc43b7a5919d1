/*
 * Calls the service-to-service endpoints under /scc with JSON bodies and no token, inserting log
 * rows and reading dictionary rows. It then checks the operation log list's logTime filter against
 * the inserted rows. It also checks how getDict picks rows by systemCode and orders them by
 * priority, both in the response and in the cache.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.admin.dict.CacheUtil;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.mapper.LogMapper;
import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.commons.db.platform.model.Log;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 11, 13 and 14: the operation log list and its time range, and the service-to-service
 * endpoints.
 */
class LogApiTest extends ApiTest {

	@Resource
	LogMapper logMapper;

	@Resource
	DictMapper dictMapper;

	/**
	 * Posts a JSON body with a null token, so these /scc calls succeed without signing in.
	 */
	private JSONObject scc(String path, String body) throws Exception {
		return call(null, MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Builds the insertLog payload by hand. logTime is epoch milliseconds parsed from a
	 * "yyyy-MM-dd HH:mm:ss" string, and logDetail is a single space.
	 */
	private void insertLog(String user, String time) throws Exception {
		long millis = DateUtil.parse(time).getTime();
		assertCode(0, scc("/scc/log/insertLog", "{\"data\":{\"logUser\":\"" + user + "\",\"logDetail\":\" \",\"logTime\":" + millis + "}}"));
	}

	@Test
	void insertLogAndListByTimeRange() throws Exception {
		String user = unique("user");
		insertLog(user, "2020-01-01 10:00:00");
		insertLog(user, "2020-01-03 10:00:00");
		Log query = new Log();
		query.setLogUser(user);
		// A logDetail made of only a space is stored as null, and an empty body is rejected.
		assertNull(logMapper.select(query).get(0).getLogDetail());
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), scc("/scc/log/insertLog", "{}"));

		String token = rootToken();
		// Each pair holds a comma-joined start,end filter and the expected total for the logs at
		// 2020-01-01 10:00 and 2020-01-03 10:00. A date-only end still includes that day's 10:00
		// log. A start of 01-02 with an open end keeps only the 01-03 log. An end of 01-03 09:00
		// keeps only the 01-01 log. A bare "," keeps both.
		String[][] ranges = {{"2020-01-01,2020-01-01", "1"}, {"2020-01-02,", "1"}, {",2020-01-03 09:00:00", "1"}, {",", "2"}};
		for (String[] range : ranges) {
			JSONObject list = post(token, "/platform/audit/log/list", "logUser", user, "logTime", range[0]);
			assertEquals(Integer.parseInt(range[1]), list.getIntValue("total"), range[0]);
		}
	}

	@Test
	void getDictBySystemAndPriority() throws Exception {
		String type = unique("type");
		// Three rows of one type: a shared one with systemCode "*" and priority 2, one for sysA
		// with priority 1 and one for sysB with priority 0.
		String[][] rows = {{"shared", "*", "2"}, {"mine", "sysA", "1"}, {"theirs", "sysB", "0"}};
		for (String[] row : rows) {
			Dict dict = new Dict();
			dict.setDictType(type);
			dict.setDictKey(row[0]);
			dict.setSystemCode(row[1]);
			dict.setPriority(Integer.valueOf(row[2]));
			dictMapper.insertSelective(dict);
		}
		JSONArray dicts = scc("/scc/dict/getDict", "{\"data\":{\"dictType\":\"" + type + "\",\"systemCode\":\"sysA\"}}").getJSONArray("data");
		// Asking for sysA returns its own row and the shared "*" row but not sysB's, in ascending
		// priority, so "mine" (1) comes before "shared" (2). Adding dictKey returns only the one
		// matching row.
		assertEquals("[\"mine\",\"shared\"]", JSONArray.toJSONString(dicts.stream().map(d -> ((JSONObject) d).getString("dictKey")).toArray()));
		assertEquals(1, scc("/scc/dict/getDict", "{\"data\":{\"dictType\":\"" + type + "\",\"systemCode\":\"sysA\",\"dictKey\":\"shared\"}}")
				.getJSONArray("data").size());
		// The cache for sysA holds the same two keys in the same order.
		assertEquals("[mine, shared]", CacheUtil.getCache().getDictMap("sysA", type).keySet().toString());
	}
}
