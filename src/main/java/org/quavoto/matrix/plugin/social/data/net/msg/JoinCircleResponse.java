/*
 * Response bean with no fields of its own, only an explicit public no-argument constructor.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 *  user join circle
 */

public class JoinCircleResponse extends BeanResponse {
    public JoinCircleResponse(){}


}
