package com.lanlera.admin.dict;

import com.alicp.jetcache.Cache;
import com.alicp.jetcache.anno.CacheType;
import com.alicp.jetcache.anno.CreateCache;
import com.lanlera.client.model.Request;
import com.lanlera.client.model.Response;
import com.lanlera.web.feign.client.SccDictClient;
import com.lanlera.web.feign.client.req.DictRequest;
import com.lanlera.web.feign.client.res.DictResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Cache of the dictionary: per type, and within it per system, the map of dictKey to row. A
 * missing map is loaded through SccDictClient.getDict.
 */
@Component
public class CacheUtil {

	private static final Logger log = LoggerFactory.getLogger(CacheUtil.class);

	private static CacheUtil cacheUtil;

	@Resource
	SccDictClient sccDictClient;

	/**
	 * dictType -> (systemCode -> (dictKey -> row))
	 */
	@CreateCache(name = "dict:", cacheType = CacheType.REMOTE, expire = 3600)
	private Cache<String, HashMap<String, LinkedHashMap<String, DictResponse>>> dictCache;

	@PostConstruct
	public void init() {
		cacheUtil = this;
	}

	public static CacheUtil getCache() {
		return cacheUtil;
	}

	/**
	 * dictKey -> row of a type, for the system and the shared "*" rows, in priority order.
	 */
	public Map<String, DictResponse> getDictMap(String systemCode, String dictType) {
		HashMap<String, LinkedHashMap<String, DictResponse>> systemMaps = dictCache.get(dictType);
		if (systemMaps == null) {
			systemMaps = new HashMap<>();
		}
		String systemKey = String.valueOf(systemCode);
		LinkedHashMap<String, DictResponse> dictMap = systemMaps.get(systemKey);
		if (dictMap == null) {
			DictRequest dictRequest = new DictRequest();
			dictRequest.setSystemCode(systemCode);
			dictRequest.setDictType(dictType);
			Request<DictRequest> request = new Request<>();
			request.setData(dictRequest);
			Response<List<DictResponse>> response = sccDictClient.getDict(request);
			dictMap = new LinkedHashMap<>();
			for (DictResponse dict : response.getData()) {
				dictMap.put(dict.getDictKey(), dict);
			}
			systemMaps.put(systemKey, dictMap);
			dictCache.put(dictType, systemMaps);
			log.debug("Loaded dictionary {} of system {}", dictType, systemKey);
		}
		return dictMap;
	}

	/**
	 * Drops a type, so that its next read comes from the table.
	 */
	public void remove(String dictType) {
		dictCache.remove(dictType);
	}
}
