/*
 * Test bean mirroring md_item's four columns for reflection-based row mapping; id is a primitive
 * int, so the mapper must wrap its type before reading.
 */
package com.ralvevex.modeldriven;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A row of md_item, as a caller's bean
 */
public class Item {

	private int id;

	/**
	 * Stays as is when the mapped name column is NULL.
	 */
	private String name = "unnamed";

	private BigDecimal price;

	private Date created;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

}
