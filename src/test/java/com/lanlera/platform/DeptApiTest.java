/*
 * Exercises the department endpoints under BASE in three ways. It builds a small tree and reads it
 * back nested, under a "/" root, and flat by parent. It downloads the import template, fills one
 * row by header text and uploads it. It also routes add, edit and delete through audit when the
 * log_group dictionary row for "dept" carries an audit flag in its meta. The audit test changes
 * shared dictionary rows, reloads the cache after each change and restores the rows in a finally
 * block.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.commons.db.platform.mapper.AuditInfoMapper;
import com.lanlera.commons.db.platform.mapper.DeptMapper;
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.model.AuditInfo;
import com.lanlera.commons.db.platform.model.Dept;
import com.lanlera.commons.db.platform.model.Dict;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.annotation.Resource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Job 10: departments, their trees and the import of a filled-in template; job 12: audit
 * routing.
 */
class DeptApiTest extends ApiTest {

	private static final String BASE = "/platform/system/dept/";

	@Resource
	DeptMapper deptMapper;

	@Resource
	DictMapper dictMapper;

	@Resource
	AuditInfoMapper auditInfoMapper;

	/**
	 * Looks up a department by exact name. Callers pass names built by unique so that the lookup
	 * meets one row.
	 */
	private Dept find(String deptName) {
		Dept query = new Dept();
		query.setDeptName(deptName);
		return deptMapper.selectOne(query);
	}

