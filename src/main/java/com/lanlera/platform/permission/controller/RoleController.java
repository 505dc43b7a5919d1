/*
 * Serves the REST endpoints under platform/permission/role for roles: paged search, detail, Excel
 * export and import, add, edit, delete, granting menus and copying one role's menus onto another.
 * Most calls go straight to RoleService. Detail and copy also read the role's links directly
 * through RoleMapper and RoleMenuMapper, and menuList combines MenuMapper with AuthService. Each
 * endpoint is guarded by its own @Permission code, and the write endpoints carry a SysLog type on
 * top of the class-level "role" group. The only state held is the injected beans, so calls need no
 * particular order.
 */
package com.lanlera.platform.permission.controller;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.github.pagehelper.Page;
import com.lanlera.admin.annotation.ParamsDecrypted;
import com.lanlera.admin.annotation.Permission;
import com.lanlera.admin.annotation.SysLog;
import com.lanlera.admin.excel.ExcelUtil;
import com.lanlera.admin.log.LogType;
import com.lanlera.admin.valid.Add;
import com.lanlera.admin.valid.Edit;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.client.model.WebResponse;
import com.lanlera.commons.db.platform.mapper.MenuMapper;
import com.lanlera.commons.db.platform.mapper.RoleMapper;
import com.lanlera.commons.db.platform.mapper.RoleMenuMapper;
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.commons.db.platform.model.Role;
import com.lanlera.commons.db.platform.model.RoleMenu;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.permission.service.RoleService;
import com.lanlera.platform.system.service.AuthService;
import com.lanlera.web.controller.BaseController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Role Controller
 */
