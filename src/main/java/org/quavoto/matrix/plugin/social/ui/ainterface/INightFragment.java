/*
 * Declares one callback that takes a Ktv for a location search.
 */
package org.quavoto.matrix.plugin.social.ui.ainterface;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public interface INightFragment {

    void searchLocation(Ktv ktv);

}
