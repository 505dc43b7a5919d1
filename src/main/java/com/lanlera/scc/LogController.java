/*
 * Stores log records sent by remote callers through the SccLogClient contract. A request without a
 * payload is rejected with PARAM_ILLEGAL. Otherwise blank detail fields are turned into null, the
 * request's properties are copied onto a Log entity, and the entity is inserted.
 */
package com.lanlera.scc;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.model.Request;
import com.lanlera.client.model.Response;
import com.lanlera.commons.db.platform.mapper.LogMapper;
import com.lanlera.commons.db.platform.model.Log;
import com.lanlera.web.feign.client.SccLogClient;
import com.lanlera.web.feign.client.req.LogRequest;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.web.bind.annotation.RestController;

@Primary
@RestController("sccLogController")
public class LogController implements SccLogClient {

    private static final Logger log = LoggerFactory.getLogger(LogController.class);

    @Resource
    LogMapper logMapper;

    @Override
    public Response insertLog(@Valid Request<LogRequest> request) {
        if (request.getData() == null) {
            return Response.buildResult(CommonReturnCode.PARAM_ILLEGAL);
        }

        final LogRequest logRequest = request.getData();
        // insertSelective skips null properties, so turning blank details into null keeps them out
        // of the insert instead of storing empty text.
        if (StringUtils.isBlank(logRequest.getLogOldDetail())) logRequest.setLogOldDetail(null);
        if (StringUtils.isBlank(logRequest.getLogDetail())) logRequest.setLogDetail(null);

        // This local shadows the class logger within the method.
        final Log log = new Log();
        // Copies properties with matching names and compatible types from the request onto the
        // entity.
        BeanUtils.copyProperties(logRequest, log);
        logMapper.insertSelective(log);
        return Response.buildSuccess();
    }

}
