// Stand-in for the host program's request channel: posts a request as JSON and returns the parsed reply.
package org.quavoto.matrix.container.common.feature;

public interface IPostJsonMessage {

	<T> T postJsonString(Object request, String url, Class<T> responseType);

	void reportUerLog(String[] log);
}
