package com.lanlera.web.feign.client;

import com.lanlera.client.model.Request;
import com.lanlera.client.model.Response;
import com.lanlera.web.feign.client.req.LogRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The operation log of this service, for other services.
 */
@FeignClient(name = "platform-admin", contextId = "sccLogClient", primary = false)
public interface SccLogClient {

	/**
	 * Writes one log row.
	 */
	@PostMapping("scc/log/insertLog")
	Response insertLog(@RequestBody Request<LogRequest> request);
}