	/**
	 * Scans one tree level for the node whose id equals the given id and returns null when it is
	 * absent. A nested node is therefore found only by searching its parent's children array.
	 */
	private JSONObject findNode(JSONArray nodes, Long id) {
		for (int i = 0; i < nodes.size(); i++) {
			if (id.equals(nodes.getJSONObject(i).getLong("id"))) {
				return nodes.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	void treesAndFlatList() throws Exception {
		String token = rootToken();
		String name = unique("dept");
		assertCode(0, post(token, BASE + "add", "parentId", "0", "deptName", name, "deptDesc", "d", "state", "0", "priority", "1"));
		Dept parent = find(name);
		// The children are added with priority 2 before priority 1. The tree check below, where
		// "-a" comes first, therefore shows ordering by priority rather than by insertion.
		post(token, BASE + "add", "parentId", parent.getId().toString(), "deptName", name + "-b", "deptDesc", "d", "state", "0", "priority", "2");
		post(token, BASE + "add", "parentId", parent.getId().toString(), "deptName", name + "-a", "deptDesc", "d", "state", "0", "priority", "1");

		// Without parentId, list returns a tree: the new top-level department sits among the top
		// nodes with its children nested inside it.
		JSONObject node = findNode(post(token, BASE + "list").getJSONArray("data"), parent.getId());
		assertEquals(name + "-a", node.getJSONArray("children").getJSONObject(0).getString("deptName"));
		// getDeptTree puts the departments under one node named "/", so the new department is
		// found among that node's children.
		JSONObject root = post(token, BASE + "getDeptTree").getJSONArray("data").getJSONObject(0);
		assertEquals("/", root.getString("deptName"));
		assertNotNull(findNode(root.getJSONArray("children"), parent.getId()));

		// With parentId, list returns a flat array that holds only the two direct children.
		JSONArray flat = post(token, BASE + "list", "parentId", parent.getId().toString()).getJSONArray("data");
		assertEquals(2, flat.size());
	}

	@Test
	void importFilledTemplate() throws Exception {
		String token = rootToken();
		// The template is fetched with the token in the Access-Token header and parsed as an .xls
		// workbook. Row 0 holds the column headers that drive the filling loop.
		byte[] template = mockMvc.perform(MockMvcRequestBuilders.get(BASE + "downloadTemplate").header("Access-Token", token))
				.andReturn().getResponse().getContentAsByteArray();
		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(template));
		Sheet sheet = workbook.getSheetAt(0);
		Row head = sheet.getRow(0);
		Row row = sheet.createRow(1);
		String name = unique("imported");
		// Fills row 1 cell by cell from the header text. The name column gets the unique name,
		// parent and state get "0", sort gets "3", creation time stays empty and every other
		// column gets "text".
		for (int i = 0; i < head.getLastCellNum(); i++) {
			String value = head.getCell(i).getStringCellValue();
			if (!value.equals("Creation time")) {
				row.createCell(i).setCellValue(value.equals("Department name") ? name
						: value.equals("Parent department") || value.equals("state") ? "0" : value.equals("sort") ? "3" : "text");
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);

		JSONObject result = call(token, MockMvcRequestBuilders.multipart(BASE + "upload")
				.file(new MockMultipartFile("file", "Dept.xls", "application/vnd.ms-excel", out.toByteArray())));
		// One filled row gives the message "1 records added", and the sort value 3 is stored as
		// priority.
		assertEquals("1 records added", result.getString("message"));
		assertEquals(3, find(name).getPriority());
	}

	@Test
	void auditRoutingByLogGroupMeta() throws Exception {
		String token = rootToken();
		String name = unique("dept");
		// Inserts a log_group row keyed "dept" straight through the mapper. Its first meta lacks
		// the audit flag, and the cache is reloaded so that the endpoints see the row.
		Dict audit = new Dict();
		audit.setDictType("log_group");
		audit.setDictName("Log group");
		audit.setDictKey("dept");
		audit.setDictValue("Department");
		audit.setMeta("{\"note\":1}");
		dictMapper.insertSelective(audit);
		post(token, "/platform/develop/dict/updateCache", "dictType", "log_group");
		try {
			// Meta without the flag means no audit
			assertCode(0, post(token, BASE + "add", "parentId", "0", "deptName", name, "deptDesc", "d", "state", "0", "priority", "1"));
			Dept dept = find(name);
			// Setting audit to true in meta and reloading the cache turns the following department
			// changes into audit requests.
			audit.setMeta("{\"audit\":true}");
			dictMapper.updateByUkSelective(audit);
			post(token, "/platform/develop/dict/updateCache", "dictType", "log_group");
			String audited = unique("audited");
			assertCode(0, post(token, BASE + "add", "parentId", "0", "deptName", audited, "deptDesc", "d", "state", "0", "priority", "1"));
			assertCode(0, post(token, BASE + "edit", "id", dept.getId().toString(), "deptDesc", "changed"));
			assertCode(0, post(token, BASE + "delete", "ids", dept.getId().toString()));
			// With audit on, add, edit and delete all return code 0 but change nothing yet: the
			// added name is absent, and the department still exists with description "d".
			assertNull(find(audited));
			assertEquals("d", deptMapper.selectByUk(dept.getId()).getDeptDesc());

			AuditInfo query = new AuditInfo();
			query.setDataType("dept");
			query.setApplicant("admin");
			query.setAuditState(0);
			// Selects the pending audit rows (state 0) of data type dept that admin filed, and
			// keeps their text as the failure message. Each of the three changes must appear in
			// the new or old data of some row.
			String pending = auditInfoMapper.select(query).toString();
			for (String data : new String[] {audited, "changed", name}) {
				assertEquals(true, auditInfoMapper.select(query).stream().anyMatch(info -> (info.getDataNew() + info.getDataOld()).contains(data)), pending);
			}
		} finally {
			// Deleting the row and reloading the cache turns audit off again even when an
			// assertion above fails.
			dictMapper.deleteByUk(audit.getId());
			post(token, "/platform/develop/dict/updateCache", "dictType", "log_group");
		}
		// Once the log_group row is gone, an edit applies at once, which the changed description
		// shows.
		Dept dept = find(name);
		assertCode(0, post(token, BASE + "edit", "id", dept.getId().toString(), "deptDesc", "changed"));
		assertEquals("changed", deptMapper.selectByUk(dept.getId()).getDeptDesc());
	}
}
