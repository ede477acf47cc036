/*
 * Response bean holding a list of LabelList entries. The list is null until set, and the getter
 * hands back the stored list rather than a copy.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LabelList;

/**
 * description:返回ktv标签备用
 */

public class KtvLabelResponse extends BeanResponse {

    private ArrayList<LabelList> labelList;

    public ArrayList<LabelList> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<LabelList> labelList) {
        this.labelList = labelList;
    }
}
