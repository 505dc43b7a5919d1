/*
 * Provides log-record data access through the methods it inherits from BaseService, plus one step
 * that adjusts request parameters.
 */
package com.lanlera.platform.log.service;

import com.lanlera.commons.db.platform.model.Log;
import com.lanlera.db.mybatis.BaseService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: 日志Service
 **/
@Service("logService")
public class LogService extends BaseService<Log> {

    private static final Logger log = LoggerFactory.getLogger(LogService.class);

    /**
     * convertBetweenParams is inherited and is applied to the logTime key with both flags set to
     * true.
     */
    public void processParams(Map<String, Object> params) {
        convertBetweenParams(params, "logTime", true, true);
    }
}
