// Stand-in for the host program's plugin API: a fragment applies its theme before it is shown.
package com.skymobi.plugin.api.theme;

import android.content.Context;

public interface IDynamicTheme {

	void setTheme(Context ctx);
}
