/*
 * Sends spreadsheets to the client and reads uploaded ones, all through static methods. download
 * and downloadTemplate both set an attachment header through setAttachment before writing the
 * body, and importExcel reads an upload synchronously into model objects. Each IOException is
 * logged and rethrown as a BizException: SYSTEM_ERROR when sending fails, PARAM_ILLEGAL when an
 * upload cannot be read.
 */
package com.lanlera.admin.excel;

import com.alibaba.excel.EasyExcel;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.util.StreamUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spreadsheet export, template download and import, with the models' @ExcelProperty heads.
 */
public class ExcelUtil {

	private static final Logger log = LoggerFactory.getLogger(ExcelUtil.class);

	/**
	 * Writes the rows as the xlsx attachment filename.xlsx, leaving out the excluded fields.
	 */
	public static <T> void download(String filename, HttpServletResponse response, Class<T> clazz, List<T> data,
			List<String> excludeColumnFiledNames) {
		try {
			// Headers go first because the response can be committed as soon as the body starts to
			// be written.
			setAttachment(response, filename + ".xlsx");
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			// The excluded names are field names, not head titles; the sheet takes the same name
			// as the file.
			EasyExcel.write(response.getOutputStream(), clazz).excludeColumnFieldNames(excludeColumnFiledNames)
					.sheet(filename).doWrite(data);
		} catch (IOException e) {
			log.error("Export of {} failed", filename, e);
			throw new BizException(CommonReturnCode.SYSTEM_ERROR);
		}
	}

	/**
	 * Sends the template file at path, a Spring resource location such as classpath:template/X.xls.
	 */
	public static void downloadTemplate(String path, HttpServletResponse response) {
		// DefaultResourceLoader understands classpath: and URL locations, and looks a path with
		// neither up on the classpath.
		Resource resource = new DefaultResourceLoader().getResource(path);
		// A missing template is refused before any header is set, so the client gets an error
		// answer rather than an empty file.
		if (!resource.exists()) {
			throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
		}
		try (InputStream in = resource.getInputStream()) {
			setAttachment(response, resource.getFilename());
			response.setContentType("application/vnd.ms-excel");
			StreamUtils.copy(in, response.getOutputStream());
		} catch (IOException e) {
			log.error("Template {} could not be sent", path, e);
			throw new BizException(CommonReturnCode.SYSTEM_ERROR);
		}
	}

	/**
	 * Reads sheet sheetNo after headRowNumber head rows into the model, matching columns by head.
	 */
	public static <T> List<T> importExcel(MultipartFile file, int sheetNo, int headRowNumber, Class<T> clazz) {
		try (InputStream in = file.getInputStream()) {
			// doReadSync holds every row in memory at once; sheetNo counts from 0, and
			// headRowNumber 1 makes only the first row a head.
			return EasyExcel.read(in).head(clazz).sheet(sheetNo).headRowNumber(headRowNumber).doReadSync();
		} catch (IOException e) {
			log.error("Import of {} failed", file.getOriginalFilename(), e);
			// A read failure is taken as a bad upload, hence PARAM_ILLEGAL rather than
			// SYSTEM_ERROR.
			throw new BizException(CommonReturnCode.PARAM_ILLEGAL);
		}
	}

	private static void setAttachment(HttpServletResponse response, String filename) throws IOException {
		// URLEncoder turns spaces into +, which the filename* form does not read as a space, so
		// they become %20; e.g. "Role list.xlsx" is sent as Role%20list.xlsx.
		String encoded = URLEncoder.encode(filename, StandardCharsets.UTF_8.name()).replace("+", "%20");
		response.setHeader("Content-Disposition", "attachment;filename*=utf-8''" + encoded);
	}
}
