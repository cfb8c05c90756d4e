/*
 * Keeps the HashMap given to initProductID by reference, so later changes to the caller's map show
 * here; it is null until that call.
 */
package com.brinevia.dragonlib.common;

import java.util.HashMap;

/**
 * The product id to product name map of pay.properties.
 */
public class ProductIdMap {

	private HashMap<String, String> productMap = null;

	public void initProductID(HashMap<String, String> productMap) {
		this.productMap = productMap;
	}
}
