/*
 * Binds the lanlera.system settings once, when Spring builds this component, into a static
 * SystemConfig that static callers read through getSystemConfig. Before that it is null;
 * afterwards it is never null, but name and i18nConfig stay null when nothing is configured under
 * the prefix.
 */
package com.lanlera.client.system;

import java.util.Map;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * The settings of this system under lanlera.system: its name and, per language, the
 * translations of menu titles.
 */
@Component
public class SystemUtil {

	private static SystemConfig systemConfig;

	public SystemUtil(Environment environment) {
		// Binder accepts relaxed names, so lanlera.system.i18n-config.menu.en.Home lands in
		// i18nConfig.menu under "en" and "Home"; with nothing bound, orElseGet supplies an empty
		// SystemConfig.
		systemConfig = Binder.get(environment).bind("lanlera.system", SystemConfig.class).orElseGet(SystemConfig::new);
	}

	public static SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public static class SystemConfig {

		private String name;

		private I18nConfig i18nConfig;

		public String getName() {
			return name;
		}

		public I18nConfig getI18nConfig() {
			return i18nConfig;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setI18nConfig(I18nConfig i18nConfig) {
			this.i18nConfig = i18nConfig;
		}
	}

	public static class I18nConfig {

		/**
		 * language -> (menu title -> translated title)
		 */
		private Map<String, Map<String, String>> menu;

		public Map<String, Map<String, String>> getMenu() {
			return menu;
		}

		public void setMenu(Map<String, Map<String, String>> menu) {
			this.menu = menu;
		}
	}
}
