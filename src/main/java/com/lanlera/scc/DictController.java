/*
 * Serves dictionary entries to remote callers through the SccDictClient contract. Each call builds
 * one query from the request: a required type, an optional key, and a system-code filter that also
 * matches shared wildcard rows. Matching rows are read through DictMapper, ordered by priority,
 * and copied into response objects.
 */
package com.lanlera.scc;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.lanlera.client.model.Request;
import com.lanlera.client.model.Response;
import com.lanlera.commons.db.platform.mapper.DictMapper;
import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.web.feign.client.SccDictClient;
import com.lanlera.web.feign.client.req.DictRequest;
import com.lanlera.web.feign.client.res.DictResponse;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Condition;
import tk.mybatis.mapper.entity.Example;

@Primary
@RestController("sccDictController")
public class DictController implements SccDictClient {

    private static final Logger log = LoggerFactory.getLogger(DictController.class);

    @Resource
    DictMapper dictMapper;

    @Override
    public Response<List<DictResponse>> getDict(Request<DictRequest> request) {
        Condition condition = new Condition(Dict.class);
        Example.Criteria criteria = condition.createCriteria();
        criteria.andEqualTo("dictType", request.getData().getDictType());
        // The key filter applies only when a non-blank key is given, so a blank key returns every
        // entry of the type.
        if(StringUtils.isNotBlank(request.getData().getDictKey())) {
            criteria.andEqualTo("dictKey", request.getData().getDictKey());
        }
        // Matches both the shared wildcard "*" and the caller's code; for system code "A", rows
        // stored as "*" or "A" both come back.
        criteria.andIn("systemCode", CollectionUtil.newHashSet("*", request.getData().getSystemCode()));
        // Results come back in priority order, so callers get rows ranked by that column.
        condition.orderBy("priority");
        List<Dict> dictList = dictMapper.selectByCondition(condition);
        // Each row is copied by matching property names into a new DictResponse, so fields without
        // a same-named counterpart are dropped.
        List<DictResponse> responses = dictList.stream().map(dict -> BeanUtil.toBean(dict, DictResponse.class))
                .collect(Collectors.toList());
        return Response.buildSuccess().setData(responses);
    }

}
