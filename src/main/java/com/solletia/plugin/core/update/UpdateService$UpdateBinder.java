package com.solletia.plugin.core.update;

import android.os.Binder;

/**
 * 更新下载服务
 */
public class UpdateService$UpdateBinder extends Binder {
	
	final UpdateService service;
	
	public UpdateService$UpdateBinder(UpdateService service) {
		super();
		this.service = service;
	}
}
