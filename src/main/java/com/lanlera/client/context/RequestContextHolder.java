package com.lanlera.client.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of the request a thread is serving: values such as the signed-in user, the
 * request's language and whether its change went to audit. It is cleared after each request.
 */
public class RequestContextHolder {

	private static final ThreadLocal<RequestContext> CONTEXT = ThreadLocal.withInitial(RequestContext::new);

	public static RequestContext getContext() {
		return CONTEXT.get();
	}

	public static void clearContext() {
		CONTEXT.remove();
	}

	public static class RequestContext {

		private final Map<String, Object> values = new HashMap<>();

		private String language;

		private boolean audit;

		@SuppressWarnings("unchecked")
		public <T> T get(String key) {
			return (T) values.get(key);
		}

		public void put(String key, Object value) {
			values.put(key, value);
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public boolean isAudit() {
			return audit;
		}

		public void setAudit(boolean audit) {
			this.audit = audit;
		}
	}
}
