package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/*
{
    "status": 1,
    "extra": {
    "desc":1
},
    "actioninfo": {
    "actioncode": 1,
            "actioninfo": "ok",
            "p": {}
}
}*/

public class KtvRegResponse extends BeanResponse {
}
