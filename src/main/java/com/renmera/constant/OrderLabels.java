/*
 * Holds shared label arrays for order status and complaint options, looked up by array index.
 */
package com.renmera.constant;

public class OrderLabels {
	/**
	 * 订单的状态
	 */
	public final static String[] statusLabels = { "等待接单", "司机已确认", "已取消",
			"超时关闭", "司机已就位", "司机已开车", "完成代驾" };

	public final static String[] complaintLabels = { "乱收费", "态度差", "技术差",
			"满意", "推荐" };
}
