/*
 * Handles menu records over HTTP: listing and tree retrieval, lookup by id, capped spreadsheet
 * export, add, edit, batch delete and a list of system codes. Three collaborators serve different
 * paths. AuthService builds the full menu list for list and getMenuTree; MenuService serves
 * lookup, export and changes; MenuMapper is queried directly for system codes. Every endpoint
 * carries a Permission annotation, and the ones that export or change data also carry a SysLog
 * annotation.
 */
package com.lanlera.platform.permission.controller;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.github.pagehelper.Page;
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
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.permission.service.MenuService;
import com.lanlera.platform.system.service.AuthService;
import com.lanlera.web.controller.BaseController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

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

@SysLog(group = "menu")
@RestController
@RequestMapping("platform/permission/menu")
public class MenuController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(MenuController.class);

    @Resource
    private MenuService menuService;

    @Resource
    private AuthService authService;


    @Resource
    private MenuMapper menuMapper;

    //最大导出数量
    private static final int DOWNLOAD_MAX_COUNT = 20000;

    /**
     * 列表
     * @param pageInfo 分页信息
     * @param params 参数Map
     * @return 菜单列表
     */
    @Permission("platform:permission:menu:list")
    @PostMapping("list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        // Returns the whole list from authService with excludeButton false, which is the same data
        // getMenuTree gives for false, rather than a page from menuService.
        List<Menu> list = authService.getAllMenu(false);
        return WebResponse.buildSuccess().putData(list);
    }

    /**
     * 信息
     */
    @Permission("platform:permission:menu:info")
    @GetMapping("info/{id}")
    public WebResponse info(@PathVariable("id") Long id){
        // An id with no matching menu is rejected with PARAM_ILLEGAL instead of returning empty
        // data.
        Menu menu = menuService.findById(id);
        if (menu==null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        return WebResponse.buildSuccess().putData(menu);
    }

    /**
     * 导出要下载的文件
     * @param response 文件数据
     */
    @SysLog(remark = "Export Menu resources", type = LogType.EXPORT)
    @Permission("platform:permission:menu:download")
    @PostMapping("download")
    public void download(@RequestParam Map<String, Object> params,
                         HttpServletResponse response) {
        // Unlike list, export goes through menuService.queryPage, so the request params reach the
        // query. Page 1 sized to the cap fetches every match in one call, and a total above 20000
        // is refused below instead of writing a partial file.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        Page<Menu> data = menuService.queryPage(pageInfo, params);
        if (data.getTotal() > DOWNLOAD_MAX_COUNT) {
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads",DOWNLOAD_MAX_COUNT));
        }
        String filename = "Menu resources" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());
        // An empty exclusion list keeps every Menu field in the sheet.
        List<String> excludeColumnFiledNames = Arrays.asList();
        ExcelUtil.download(filename, response, Menu.class, data, excludeColumnFiledNames);
    }

    /**
     * 保存
     */
    @SysLog(remark = "Add Menu resources", type = LogType.ADD)
    @Permission("platform:permission:menu:add")
    @PostMapping("add")
    public WebResponse add(@Validated(Add.class) Menu menu){
		menuService.add(menu);
        // Reports a fixed count of 1 with the SUCCESS_IMPORT code.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(1));
    }

    /**
     * 修改
     */
    @SysLog(remark = "Modify Menu resources", type = LogType.EDIT)
    @Permission("platform:permission:menu:edit")
    @PostMapping("edit")
    public WebResponse edit(@Validated(Edit.class) Menu menu){
        // The explicit id check keeps edit from running without a target record.
        if (menu.getId()==null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = menuService.edit(menu);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }

    /**
     * 删除
     */
    @SysLog(remark = "Delete Menu resources", type = LogType.DELETE)
    @Permission("platform:permission:menu:delete")
    @PostMapping("delete")
    public WebResponse delete(Long[] ids){
        // Null and zero-length arrays both count as empty here, so deleteBatch is only called with
        // at least one id.
        if (ArrayUtils.isEmpty(ids)) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        // The returned int is reported as the number of deleted menus.
        int num = menuService.deleteBatch(ids);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_DELETE.formatMessage(num));
    }


    /**
     * 获取菜单信息的树形机构
     */
    @Permission("platform:permission:menu:list")
    @PostMapping("getMenuTree")
    public WebResponse getMenuTree(boolean excludeButton) {
        // A request without excludeButton binds the primitive to false, which gives the same list
        // that list returns.
        return WebResponse.buildSuccess().putData(authService.getAllMenu(excludeButton));
    }


    /**
     * 获取所有系统的代码
     */
    @Permission("platform:permission:menu:list")
    @PostMapping("getSystemCode")
    public WebResponse getSystemCode() {
        // System codes come straight from the mapper query, with no service layer or paging in
        // between.
        return  WebResponse.buildSuccess().putData(menuMapper.selectAllSystemCode());
    }
}
