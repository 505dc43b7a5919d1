package com.lanlera.web.controller;

import org.springframework.beans.factory.annotation.Value;

/**
 * Base of the management controllers.
 */
public abstract class BaseController {

	/**
	 * Location of the import templates (lanlera.templateRootPath), ending with a slash.
	 */
	@Value("${lanlera.templateRootPath}")
	protected String templateRootPath;
}
