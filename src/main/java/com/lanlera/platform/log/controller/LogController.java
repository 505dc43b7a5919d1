/*
 * Exposes stored log records through two permission-annotated endpoints, both of which call
 * LogService.queryPage with the raw request parameters. list returns one page chosen by the
 * caller. download asks for a single page as large as the export cap, refuses the request when
 * more rows match than that cap, and streams the rows to the response as a spreadsheet. The
 * class-level SysLog group tags audit entries from these endpoints as log.
 */
package com.lanlera.platform.log.controller;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.github.pagehelper.Page;
import com.lanlera.admin.annotation.Permission;
import com.lanlera.admin.annotation.SysLog;
import com.lanlera.admin.excel.ExcelUtil;
import com.lanlera.admin.log.LogType;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.client.model.WebResponse;
import com.lanlera.commons.db.platform.model.Log;
import com.lanlera.db.mybatis.PageInfo;
import com.lanlera.platform.log.service.LogService;
import com.lanlera.web.controller.BaseController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SysLog(group = "log")
@RestController
@RequestMapping("platform/audit/log")
public class LogController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(LogController.class);

    @Resource
    LogService logService;

    //最大导出数量
    private static final int DOWNLOAD_MAX_COUNT = 20000;

    /**
     * 日志列表
     * @param pageInfo 分页信息
     * @param params 参数Map
     * @return 操作日志列表
     */
    @Permission("platform:audit:log:list")
    @PostMapping("list")
    public WebResponse list(PageInfo pageInfo, @RequestParam Map<String, Object> params) {
        // PageInfo is bound from request fields, while params carries every request parameter for
        // queryPage to interpret.
        Page<Log> data = logService.queryPage(pageInfo, params);
        return WebResponse.buildSuccess().putPage(data);
    }

    /**
     * 导出要下载的文件
     * @param response 文件数据
     */
    @SysLog(remark = "Export Operation logging", type = LogType.EXPORT)
    @Permission("platform:audit:log:download")
    @PostMapping("download")
    public void download(@RequestParam Map<String, Object> params,
                         HttpServletResponse response) {
        // Page 1 sized to the cap fetches all matches in one query. With 15000 matches all rows
        // come back; with 20001 the page holds only 20000, and the check below rejects the export
        // instead of writing a truncated file.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPage(1);
        pageInfo.setPageSize(DOWNLOAD_MAX_COUNT);
        Page<Log> data = logService.queryPage(pageInfo, params);
        if (data.getTotal() > DOWNLOAD_MAX_COUNT) {
            throw new BizException(CommonReturnCode.PARAM_OUT_RANGE.formatMessage("Number of downloads", DOWNLOAD_MAX_COUNT));
        }
        // The name gets a compact timestamp down to milliseconds, so exports made at different
        // moments get distinct names.
        String filename = "Operation logging" + DatePattern.PURE_DATETIME_MS_FORMAT.format(DateUtil.date());
        // These fields are left out of the exported sheet.
        List<String> excludeColumnFiledNames = Arrays.asList("id", "logDetail","logOldDetail","logOperated");
        ExcelUtil.download(filename, response, Log.class, data, excludeColumnFiledNames);
    }

}
