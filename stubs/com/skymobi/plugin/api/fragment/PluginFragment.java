// Stand-in for the host program's plugin API: base class of the plugin's screens.
package com.skymobi.plugin.api.fragment;

import android.support.v4.app.Fragment;

public class PluginFragment extends Fragment {
}
