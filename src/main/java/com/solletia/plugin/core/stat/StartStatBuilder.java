/*
 * Wraps a StartStatParam created in the constructor; each setter writes straight into it, the
 * offline flag as 1 or 0, and getStartParam returns that same live object.
 */
package com.solletia.plugin.core.stat;

import com.solletia.plugin.core.api.mapping.params.StartStatParam;

/**
 * 开始播放时的统计数据的建造者
 */
public final class StartStatBuilder {
	
	public final StartStatParam getStartParam() {
		return startParam;
	}
	public final void setNetworkType(int networkType) {
		startParam.setNetworkType(networkType);
	}
	public final void setOffline(boolean offline) {
		startParam.setOffline((offline)?1: 0);
	}
	public final void setBatteryStatus(int batteryStatus) {
		startParam.setBatteryStatus(batteryStatus);
	}
	private StartStatParam startParam;
	
	public StartStatBuilder() {
		startParam = new StartStatParam();
	}
}
