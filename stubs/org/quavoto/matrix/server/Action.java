// Stand-in for the plugin's backend server: one action, the request's JSON in, the whole reply out.
package org.quavoto.matrix.server;

import com.alibaba.fastjson.JSONObject;

public interface Action {
	JSONObject run(JSONObject req) throws Exception;
}
