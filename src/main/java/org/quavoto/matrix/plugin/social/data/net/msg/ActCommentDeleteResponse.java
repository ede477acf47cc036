/*
 * Response type with no fields beyond those BeanResponse provides.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class ActCommentDeleteResponse extends BeanResponse {

}
