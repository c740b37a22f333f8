/*
 * Enumerates three list-page kinds, each carrying a fixed display label returned by getLabel.
 */
package com.renmera.constant;

public enum ListPageType {
	DR_LIST("司机列表"),
	DR_Map("司机地图"),
	ORDER_LIST("订单列表订单");
	
	private final String label;
	
	private ListPageType(String label) {
		this.label = label;
	}


	public String getLabel() {
		return label;
	}

}
