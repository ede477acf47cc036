package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getmyktvevaluations".
 */
@MessageAnnotation(action = "getmyktvevaluations")
public class MyCommentNightRequest extends SessionPageRequest {
}
