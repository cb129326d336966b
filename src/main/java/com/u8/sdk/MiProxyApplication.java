/*
 * Empty proxy-application listener: every lifecycle hook (attach, create, configuration change,
 * terminate) is accepted and does nothing for this channel.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

public class MiProxyApplication implements IApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context base) {

	}

	@Override
	public void onProxyCreate() {

	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyTerminate() {

	}

}
