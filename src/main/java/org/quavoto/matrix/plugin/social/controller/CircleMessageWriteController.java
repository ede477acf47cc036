/*
 * Posts a new circle dynamic to the server and, once the server accepts it, mirrors it locally
 * before telling the screen. The accepted dynamic takes the server's id and create time and is put
 * at the head of the cached dynamic list. The cached circle's latest-dynamic summary is then
 * updated, and a talk message built from the same content is sent through MsgManager so message
 * views refresh. Each request ends in one listener callback: onAddCircleDynamic with a success
 * flag and error text, or onNetFailed.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddCircleDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddCircleDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class CircleMessageWriteController extends SController {

    public interface ICircleMessageWriteControllerListener {
        void onNetFailed();
        void onAddCircleDynamic(boolean result, String msg);
    }
    private ICircleMessageWriteControllerListener listener = null;
    /**
     * circleId picks the cached Circle whose summary is updated; circleName and circleImg are only
     * copied into the outgoing talk message, whose own circle id comes from the dynamic instead.
     */
    private int circleId = 0;
    private String circleName = "";
    private String circleImg = "";

    public CircleMessageWriteController(ICircleMessageWriteControllerListener listener,int circleId,String circleName,String circleImg) {
        this.listener = listener;
        this.circleId = circleId;
        this.circleName = circleName;
        this.circleImg = circleImg;
    }

    /**
     * The passed dynamic is mutated in place and stored in the shared cache list, so the caller's
     * object becomes the cached entry once the request succeeds.
     */
    public void addCircleDynamic(final CircleDynamic circleDynamic) {
        AddCircleDynamicRequest request = new AddCircleDynamicRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleDynamic(circleDynamic);
        NetManager.i().postMsgWithAsync(request, new NRL<AddCircleDynamicResponse>(AddCircleDynamicResponse.class) {
            @Override
            public void onReceive(AddCircleDynamicResponse response) {
                // Local updates need both code 200 and an echoed dynamic; a 200 with no dynamic
                // body still reports success to the listener below.
                if (response.getRespCode() == 200) {
                    if (response.getCircleDynamic() != null) {
                        // Copying the server id and time onto the caller's object lets the cached
                        // list entry, the circle summary and the talk message all carry the
                        // server's values.
                        circleDynamic.setId(response.getCircleDynamic().getId());
                        circleDynamic.setCreateTime(response.getCircleDynamic().getCreateTime());
                        //add circle dynamic list immediately
                        ArrayList<CircleDynamic> circleDynamicList = CacheManager.instance().getmCircleDynamicList();
                        // When no list is cached yet, a new one is created and registered, so
                        // later readers of CacheManager see the entry added below.
                        if (circleDynamicList == null) {
                            circleDynamicList = new ArrayList<CircleDynamic>();
                            CacheManager.instance().setmCircleDynamicList(circleDynamicList);
                        }
                        // Index 0 keeps the newest dynamic first in the list.
                        circleDynamicList.add(0, circleDynamic);
                        // If the circle is not in the app cache, its summary update is skipped but
                        // the talk message is still built and sent.
                        Circle cir = AppCacheManager.instance().getCircleByCircleIdWithNoExpire(circleId);
                        if (cir != null) {
                            Circle.Dynamic dy = cir.getDynamic();
                            if (dy == null) {
                                // A freshly created Dynamic is set on the circle and filled in below.
                                dy = new Circle.Dynamic();
                                cir.setDynamic(dy);
                            }
                            dy.setContent(circleDynamic.getContent());
                            // The create time is in milliseconds and is turned into hour-minute
                            // text by MixHelper for display on the circle summary.
                            long cmillisencond = circleDynamic.getCreateTime();
                            String hourminutetime = MixHelper.paserMilTimeToHMS(cmillisencond);
                            dy.setCreatetime(hourminutetime);
                            // Clearing the url first means a text-only post does not keep the
                            // photo of an earlier dynamic; with photos, only the first one is
                            // shown.
                            dy.setUrl("");
                            if (circleDynamic.getPhotos() != null && circleDynamic.getPhotos().size() != 0) {
                                dy.setUrl(circleDynamic.getPhotos().get(0));
                            }
                        }

                        // The talk message body is this small object (id, text, first photo)
                        // serialized to JSON.
                        MessageTalk.Type_circleMes circleMes=new MessageTalk.Type_circleMes();
                        circleMes.setId(circleDynamic.getId());
                        circleMes.setMessage(circleDynamic.getContent());
                        if(circleDynamic.getPhotos()!=null&&circleDynamic.getPhotos().size()!=0){
                            circleMes.setUrl(circleDynamic.getPhotos().get(0));
                        }
                        //build messageTalk
                        String msgCont="";
                        try {
                            msgCont= JSON.toJSONString(circleMes);
                        }catch (Exception e){
                            LOGE(MyBaseLog.Source.Position1()+e.toString());
                        }

                        MessageTalk msg=new MessageTalk();

                        msg.setId(0);
                        msg.setMessage(msgCont);
                        msg.setTime(circleDynamic.getCreateTime());
                        // CacheManager's user is dereferenced four times with no null check, so a
                        // current user must be cached before a post succeeds.
                        msg.setFromSkyId(CacheManager.instance().getUser().getSkyId());
                        msg.setNickName(CacheManager.instance().getUser().getNickName());
                        msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
                        msg.setSex(CacheManager.instance().getUser().getSex());
                        msg.setAddress("");
                        msg.setLatitude(circleDynamic.getLatitude());
                        msg.setLongitude(circleDynamic.getLongitude());
                        msg.setType(5);
                        msg.setMsgType(1);
                        msg.setCircleId(circleDynamic.getCircleId());
                        msg.setCircleImg(circleImg);
                        msg.setCircleName(circleName);
                        msg.setSendType(0);

                        // DBResultCallback carries msg and reports the store result; on success
                        // two observables are fired so the talk list and the message head count
                        // refresh.
                        MsgManager.getInstance().sendMessage(msg, new DBResultCallback(msg,new DBResultCallback.IDBResultCallback() {
                            @Override
                            public void onResult(boolean success, MyMessageImp msgImp, EventCode.MyErrorCode errorCode) {
                                if(success) {
                                    ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_TALK_WITH_LOCAL_CHANGED);
                                    ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
                                    // Only a MessageTalk result is put in the temporary talk
                                    // cache; other message kinds are ignored here.
                                    if(msgImp instanceof  MessageTalk){
                                        MessageTalk talk = (MessageTalk)msgImp;
                                        CacheManager.instance().setmMesTalkListTemp(talk);
                                    }
                                }else{
                                    // A failed store is only logged with its error code; the
                                    // screen's listener is not told about it.
                                    AppCommonInfo.LOGW(MyBaseLog.Source.Position1()+" arg2 = "+errorCode);
                                }
                            }

                            @Override
                            public void onActivte(int status, MyMessageImp msgImp) {

                            }

                        }));
                    }
                }
                // The listener hears about every server response, not only successes; the flag is
                // code == 200 and the text is SocialConstants' message for that code.
                if(listener!=null){
                    listener.onAddCircleDynamic(response.getRespCode()==200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // After destroy, a pending response still updates the caches and sends the talk message,
        // but no longer reaches the screen.
        listener = null;
    }
}
