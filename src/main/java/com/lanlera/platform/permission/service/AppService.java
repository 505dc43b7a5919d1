/*
 * Manages applications stored as dictionary rows of type system_code, through the audited add,
 * edit and delete helpers of BaseAuditService. processParams fixes the dictionary type and adjusts
 * the priority and updateTime filters before a search. Adding an app also runs processAdd, which
 * writes a matching Dict row through DictMapper. Every write method runs in the platform
 * transaction and rolls back on any exception.
 */
package com.lanlera.platform.permission.service;

import cn.hutool.core.bean.BeanUtil;

import com.lanlera.admin.dict.CacheUtil;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.model.App;
import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.platform.audit.service.BaseAuditService;
import com.lanlera.web.feign.client.res.DictResponse;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Application service
 */
@Service("appService")
public class AppService extends BaseAuditService<App> {

    private static final Logger log = LoggerFactory.getLogger(AppService.class);
    @Resource
    DictMapper dictMapper;

    public void processParams(Map<String, Object> params) {
        // Apps are the dictionary rows of type system_code
        params.put("dictType", "system_code");
        // Both range fields go through the inherited convertBetweenParams helper; only updateTime
        // is passed true as the first flag.
        convertBetweenParams(params, "priority", false, false);
        convertBetweenParams(params, "updateTime", true, false);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int add(App app) {
        return addDataAudit(app);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int edit(App app) {
        // The stored row is looked up by the incoming id and handed to editDataAudit together with
        // the new values.
        App appDb = mapper.selectByUk(app.getId());
        // Check DB
        if (appDb == null) {
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        return editDataAudit(appDb, app);
    }

    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        // Each id is checked before its own deletion. One unknown id throws, and because of
        // rollbackFor the deletions already made in this call are undone.
        for (Object id : ids) {
            App appDb = mapper.selectByUk(id);
            // Check DB
            if (appDb == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            resultNum += deleteDataAudit(appDb);
        }
        return resultNum;
    }

    /**
     * Base-class hook run for a new app; it returns the number of dictionary rows inserted.
     */
    @Override
    protected int processAdd(App newObject) {
        // Add a dictionary entry for the application
        Dict dict = BeanUtil.toBean(newObject, Dict.class);
        dict.setDictType("system_code");
        // Take the dictionary category name from the cached entries of this dictionary type
        Collection<DictResponse> dictList = CacheUtil.getCache().getDictMap(null, dict.getDictType()).values();
        if (!dictList.isEmpty()) {
            // The category name is taken from the first cached entry of the type. With nothing
            // cached, dictName keeps whatever value the copy produced.
            dict.setDictName(dictList.stream().findFirst().get().getDictName());
        }
        // If Application code is blank, apply it globally
        if (StringUtils.isBlank(dict.getSystemCode())) {
            // Both a null and a whitespace-only code become "*".
            dict.setSystemCode("*");
        }
        // insertSelective writes only the non-null fields of the built Dict.
        return dictMapper.insertSelective(dict);
    }

}
