package com.lanlera.web.feign.client;

import com.lanlera.client.model.Request;
import com.lanlera.client.model.Response;
import com.lanlera.web.feign.client.req.DictRequest;
import com.lanlera.web.feign.client.res.DictResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Dictionary rows of this service, for other services.
 */
@FeignClient(name = "platform-admin", contextId = "sccDictClient", primary = false)
public interface SccDictClient {

	/**
	 * The rows of a type (and key, when given) for the system and the shared "*" rows, by
	 * priority.
	 */
	@PostMapping("scc/dict/getDict")
	Response<List<DictResponse>> getDict(@RequestBody Request<DictRequest> request);
}
