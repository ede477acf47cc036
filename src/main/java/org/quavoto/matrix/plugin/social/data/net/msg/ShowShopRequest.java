package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 商城是否显示
 *
 */
@MessageAnnotation(action = "getshowshop")
public class ShowShopRequest extends SessionRequest  {

}
