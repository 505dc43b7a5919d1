/*
 * Checks the role endpoints under BASE. A grant sets a role's menus to exactly the ids sent, and a
 * copy merges the source role's menus into the target. Info, edit, delete and the list endpoints
 * also respond. Roles are created fresh in each test, and their menu ids are read back through
 * RoleMapper.
 */
package com.lanlera.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.commons.db.platform.mapper.RoleMapper;

import java.util.Arrays;
import java.util.HashSet;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Job 9: roles, their grants and copies.
 */
class RoleApiTest extends ApiTest {

	private static final String BASE = "/platform/permission/role/";

	@Resource
	RoleMapper roleMapper;

	/**
	 * Adds a role with a unique name and finds its id by listing on that name.
	 */
	private String addRole(String token) throws Exception {
		String name = unique("role");
		assertCode(0, post(token, BASE + "add", "roleName", name, "state", "0"));
		return post(token, BASE + "list", "roleName", name).getJSONArray("data").getJSONObject(0).getString("id");
	}

	@Test
	void grantCopyAndInfo() throws Exception {
		String token = rootToken();
		String source = addRole(token);
		String target = addRole(token);
		// The message counts the menu ids written, so two ids give "2 records modified".
		assertEquals("2 records modified", post(token, BASE + "grant", "roleId", source, "menuIds", "1", "menuIds", "2").getString("message"));
		post(token, BASE + "grant", "roleId", target, "menuIds", "2", "menuIds", "3");

		// The target held 2 and 3 and the source 1 and 2. After the copy the target holds the
		// union 1, 2 and 3, so a copy adds rather than replaces.
		assertCode(0, post(token, BASE + "copy", "roleId", target, "copyRoleId", source));
		JSONObject info = get(token, BASE + "info/" + target).getJSONObject("data");
		assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), new HashSet<>(info.getJSONArray("menuIds").toJavaList(Long.class)));
		String empty = addRole(token);
		// A copy without copyRoleId is PARAM_ILLEGAL. Copying into a role with no menus gives it
		// exactly the source's menus.
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), post(token, BASE + "copy", "roleId", empty));
		assertCode(0, post(token, BASE + "copy", "roleId", empty, "copyRoleId", source));
		assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), new HashSet<>(roleMapper.selectMenuIdsByRoleId(Long.valueOf(empty))));

		// A grant with no menuIds empties the source role and reports 0 modified. A copy from that
		// empty role then gives DATA_NOT_EXIST.
		assertEquals("0 records modified", post(token, BASE + "grant", "roleId", source).getString("message"));
		assertEquals(0, roleMapper.selectMenuIdsByRoleId(Long.valueOf(source)).size());
		assertCode(CommonReturnCode.DATA_NOT_EXIST.getCode(), post(token, BASE + "copy", "roleId", target, "copyRoleId", source));
	}

	@Test
	void editDeleteAndLists() throws Exception {
		String token = rootToken();
		String id = addRole(token);
		// Setting state to 1 through edit is read back from the stored row. Info on the id after
		// the delete is PARAM_ILLEGAL.
		assertCode(0, post(token, BASE + "edit", "id", id, "state", "1"));
		assertEquals(1, roleMapper.selectByUk(Long.valueOf(id)).getState());
		assertCode(0, post(token, BASE + "getRoles"));
		assertCode(0, post(token, BASE + "menuList", "id", id));
		assertCode(0, post(token, BASE + "delete", "ids", id));
		assertCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), get(token, BASE + "info/" + id));
	}
}
