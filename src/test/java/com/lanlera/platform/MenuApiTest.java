/*
 * Covers the menu endpoints under BASE and the rules they keep. A root needs a systemCode, and
 * children take their parent's systemCode whatever they send. Codes may repeat across systems but
 * not within one. The tree is sorted by priority and can leave out buttons. A root's new
 * systemCode carries to its descendants. Deleting a root removes its whole subtree together with
 * the role links that point into it.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.commons.db.platform.mapper.MenuMapper;
import com.lanlera.commons.db.platform.mapper.RoleMenuMapper;
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.commons.db.platform.model.RoleMenu;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Job 8: menus, their system code, their trees and the cascade of a delete.
 */
class MenuApiTest extends ApiTest {

	private static final String BASE = "/platform/permission/menu/";

	@Resource
	MenuMapper menuMapper;

	@Resource
	RoleMenuMapper roleMenuMapper;

	private Menu find(String systemCode, String code) {
		Menu query = new Menu();
		query.setSystemCode(systemCode);
		query.setCode(code);
		return menuMapper.selectOne(query);
	}

	@Test
	void systemCodeIsInheritedAndCodesUniquePerSystem() throws Exception {
		String token = rootToken();
		String system = unique("sys");
		String code = unique("code");
		// A root menu without systemCode is rejected as PARAM_ILLEGAL.
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), post(token, BASE + "add", "code", code, "title", "T", "type", "root"));
		assertCode(0, post(token, BASE + "add", "systemCode", system, "code", code, "title", "Root", "type", "root"));
		String rootId = find(system, code).getId().toString();

		// The child asks for system "other" but is found under the root's system, so the parent's
		// value wins.
		assertCode(0, post(token, BASE + "add", "parentId", rootId, "systemCode", "other", "code", "child", "title", "Child", "type", "menu"));
		assertEquals(rootId, find(system, "child").getParentId().toString());
		// The same code under the same system is DATA_REPEAT. The same root code under another
		// fresh system, in the next step, is accepted.
		assertCode(CommonReturnCode.DATA_REPEAT.getCode(),
				post(token, BASE + "add", "parentId", rootId, "systemCode", "other", "code", "child", "title", "Again", "type", "menu"));
		assertCode(0, post(token, BASE + "add", "systemCode", unique("sys"), "code", code, "title", "Root", "type", "root"));
		assertTrue(post(token, BASE + "getSystemCode").getJSONArray("data").contains(system));
	}

	@Test
	void treeEditAndCascadingDelete() throws Exception {
		String token = rootToken();
		String system = unique("sys");
		String code = unique("code");
		post(token, BASE + "add", "systemCode", system, "code", code, "title", "Root", "type", "root");
		Menu root = find(system, code);
		// "child" is added with priority 2 before "first" with priority 1, so the tree lists
		// "first" first.
		post(token, BASE + "add", "parentId", root.getId().toString(), "code", "child", "title", "Child", "type", "menu", "priority", "2");
		post(token, BASE + "add", "parentId", root.getId().toString(), "code", "first", "title", "First", "type", "menu", "priority", "1");
		Menu child = find(system, "child");
		post(token, BASE + "add", "parentId", child.getId().toString(), "code", "button", "title", "Button", "type", "button");
		Menu button = find(system, "button");

		// Finds the root among the top-level tree nodes by id. Because buttons are excluded,
		// "child", whose only descendant is a button, has no children array.
		JSONArray tree = post(token, BASE + "getMenuTree", "excludeButton", "true").getJSONArray("data");
		JSONObject node = null;
		for (int i = 0; i < tree.size(); i++) {
			if (root.getId().equals(tree.getJSONObject(i).getLong("id"))) {
				node = tree.getJSONObject(i);
			}
		}
		JSONArray children = node.getJSONArray("children");
		assertEquals("first", children.getJSONObject(0).getString("code"));
		assertNull(children.getJSONObject(1).getJSONArray("children"));

		String moved = unique("sys");
		// Only the root's systemCode is sent, yet the child row read through the mapper carries
		// the new value.
		assertCode(0, post(token, BASE + "edit", "id", root.getId().toString(), "systemCode", moved));
		assertEquals(moved, menuMapper.selectByUk(child.getId()).getSystemCode());

		// A role link with role id -1 that points at the button is inserted directly, so the
		// cascade can be checked without creating a role.
		RoleMenu link = new RoleMenu();
		link.setRoleId(-1L);
		link.setMenuId(button.getId());
		roleMenuMapper.insertSelective(link);
		// Deleting only the root removes the child, the grandchild button and the role link to
		// that button.
		assertCode(0, post(token, BASE + "delete", "ids", root.getId().toString()));
		assertNull(menuMapper.selectByUk(child.getId()));
		assertNull(menuMapper.selectByUk(button.getId()));
		assertNull(roleMenuMapper.selectByUk(link.getId()));
	}
}
