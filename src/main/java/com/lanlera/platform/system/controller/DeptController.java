/*
 * REST endpoints under "platform/system/dept" let callers list, view, export, import, add, edit
 * and delete department records, and fetch them as a tree. Each handler carries a permission code,
 * and most also carry a SysLog entry type. The handlers do little work themselves and pass to
 * DeptService. The list and download endpoints share one query shape: page 1 with
 * DOWNLOAD_MAX_COUNT rows, so a single call fetches everything up to that cap. getDeptTree and
 * parameterless list calls both reshape results through filterAllDept.
 */
package com.lanlera.platform.system.controller;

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
import com.lanlera.commons.db.platform.model.Dept;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.system.service.DeptService;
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

/**
 * 部门管理
 */
@SysLog(group = "dept")
@RestController
@RequestMapping("platform/system/dept")
public class DeptController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(DeptController.class);

    @Resource
    DeptService deptService;

    /**
     * 2 * 10000 = 20000 rows is the page size list and download force, and the total above which
     * download refuses to export.
     */
    private static final int DOWNLOAD_MAX_COUNT = 2 * 10000;

    /** 列表 */
    @Permission("platform:system:dept:list")
    @PostMapping(value = "list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        // Whatever page and size the client bound into pageInfo are overwritten, so list always
        // returns the first 20000 matching rows.
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        Page<Dept> data = deptService.queryPage(pageInfo, params);
        // The map holds every request parameter, so any parameter at all, even a paging one,
        // returns the flat page; only a bare request gets the filterAllDept result.
        if (params.size() > 0) {
            return WebResponse.buildSuccess().putData(data);
        }
        return WebResponse.buildSuccess().putData(deptService.filterAllDept(data));
    }

    @Permission("platform:system:dept:info")
    @GetMapping("info/{id}")
    public WebResponse info(@PathVariable("id") Integer id) {
        Dept dept = deptService.findById(id);
        // An unknown id is reported as an illegal parameter rather than an empty success.
        if (dept == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        return WebResponse.buildSuccess().putData(dept);
    }
    
    @SysLog(remark = "Export department", type = LogType.EXPORT)
    @Permission("platform:system:dept:download")
    @PostMapping(value = "download")
    public void download(@RequestParam Map<String, Object> params, HttpServletResponse response) {
        // A fresh PageInfo is built here because download takes no paging input from the request.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        // 计算当前导出结果是否合法
        Page<Dept> data = deptService.queryPage(pageInfo, params);
        // The page's total counts all matching rows, not just those fetched; for example, 25000
        // matches fetch 20000 rows but report 25000, so the export is refused rather than silently
        // cut short.
        if (data.getTotal() > DOWNLOAD_MAX_COUNT) {
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads", DOWNLOAD_MAX_COUNT));
        }
        // 导出的文件名
        String filename = "department" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());

        // These Dept fields are left out of the exported sheet.
        List<String> excludeColumnFiledNames = Arrays.asList("id", "updateTime");
        ExcelUtil.download(filename, response, Dept.class, data, excludeColumnFiledNames);
    }
    
    @SysLog(remark = "Add department", type = LogType.ADD)
    @Permission("platform:system:dept:add")
    @PostMapping(value = "add")
    public WebResponse add(@Validated({Add.class}) Dept dept) {
        deptService.add(dept);
        // The single add is reported with the import-success message and a count of 1.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(1));
    }

    @Permission("platform:system:dept:upload")
    @GetMapping(value = "downloadTemplate")
    public void downloadTemplate(HttpServletResponse response) {
        // templateRootPath is inherited from BaseController; the template is streamed straight
        // into the response.
        ExcelUtil.downloadTemplate(templateRootPath + "platform/Dept.xls", response);
    }

    @SysLog(remark = "Import department", type = LogType.IMPORT)
    @ParamsDecrypted(required = false)
    @Permission("platform:system:dept:upload")
    @PostMapping(value = "upload")
    public WebResponse upload(@RequestParam MultipartFile file){
        // Rows are added one at a time through the same service call as add, without the Add
        // validation group; the reported count is the number of parsed rows.
        List<Dept> importList = ExcelUtil.importExcel(file, 0, 1, Dept.class);
        for (Dept dept : importList) {
            deptService.add(dept);
        }
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(importList.size()));
    }

    @SysLog(remark = "Modify department", type = LogType.EDIT)
    @Permission("platform:system:dept:edit")
    @PostMapping(value = "edit")
    public WebResponse edit(@Validated({Edit.class}) Dept dept) {
        // Besides the Edit validation group, an explicit null-id check keeps an edit from going
        // ahead without a target record.
        if (dept.getId() == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = deptService.edit(dept);
        // The count in the message is whatever deptService.edit returns.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }
    @SysLog(remark = "Delete department", type = LogType.DELETE)
    @Permission("platform:system:dept:delete")
    @PostMapping(value = "delete")
    public WebResponse delete(Integer[] ids) {
        // A null or empty id array is rejected before reaching the service.
        if (ArrayUtils.isEmpty(ids)) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = deptService.deleteBatch(ids);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_DELETE.formatMessage(num));
    }

    @PostMapping("getDeptTree")
    public WebResponse getDeptTree(){
        List<Dept> data = deptService.findAll();
        List<Dept> rootList = deptService.filterAllDept(data);
        // A synthetic root with id 0 and name "/" holds the filtered top-level list as its
        // children; it is returned inside a one-element list.
        Dept root = new Dept();
        root.setId(0L);
        root.setDeptName("/");
        root.setChildren(rootList);
        return WebResponse.buildSuccess().putData(Arrays.asList(root));
    }
}
