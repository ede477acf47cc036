// Stand-in for the host program's plugin API: marks a single-instance hosting activity.
package com.skymobi.plugin.api.activity;

public interface ISingleInstance {
}
