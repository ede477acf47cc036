package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description:ktv标签
 */

@MessageAnnotation(action = "getktvlabel")
public class KtvLabelRequest extends SessionRequest {
}
