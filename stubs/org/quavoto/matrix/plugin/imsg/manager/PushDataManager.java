// Stand-in for the IM plugin's push-text helper: "S:to:from:name:text" / "C:from:circle_id:name:text" and short labels per content type.
package org.quavoto.matrix.plugin.imsg.manager;

import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;

public class PushDataManager {
	public static String getToPushData(MyMessageImp m, long mySkyId) {
		String name = m.getSendNickName() == null ? "" : m.getSendNickName().replace(":", " ");
		String text = formartContentCom(m.getContentType(), m.getContent()).replace(":", " ");
		return m.getMsgType() == 1 ? "C:" + m.getSendSkyId() + ":circle_" + m.getTalkWithId() + ":" + name + ":" + text
				: "S:" + mySkyId + ":" + m.getSendSkyId() + ":" + name + ":" + text;
	}

	public static String formartContentCom(int contentType, String content) {
		switch (contentType) {
		case 1:
		case 2:
			return "[图片]";
		case 3:
			return "[位置]";
		case 4:
			return "[语音]";
		case 5:
			return "[圈子动态]";
		case 8:
			return "[活动]";
		default:
			return content == null ? "" : content;
		}
	}
}
