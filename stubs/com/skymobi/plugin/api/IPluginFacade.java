// Stand-in for the host program's plugin API: the entry a plugin offers its host.
package com.skymobi.plugin.api;

import com.skymobi.plugin.api.bean.FeatureDescription;

public interface IPluginFacade {

	void initPlugin(IFeatureRegistry featureRegistry);

	String getPluginDescription();

	int getPluginVersion();

	FeatureDescription[] getPluginFeatures();

	FeatureDescription[] getPluginDependences();
}
