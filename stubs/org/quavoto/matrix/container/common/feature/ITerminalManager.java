// Stand-in for the host program's device/app information service.
package org.quavoto.matrix.container.common.feature;

import org.quavoto.matrix.container.common.msg.TerminalInfo;

public interface ITerminalManager {

	TerminalInfo getTerminalInfo();
}
