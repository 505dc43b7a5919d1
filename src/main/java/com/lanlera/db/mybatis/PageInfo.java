package com.lanlera.db.mybatis;

/**
 * Paging of a list request, bound from the page and pageSize request parameters.
 */
public class PageInfo {

	private int page = 1;

	private int pageSize = 10;

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
