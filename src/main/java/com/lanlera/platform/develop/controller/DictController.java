/*
 * REST endpoints under platform/develop/dict for data dictionary entries. They cover paged
 * listing, detail by id, Excel export, single add, import template download, Excel import, edit,
 * batch delete, cache refresh and a list of dictionary types. Each endpoint requires its
 * @Permission string. Write and export endpoints also carry a @SysLog entry in the class-level
 * "dict" group. Most work is delegated to DictService; getDictType reads DictMapper directly.
 */
package com.lanlera.platform.develop.controller;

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
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.develop.service.DictService;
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
 * dict - 数据字典
 */
@SysLog(group = "dict")
@RestController
@RequestMapping("platform/develop/dict")
public class DictController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(DictController.class);

    @Resource
    DictService dictService;
    
    @Resource
    DictMapper dictMapper;
    
    /**
     * Used both as the export page size and as the cap on matching rows.
     */
    private static final int DOWNLOAD_MAX_COUNT = 20000;

    /**
     * 数据列表
     * @param pageInfo
     * @param params
     * @return
     */
    @Permission("platform:develop:dict:list")
    @PostMapping("list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        // Every request parameter goes into the filter map, so the paging fields bound to pageInfo
        // appear in it too.
        Page<Dict> data = dictService.queryPage(pageInfo, params);
        return WebResponse.buildSuccess().putPage(data);
    }

    /**
     * 数据详情
     * @param id
     * @return
     */
    @Permission("platform:develop:dict:info")
    @GetMapping("info/{id}")
    public WebResponse info(@PathVariable("id") Integer id) {
        Dict dict = dictService.findById(id);
        if(dict == null) {
            // An unknown id is reported as an illegal parameter, not as a missing record.
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        return WebResponse.buildSuccess().putData(dict);
    }

    /**
     * 导出数据
     * @param params
     */
    @SysLog(remark = "Export data dictionary", type = LogType.EXPORT)
    @Permission("platform:develop:dict:download")
    @PostMapping("download")
    public void download(@RequestParam Map<String, Object> params, HttpServletResponse response) {
        // Only page 1 is fetched, sized to the cap, so the full result must fit on it.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);

        Page<Dict> data = dictService.queryPage(pageInfo, params);
        // If the page reports 25000 matches against the cap of 20000, the request fails and no
        // file is written, rather than sending a partial export.
        if(data.getTotal() > DOWNLOAD_MAX_COUNT) {
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads", DOWNLOAD_MAX_COUNT));
        }

        // The name ends in a compact date-time with milliseconds, so each export gets a different
        // file name.
        String filename = "data dictionary" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());
        // An empty list excludes no columns from the sheet.
        List<String> excludeColumnFiledNames = Arrays.asList();
        ExcelUtil.download(filename, response, Dict.class, data, excludeColumnFiledNames);
    }

    /**
     * 新增数据
     * @param dict
     * @return
     */
    @SysLog(remark = "Add data dictionary", type = LogType.ADD)
    @Permission("platform:develop:dict:add")
    @PostMapping("add")
    public WebResponse add(@Validated(Add.class) Dict dict) {
        dictService.add(dict);
        // Reports one imported record whatever dictService.add returns.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(1));
    }

    /**
     * 下载导入模板
     * @param response
     */
    @Permission("platform:develop:dict:upload")
    @GetMapping("downloadTemplate")
    public void downloadTemplate(HttpServletResponse response) {
        // templateRootPath comes from BaseController; the template is read from below it.
        ExcelUtil.downloadTemplate(templateRootPath + "platform/Dict.xls", response);
    }

    /**
     * 上传导入数据
     * @param file
     * @return
     */
    @SysLog(remark = "Import data dictionary", type = LogType.IMPORT)
    @ParamsDecrypted(required = false)
    @Permission("platform:develop:dict:upload")
    @PostMapping("upload")
    public WebResponse upload(@RequestParam MultipartFile file) {
        // Each sheet row is mapped onto a Dict; the numeric arguments are passed through to
        // ExcelUtil.
        List<Dict> importList = ExcelUtil.importExcel(file, 0, 1, Dict.class);
        // Rows are added one at a time; an exception from any add ends the loop and the request.
        for(Dict dict : importList) {
            dictService.add(dict);
        }
        // The reported count is the number of parsed rows, not a sum of add results.
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_IMPORT.formatMessage(importList.size()));
    }

    /**
     * 修改数据
     * @param dict
     * @return
     */
    @SysLog(remark = "Modify data dictionary", type = LogType.EDIT)
    @Permission("platform:develop:dict:edit")
    @PostMapping("edit")
    public WebResponse edit(@Validated(Edit.class) Dict dict) {
        // Edit validation runs before this check, and a missing id is rejected before the service
        // is reached.
        if(dict.getId() == null) {
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
        }
        int num = dictService.edit(dict);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_UPDATE.formatMessage(num));
    }
    
    /**
     * 删除数据
     * @param ids
     * @return
     */
    @SysLog(remark = "Delete data dictionary", type = LogType.DELETE)
    @Permission("platform:develop:dict:delete")
    @PostMapping("delete")
    public WebResponse delete(Integer[] ids) {
		// Null and zero-length arrays are both rejected before any delete runs.
		if(ArrayUtils.isEmpty(ids)) {
			throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
		}
		// The message reports the count returned by the service, which may differ from the number
		// of ids sent.
		int num = dictService.deleteBatch(ids);
        return WebResponse.buildResult(CommonReturnCode.SUCCESS_DELETE.formatMessage(num));
    }

    /**
     * 更新缓存字典项
     * @param dictType
     * @return
     */
    @Permission("platform:develop:dict:updateCache")
    @PostMapping("updateCache")
    public WebResponse updateCache(String dictType) {
        // dictType is passed as received, including null when the parameter is absent.
        dictService.updateCache(dictType);
        return WebResponse.buildSuccess();
    }

    /**
     * 获取字典type列表
     * @return
     */
    @Permission("platform:develop:dict:list")
    @PostMapping("getDictType")
    public WebResponse getDictType() {
    	// Reads the types straight from the mapper, bypassing DictService.
    	return WebResponse.buildSuccess().putData(dictMapper.selectAllType());
    }
}
