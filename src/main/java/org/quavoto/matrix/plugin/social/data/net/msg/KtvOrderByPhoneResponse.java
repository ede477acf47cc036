package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * description:预定再ktvstar
 */

/**
 *
 {
 "actioncode": 1,
 "actioninfo": "ok",
 "p": {}
 }
 */

public class KtvOrderByPhoneResponse extends BeanResponse {
}
