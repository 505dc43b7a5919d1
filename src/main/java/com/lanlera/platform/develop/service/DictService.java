/*
 * Adds, edits and batch-deletes dictionary rows through BaseAuditService's audited writes. Each
 * write runs in its own platformTransactionManager transaction, which rolls back on any exception.
 * Edit and delete first load the stored row and refuse a missing one with DATA_NOT_EXIST.
 * updateCache drops one type from CacheUtil's cache; add, edit and deleteBatch do not call it.
 */
package com.lanlera.platform.develop.service;

import com.lanlera.admin.dict.CacheUtil;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.platform.audit.service.BaseAuditService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dictionary service
 */
@Service("dictService")
public class DictService extends BaseAuditService<Dict> {

    private static final Logger log = LoggerFactory.getLogger(DictService.class);

    /**
     * Left empty, so queryPage filters on the request parameters as they come.
     */
    public void processParams(Map<String, Object> params) {

    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int add(Dict dict) {
        return this.addDataAudit(dict);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int edit(Dict dict) {
        // The stored row is loaded so the audit gets the old values beside the new ones.
        Dict dictDb = mapper.selectByUk(dict.getId());
        if (dictDb == null) {
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        return this.editDataAudit(dictDb, dict);
    }

    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        // An empty array deletes nothing and answers 0; a missing id throws mid-loop, and the
        // transaction rolls back the rows of the batch already deleted.
        for (Object id : ids) {
            Dict dictDb = mapper.selectByUk(id);
            if (dictDb == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            resultNum += this.deleteDataAudit(dictDb);
        }
        return resultNum;
    }

    /**
     * The next read of the type through CacheUtil comes from the table.
     */
    public void updateCache(String dictType) {
        CacheUtil.getCache().remove(dictType);
    }
}
