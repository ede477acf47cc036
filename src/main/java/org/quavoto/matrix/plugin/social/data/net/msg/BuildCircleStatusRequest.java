package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *创建圈子前的状态检查
 * 
 */
@MessageAnnotation(action = "buildcirclestatus")
public class BuildCircleStatusRequest extends SessionRequest {

}
