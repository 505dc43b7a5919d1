/*
 * Exercises sign-in, token checks and the user endpoints, using administrators made by createAdmin
 * and signed in through login. It covers the refused sign-in codes, and shows that logout and an
 * expired token both lead to NOT_LOGIN. It checks that permissions and menus come from the menus
 * granted to the user's role. It also covers profile, setting and password changes with the log
 * rows they leave, and binding a TOTP key, after which password change and sign-in need a code.
 */
package com.lanlera.platform.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.ApiTest;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.commons.db.platform.mapper.AdminRoleMapper;
import com.lanlera.commons.db.platform.mapper.MenuMapper;
import com.lanlera.commons.db.platform.model.Admin;
import com.lanlera.commons.db.platform.model.AdminRole;
import com.lanlera.commons.db.platform.model.Menu;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.util.Collections;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 2 to 5 and 11: sign-in, the token and permission checks, the user's endpoints, the menu
 * tree and the operation log rows.
 */
class UserApiTest extends ApiTest {

	@Resource
	MenuMapper menuMapper;

	@Resource
	AdminRoleMapper adminRoleMapper;

	/**
	 * Gives the numeric code of a CommonReturnCode, which assertCode compares with the response
	 * code.
	 */
	private static int code(CommonReturnCode returnCode) {
		return returnCode.getCode();
	}

	@Test
	void signInAndOut() throws Exception {
		Admin admin = createAdmin(1, 0);
		// Signing in with the password upper-cased still succeeds, so the password check ignores
		// case.
		String token = login(admin.getUserCode(), PASSWORD.toUpperCase());
		assertEquals(admin.getUserCode(), get(token, "/user/getUserInfo").getJSONObject("data").getString("username"));
		assertCode(0, post(token, "/user/logout"));
		// After logout the same token is refused as NOT_LOGIN.
		assertCode(code(CommonReturnCode.NOT_LOGIN), get(token, "/user/getUserInfo"));
	}

	@Test
	void refusedSignInsAndTokens() throws Exception {
		Admin admin = createAdmin(1, 0);
		// An unknown user gives USER_ERROR and a wrong password gives PWD_ERROR. The account from
		// createAdmin(1, 1) gives STATUS_DISALLOWED even with the right password.
		assertCode(code(CommonReturnCode.USER_ERROR), post(null, "/user/login", "username", unique("nobody"), "password", PASSWORD));
		assertCode(code(CommonReturnCode.PWD_ERROR), post(null, "/user/login", "username", admin.getUserCode(), "password", "wrong"));
		Admin disabled = createAdmin(1, 1);
		assertCode(code(CommonReturnCode.STATUS_DISALLOWED), post(null, "/user/login", "username", disabled.getUserCode(), "password", PASSWORD));

		assertCode(code(CommonReturnCode.NOT_LOGIN), get(null, "/user/getUserInfo"));
		String token = login(admin.getUserCode(), PASSWORD);
		// Moves tokenExpire an hour into the past directly in the table, after which the token
		// already issued is refused as NOT_LOGIN.
		Admin expired = new Admin();
		expired.setId(admin.getId());
		expired.setTokenExpire(DateUtil.offsetHour(new Date(), -1));
		adminMapper.updateByUkSelective(expired);
		assertCode(code(CommonReturnCode.NOT_LOGIN), get(token, "/user/getUserInfo"));
	}

