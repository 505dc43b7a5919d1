/*
 * Manages application records over HTTP: paged listing, lookup by id, capped spreadsheet export,
 * single add, template download, bulk import, edit and batch delete. Every endpoint carries a
 * Permission annotation, and the ones that change or export data also carry a SysLog annotation
 * naming the action type. Record reads and writes all go through AppService. The controller itself
 * checks input shape, rejects an unknown id, a missing id on edit or an empty id array with
 * PARAM_ILLEGAL, and turns the counts the service returns into result messages.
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
import com.lanlera.commons.db.platform.model.App;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.permission.service.AppService;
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
import org.springframework.web.multipart.MultipartFile;

@SysLog(group = "dict")
@RestController
@RequestMapping("platform/permission/app")
public class AppController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(AppController.class);

    @Resource
    AppService appService;

    /**
     * 最大导出数量
     */
    private static final int DOWNLOAD_MAX_COUNT = 20000;

    /**
     * 列表
     *
     * @param pageInfo 分页信息
     * @param params   参数Map
     * @return 业务系统列表
     */
    @Permission("platform:permission:app:list")
    @PostMapping("list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        Page<App> data = appService.queryPage(pageInfo, params);
        return WebResponse.buildSuccess().putPage(data);
    }

    /**
     * 信息
     */
    @Permission("platform:permission:app:info")
    @GetMapping("info/{id}")
    public WebResponse info(@PathVariable("id") Integer id) {
        // An id that matches no record is reported as an illegal parameter rather than as an empty
        // success.
        App app = appService.findById(id);
        if (app == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        return WebResponse.buildSuccess().putData(app);
    }

    /**
     * 导出要下载的文件
     *
     * @param response 文件数据
     */
    @SysLog(remark = "Export application system", type = LogType.EXPORT)
    @Permission("platform:permission:app:download")
    @PostMapping("download")
    public void download(@RequestParam Map<String, Object> params,
                         HttpServletResponse response) {
        // Page 1 sized to the cap returns all matches in one query. The total check that follows
        // turns a larger match count, such as 20001, into a PARAM_OUT_RANGE error rather than a
        // file cut off at 20000 rows.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        Page<App> data = appService.queryPage(pageInfo, params);
        if (data.getTotal() > DOWNLOAD_MAX_COUNT) {
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads", DOWNLOAD_MAX_COUNT));
        }
        // The name gets a compact timestamp down to milliseconds, so exports made at different
        // moments get distinct names.
        String filename = "application system" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());
        // Only the id field is left out of the sheet.
        List<String> excludeColumnFiledNames = Arrays.asList("id");
        ExcelUtil.download(filename, response, App.class, data, excludeColumnFiledNames);
    }

    /**
     * 保存
     */
    @SysLog(remark = "Add application system", type = LogType.ADD)
    @Permission("platform:permission:app:add")
    @PostMapping("add")
    public WebResponse add(@Validated(Add.class) App app) {
        appService.add(app);
        // Reports a count of 1 with the same success code that upload uses for its row count.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(1));
    }

    /**
     * 下载模板
     */
    @Permission("platform:permission:app:upload")
    @GetMapping("downloadTemplate")
    public void downloadTemplate(HttpServletResponse response) {
        // The template path is resolved under templateRootPath, which is inherited from
        // BaseController.
        ExcelUtil.downloadTemplate(templateRootPath + "platform/App.xls", response);
    }

    /**
     * 批量导入
     *
     * @param file 导入的文件
     */
    @SysLog(remark = "Import application system", type = LogType.IMPORT)
    @ParamsDecrypted(required = false)
    @Permission("platform:permission:app:upload")
    @PostMapping("upload")
    public WebResponse upload(@RequestParam MultipartFile file) {
        // Parsed rows are added one at a time in file order. The reply counts every parsed row,
        // not a total returned by add.
        List<App> importList = ExcelUtil.importExcel(file, 0, 1, App.class);
        for (App app : importList) {
            appService.add(app);
        }
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(importList.size()));
    }

    /**
     * 修改
     */
    @SysLog(remark = "Modify application system", type = LogType.EDIT)
    @Permission("platform:permission:app:edit")
    @PostMapping("edit")
    public WebResponse edit(@Validated(Edit.class) App app) {
        // Edit needs the id to target a record, so a missing one is rejected before the service is
        // called.
        if (app.getId() == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        // The int returned by edit is reported back as the number of updated records.
        int num = appService.edit(app);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }

    /**
     * 删除
     */
    @SysLog(remark = "Delete application system", type = LogType.DELETE)
    @Permission("platform:permission:app:delete")
    @PostMapping("delete")
    public WebResponse delete(Integer[] ids) {
        // ArrayUtils.isEmpty is true for both a null array and a zero-length one, so a request
        // with no ids never reaches deleteBatch.
        if (ArrayUtils.isEmpty(ids)) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = appService.deleteBatch(ids);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_DELETE.formatMessage(num));
    }


}