@SysLog(group = "role")
@RestController
@RequestMapping("platform/permission/role")
public class RoleController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(RoleController.class);

    @Resource
    private RoleService roleService;
    @Resource
    private AuthService authService;
    @Resource
    private RoleMapper roleMapper;
    @Resource
    private RoleMenuMapper roleMenuMapper;
    @Resource
    private MenuMapper menuMapper;

    /**
     * 导出最大数量
     */
    private static final int DOWNLOAD_MAX_COUNT = 20000;

    /**
     * Search
     *
     * @param pageInfo request params
     * @param params   request params
     * @return data to the front end
     */
    @Permission("platform:permission:role:list")
    @PostMapping("list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        // The request map is passed to the service unchanged, along with the paging values bound
        // from the same request. The resulting PageHelper Page, which carries the total as well as
        // the rows, goes into the response through putPage.
        Page<Role> data = roleService.queryPage(pageInfo, params);
        return WebResponse.buildSuccess().putPage(data);
    }

    /**
     * Get details
     *
     * @param id id
     * @return data to the front end
     */
    @Permission("platform:permission:role:info")
    @GetMapping("info/{id}")
    public WebResponse info(@PathVariable("id") Long id) {
        // An unknown id is reported as an illegal parameter, not as missing data, so callers
        // cannot tell a bad id from a deleted role.
        Role role = roleService.findById(id);
        if (role == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        // Pull all admin id and menu id for bind and authorize
        role.setAdminIds(roleMapper.selectAdminIdsByRoleId(id));
        // Both id lists come from separate link queries by role id, so the role returned carries
        // the admins bound to it and the menus granted to it as well as its own columns.
        role.setMenuIds(roleMapper.selectMenuIdsByRoleId(id));
        return WebResponse.buildSuccess().putData(role);
    }

    /**
     * Download Excel data
     *
     * @param params   request params
     * @param response Http Response Object
     */
    @SysLog(remark = "Export role", type = LogType.EXPORT)
    @Permission("platform:permission:role:download")
    @PostMapping("download")
    public void download(@RequestParam Map<String, Object> params,
                         HttpServletResponse response) {
        // A fresh page object is used on purpose so that any page or size sent by the client is
        // ignored. One query fetches the first DOWNLOAD_MAX_COUNT matches, and the Page total
        // shows whether more exist.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        // Search all data
        Page<Role> data = roleService.queryPage(pageInfo, params);
        // Check data count for downloading
        if (data.getTotal() > DOWNLOAD_MAX_COUNT) {
            // The export is refused before anything is written to the response. For example, 20001
            // matching roles gives a total above 20000 and is rejected, while exactly 20000 passes
            // and is exported in full.
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads", DOWNLOAD_MAX_COUNT));
        }
        // Set File Name
        String filename = "role" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());
        // Excluded columns
        List<String> excludeColumnFiledNames = Arrays.asList();
        // The exclusion list is empty, so every exported column of Role is written. The file name
        // is "role" followed by the current time down to milliseconds.
        ExcelUtil.download(filename, response, Role.class, data, excludeColumnFiledNames);
    }

    /**
     * Add
     *
     * @param role Role Object
     * @return result data
     */
    @SysLog(remark = "Add role", type = LogType.ADD)
    @Permission("platform:permission:role:add")
    @PostMapping("add")
    public WebResponse add(@Validated(Add.class) Role role) {
        // The service's return value is ignored. The message always reports one imported record,
        // using the import wording rather than an add-specific one.
        roleService.add(role);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(1));
    }

    /**
     * Download Excel template
     *
     * @param response Http Response Object
     */
    @Permission("platform:permission:role:upload")
    @GetMapping("downloadTemplate")
    public void downloadTemplate(HttpServletResponse response) {
        // templateRootPath comes from BaseController, and the template is streamed from under it
        // at platform/Role.xls.
        ExcelUtil.downloadTemplate(templateRootPath + "platform/Role.xls", response);
    }

    /**
     * Import file
     *
     * @param file Import file
     * @return import status
     */
    @SysLog(remark = "Import role", type = LogType.IMPORT)
    @ParamsDecrypted(required = false)
    @Permission("platform:permission:role:upload")
    @PostMapping("upload")
    public WebResponse upload(@RequestParam MultipartFile file) {
        // Read the rows from the Excel file
        List<Role> importList = ExcelUtil.importExcel(file, 0, 1, Role.class);
        // Rows, read from sheet 0 under one header row, are added one at a time through the same
        // service call as the add endpoint. They do not pass through the @Validated(Add.class)
        // binding that add uses.
        for (Role role : importList) {
            roleService.add(role);
        }
        // The count reported is the number of rows read from the file, not a sum of values
        // returned by the service.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(importList.size()));
    }

    /**
     * Update
     *
     * @param role Role Object
     * @return the result data
     */
    @SysLog(remark = "Modify role", type = LogType.EDIT)
    @Permission("platform:permission:role:edit")
    @PostMapping("edit")
    public WebResponse edit(@Validated(Edit.class) Role role) {
        // The Edit validation group alone does not guarantee an id here, so a missing id is
        // rejected before the service looks anything up.
        if (role.getId() == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        // num is whatever the service returns for the update and is echoed in the success message.
        int num = roleService.edit(role);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }

    /**
     * Delete
     *
     * @param ids ids
     * @return the result data
     */
    @SysLog(remark = "Delete role", type = LogType.DELETE)
    @Permission("platform:permission:role:delete")
    @PostMapping("delete")
    public WebResponse delete(Long[] ids) {
        // ArrayUtils.isEmpty is true both for a missing parameter (null) and for a zero-length
        // array.
        if (ArrayUtils.isEmpty(ids)) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        // The message reports the count returned by deleteBatch, which may differ from ids.length.
        int num = roleService.deleteBatch(ids);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_DELETE.formatMessage(num));
    }

    /**
     * Authorize
     *
     * @param roleId  Roleid
     * @param menuIds Menuids
     * @return Data to the front end
     */
    @SysLog(remark = "Grant", type = LogType.EDIT)
    @Permission("platform:permission:role:grant")
    @PostMapping("grant")
    public WebResponse grant(Long roleId, @RequestParam(required = false) Set<Long> menuIds) {
        // Only the role id is required. menuIds is optional and reaches grant as null when absent;
        // what a null or empty set does is up to RoleService.grant.
        if (roleId == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = roleService.grant(roleId, menuIds);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }

    /**
     * Copy
     *
     * @param roleId     target role id
     * @param copyRoleId source role id
     * @return the result data
     */
    @SysLog(remark = "Copy", type = LogType.EDIT)
    @Permission("platform:permission:role:copy")
    @PostMapping("copy")
    public WebResponse copy(Long roleId, Long copyRoleId) {
        // Both ids are required: roleId is the role receiving menus, and copyRoleId is the role
        // they are read from.
        if (roleId == null || copyRoleId == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        RoleMenu query = new RoleMenu();
        query.setRoleId(copyRoleId);
        // Select-by-example with only roleId set returns every role-menu link of the source role.
        List<RoleMenu> list = roleMenuMapper.select(query);
        if (list.isEmpty()) {
            // A source role with no menu links stops the copy, so the target role is left
            // untouched.
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        // Collecting into a set removes duplicate menu ids before the target's links are added.
        Set<Long> menuIds = list.stream().map(RoleMenu::getMenuId).collect(Collectors.toSet());
        // The same query object is reused with the role id switched to the target, so this second
        // select returns the target's existing links.
        query.setRoleId(roleId);
        list = roleMenuMapper.select(query);
        // A target with no menu links yet simply takes the source's menus.
        menuIds.addAll(list.stream().map(RoleMenu::getMenuId).collect(Collectors.toSet()));
        // The union is granted, so the target keeps its own menus and gains the source's. For
        // example, source {1,2} and target {2,3} grant {1,2,3}.
        int num = roleService.grant(roleId, menuIds);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }

    /**
     * Get roles
     *
     * @return Roles list
     */
    @Permission("platform:permission:role:list")
    @PostMapping("getRoles")
    public WebResponse getRoles() {
        // Every role is returned in one response, with no paging and no filter.
        return WebResponse.buildSuccess().putData(roleService.findAll());
    }

    /**
     * Get Role menu associated relationship
     *
     * @param id id
     * @return Query result
     */
    @Deprecated
    @PostMapping("menuList")
    @Permission("platform:permission:role:grant")
    public WebResponse menuList(Long id) {
        // The id is not checked here. roleMenu holds the menus linked to the role, and menuList
        // holds the full menu set from AuthService; the front end receives both under those two
        // keys.
        List<Menu> roleMenu = menuMapper.selectAllMenuByRoleId(id);
        List<Menu> menuList = authService.getAllMenu(false);
        Map<String, Object> data = new HashMap<>(2);
        data.put("roleMenu", roleMenu);
        data.put("menuList", menuList);
        return WebResponse.buildSuccess().putData(data);
    }

}