	@Test
	void permissionAndMenusComeFromEnabledRoles() throws Exception {
		String root = rootToken();
		String system = unique("sys");
		// Builds a fresh system with a root menu and a child button coded platform:audit:log:list,
		// plus a role that has no grants yet.
		post(root, "/platform/permission/menu/add", "systemCode", system, "code", unique("code"), "title", "Dashboard", "type", "root");
		Menu query = new Menu();
		query.setSystemCode(system);
		Menu menu = menuMapper.selectOne(query);
		post(root, "/platform/permission/menu/add", "parentId", menu.getId().toString(), "code", "platform:audit:log:list", "title", "Logs", "type", "button");
		String roleName = unique("role");
		post(root, "/platform/permission/role/add", "roleName", roleName, "state", "0");
		String roleId = post(root, "/platform/permission/role/list", "roleName", roleName).getJSONArray("data").getJSONObject(0).getString("id");

		Admin admin = createAdmin(1, 0);
		AdminRole adminRole = new AdminRole();
		adminRole.setAdminId(admin.getId());
		adminRole.setRoleId(Long.valueOf(roleId));
		// Links the user to the role directly through the mapper. Before any grant, the log list
		// is refused with NO_PERMISSION.
		adminRoleMapper.insertList(Collections.singletonList(adminRole));
		String token = login(admin.getUserCode(), PASSWORD);
		assertCode(code(CommonReturnCode.NO_PERMISSION), post(token, "/platform/audit/log/list"));

		// Finds the button by scanning all menus for this system's button row. Granting both menus
		// to the role lets the same token through.
		Menu button = menuMapper.selectAllMenu().stream().filter(m -> system.equals(m.getSystemCode()) && "button".equals(m.getType())).findFirst().get();
		post(root, "/platform/permission/role/grant", "roleId", roleId, "menuIds", menu.getId().toString(), "menuIds", button.getId().toString());
		assertCode(0, post(token, "/platform/audit/log/list"));

		// With Accept-Language fr, the one root menu comes back with its title translated and
		// without the button as a child. The root token also sees one entry for this system.
		JSONArray menus = call(token, MockMvcRequestBuilders.get("/user/getMenu").param("systemCode", system).header("Accept-Language", "fr"))
				.getJSONArray("data");
		assertEquals(1, menus.size());
		assertEquals("Tableau de bord", menus.getJSONObject(0).getString("title"));
		assertNull(menus.getJSONObject(0).get("children"));
		assertEquals(1, call(root, MockMvcRequestBuilders.get("/user/getMenu").param("systemCode", system)).getJSONArray("data").size());
	}

	@Test
	void userSettingsPasswordAndOperationLog() throws Exception {
		Admin admin = createAdmin(1, 0);
		String token = login(admin.getUserCode(), PASSWORD);
		assertCode(0, post(token, "/user/updateUserInfo", "realName", "Renamed", "email", "a@b.c"));
		assertEquals("Renamed", adminMapper.selectByUk(admin.getId()).getUserName());
		assertCode(0, post(token, "/user/updateCustomerSetting", "name", "theme", "value", "dark"));
		// A wrong current password gives OLD_PWD_ERROR and changes nothing.
		assertCode(code(CommonReturnCode.OLD_PWD_ERROR), post(token, "/user/updateLoginPassword", "password", "wrong", "newPassword", "Next2"));
		assertCode(0, post(token, "/user/updateLoginPassword", "password", PASSWORD, "newPassword", "Next2"));

		// Signing in with the new password lower-cased succeeds, and the login data carries the
		// saved "theme" setting.
		JSONObject user = post(null, "/user/login", "username", admin.getUserCode(), "password", "next2").getJSONObject("data");
		assertEquals("dark", user.getJSONObject("customerSetting").getString("theme"));
		// The first log row listed for this user comes from the updateUserInfo call, grouped as
		// "admin" and named by method and path.
		JSONObject log = post(rootToken(), "/platform/audit/log/list", "logUser", admin.getUserCode()).getJSONArray("data").getJSONObject(0);
		assertEquals("admin", log.getString("logGroup"));
		assertEquals("POST /user/updateUserInfo", log.getString("logOperated"));
	}

	@Test
	void mfaBinding() throws Exception {
		Admin admin = createAdmin(1, 0);
		String token = login(admin.getUserCode(), PASSWORD);
		// The QR endpoint returns the secret key, and the test computes the current TOTP code from
		// it with the same library.
		String key = get(token, "/user/getGoogleBindQr").getJSONObject("data").getString("key");
		int right = new GoogleAuthenticator().getTotpPassword(key);
		// A code one above the right value, kept to six digits by the modulo, is refused, while
		// the right code binds the key.
		assertCode(code(CommonReturnCode.VERIFICATION_ERROR), post(token, "/user/googleBind", "code", String.valueOf((right + 1) % 1000000)));
		assertCode(0, post(token, "/user/googleBind", "code", String.valueOf(right)));
		// Once the key is bound, a password change without a code fails with VERIFICATION_ERROR.
		assertCode(code(CommonReturnCode.VERIFICATION_ERROR), post(token, "/user/updateLoginPassword", "password", PASSWORD, "newPassword", "x"));

		// Sign-in now needs the code too: without it the result is VERIFICATION_ERROR, and with it
		// the sign-in succeeds.
		assertCode(code(CommonReturnCode.VERIFICATION_ERROR), post(null, "/user/login", "username", admin.getUserCode(), "password", PASSWORD));
		assertCode(0, post(null, "/user/login", "username", admin.getUserCode(), "password", PASSWORD, "code", String.valueOf(right)));
	}
}
