/*
 * Runs the base application start-up, then sets the shared constants to app type 2, this package
 * name and the china market, and registers a collector agent with the application context.
 */
package com.melrodor.android360cn;

import com.brivelor.cloud.cncollector.CnAgent;
import com.melrodor.android360.AlriZaConstants;

public class AlriZa360App extends com.melrodor.android360.AlriZa360App {

	@Override
	public void onCreate() {
		super.onCreate();
		AlriZaConstants.APP_TYPE=2;
		AlriZaConstants.PACKAGE_NAME = "com.melrodor.android360cn";
		AlriZaConstants.MARKET = "china";

		CnAgent.register(getApplicationContext());

	}


}
