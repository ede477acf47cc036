// Stand-in for the host program's plugin API: the one global feature registry.
package com.skymobi.plugin.api.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.skymobi.plugin.api.IFeatureRegistry;

public class FeatureRegistryHolder {

	private static final IFeatureRegistry REGISTRY = new IFeatureRegistry() {

		private final Map<Object, Object> features = Collections.synchronizedMap(new HashMap<Object, Object>());

		@Override
		public void registerFeature(Object key, Object feature) {
			features.put(key, feature);
		}

		@Override
		public Object queryFeature(Object key) {
			return features.get(key);
		}
	};

	public static IFeatureRegistry getFeatureRegisry() {
		return REGISTRY;
	}
}
