/*
 * Holds paging and ordering values bound by name in MapperProvider's LIMIT and ORDER BY nodes;
 * @JsonIgnore keeps them out of Jackson output.
 */
package net.zenraro.jsl.mybatis;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class BaseEntity {
    @JsonIgnore
	private int pageSize_;
    @JsonIgnore
	private int pageStart_;
    @JsonIgnore
	private int pageNo_;
    @JsonIgnore
	private String orderClause_;

	public int getPageStart_() {
		return pageStart_;
	}

	public void setPageStart_(int pageStart_) {
		this.pageStart_ = pageStart_;
	}

	public int getPageSize_() {
		return pageSize_;
	}

	public void setPageSize_(int pageSize_) {
		this.pageSize_ = pageSize_;
		// The offset is recomputed here and in setPageNo_, so size and page may be set in either
		// order: page 3 with size 20 gives (3 - 1) * 20 = 40.
		if (this.pageNo_ > 0) {
			this.pageStart_ = (this.pageNo_ - 1) * pageSize_;
		}
	}

	public String getOrderClause_() {
		return orderClause_;
	}

	public void setOrderClause_(String orderClause_) {
		this.orderClause_ = orderClause_;
	}

	public int getPageNo_() {
		return pageNo_;
	}

	public void setPageNo_(int pageNo_) {
		this.pageNo_ = pageNo_;
		this.pageStart_ = (pageNo_ - 1) * this.pageSize_;
	}

}
