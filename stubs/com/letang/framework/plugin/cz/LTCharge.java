/*
 * Stand-in for the charge plug-in host: it holds the host activity the billing wrappers use.
 */
package com.letang.framework.plugin.cz;

import android.app.Activity;

public class LTCharge {

	public static Activity hostActivity;
}
