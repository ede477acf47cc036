/*
 * Creates an activity on the server, and once the server accepts it, updates local state to match.
 * The new activity is inserted at the front of the cached activity list, and when it is bound to a
 * circle, an announcement message is sent to that circle. refresh builds both the upload request
 * and a local ActDetailSingle from the same inputs plus the cached user profile; the reply then
 * completes the local object with the id and name the server assigned. refreshCouponType loads
 * coupon types into a field read by getCouponTypeList. Results go to the IActCreateController
 * listener, which onDestroy clears together with the MES_CRATE_ACT_SELECT_ADD_OK_2 subscription
 * made in onCreate.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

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
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSBindCircle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;

@SuppressWarnings("unused")
public class ActCreateController extends SController {

	private static final String TAG = "ActCreateController ";

	/**
	 * onRefresh reports refresh, onGetCouponType reports refreshCouponType, onNetFailed reports a
	 * failed refresh, and onGetActAddress reports each address notification.
	 */
	public interface IActCreateController {
		void onRefresh(boolean b, String toastString);

		void onNetFailed();

		void onGetCouponType(boolean b, String toastString);

        void onGetActAddress();
	}

	// Interface
	private IActCreateController mListener = null;

	/**
	 * Null until the first successful refreshCouponType reply; a failed reply keeps the previous
	 * list.
	 */
	private ArrayList<GetCouponTypeResponse.OutPut> mCouponTypeList = null;


    // DataObserver
    private DataSetObserver mNotifyGetAddress = null;

	// Function Construction
	public ActCreateController(IActCreateController l) {
		super();
		mListener = l;
	}

	// Function Life
	@Override
	public void onCreate() {
        mNotifyGetAddress = new DataSetObserver() { // Observer
            @Override
            public void onChanged() {

                if (mListener != null) {
                    mListener.onGetActAddress();
                }
            }
        };
        // The observer is stored so onDestroy can unregister the same instance. The notification
        // name differs from the one ActCreateAdd_selectPlaceController uses.
        ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_2, mNotifyGetAddress);
    }

	@Override
	public void onDestroy() {
        // Unregisters before clearing the field, because the stored reference is needed to
        // identify the observer.
        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_2, mNotifyGetAddress);
        mListener = null;
        mNotifyGetAddress = null;
	}

	// 获取优惠券类型
	public ArrayList<GetCouponTypeResponse.OutPut> getCouponTypeList() {
		// May be null. Each successful reply replaces the field, so callers see a newer list only
		// by calling this again.
		return mCouponTypeList;
	}

	// Senc Message

	public void refresh(int target, int type, int isAudit, String date,
			String actLocale, double lon, double lat, long place,
			String actImg, String actDescribe, long promoterSkyId,
			String actName, int actNum, float bljr, float coupons,boolean bShenHe,long circleId, String circleUrl,String circleName, final int actype) {
        LOGD("ActCreateController refresh START");
		// Account id and session come from PrefManager, while the promoter shown on the local copy
		// below comes from the cached user profile.
		ActCreateUploadRequest request = new ActCreateUploadRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		//target 官方活动 = 0  活动 = 1
		request.setTarget(target);

		request.setTypeid(type);
		request.setActivitycost(isAudit);
		request.setStarttime(date);
		request.setActivitylocale(actLocale);
		request.setLongitude(lon);
		request.setLatitude(lat);
		request.setPlaceid(place);
		request.setActivityimg(actImg);
		request.setActivityexplain(actDescribe);
		request.setPromoterskyid(promoterSkyId);
		request.setActivityname(actName);

		request.setActivictynum(actNum == 0?100000:actNum);
		request.setPrice(bljr);
		request.setCoupon(coupons);
        request.setCircleid(circleId);


		// Only target 0 takes the value from bShenHe (true sends 0, false sends 1); any other
		// target sends 0.
		if(target == 0) {//官方活动
			//0 通过  1 不通过 后台
			request.setIsaudit(bShenHe?0:1);
		} else {//活动
			//活动创建没有审核流程
			request.setIsaudit(0);
		}

		// Local copy of the new activity, final so the reply callback can finish it. It is built
		// before the upload and used only if the server answers 200.
		final ActDetailSingle actE = new ActDetailSingle();
		actE.setTarget(target);
		actE.setTypeid(type);
		actE.setActivitycost(isAudit);
		actE.setStarttime(date);
		actE.setActivitylocale(actLocale);
		actE.setLongitude(lon);
		actE.setLatitude(lat);
		actE.setPlaceid(place);
		actE.setActivityimg(actImg);
		actE.setActivityexplain(actDescribe);

		//电影票剩余人数 + 1 显示成为总数
		actE.setActivictynum(actNum == 0?100000:actNum + 1);

		actE.setPromotershead(CacheManager.instance().getUser().getHeadUrl());
		actE.setPromoterskyid(CacheManager.instance().getUser().getSkyId());
		actE.setPromotersname(CacheManager.instance().getUser().getNickName());
		actE.setSex(CacheManager.instance().getUser().getSex());
		actE.setAge(MixHelper.getAgeForInt(CacheManager.instance().getUser().getBirthday()));
		actE.setLooknum(10);//设置 默认显示的浏览量

		actE.setDistance(0.0);
		actE.setPrice(bljr);
		actE.setCoupon(coupons);
        actE.setAuth(CacheManager.instance().getUser().getAuth());
        actE.setComevaluation(CacheManager.instance().getUser().getComevaluation());
        // Only a positive circleId is attached, and the bound circle carries just its id, not the
        // url or name.
        if(circleId > 0) {//绑定圈子信息
            ActDSBindCircle newCir = new ActDSBindCircle();
            newCir.setCircleid(circleId);
            actE.setBindCircle(newCir);
        }

		// Everything after this call runs in the reply callback, so refresh returns before the
		// activity exists on the server.
		NetManager.i().postMsgWithAsync(request,
				new NRL<ActCreateUploadResponse>(ActCreateUploadResponse.class) {
					@Override
					public void onReceive(ActCreateUploadResponse response) {
						if (response.getRespCode() == 200) {
                            //处理活动实例
							actE.setActivityid(response.getActivityid());
							actE.setActivityname(response.getActivityname());
							AppCommonInfo.LOGW("----------distance = " + actE.getDistance());

							//刷新 活动缓存数据
							ArrayList<ActDetailSingle> actList = AppCacheManager.instance().getmActDetailSingleList();
							// When the cache holds no list, the new activity is not cached at all;
							// otherwise it becomes the first entry.
							if(actList != null)
								actList.add(0,actE);

                            //处理下圈子活动分享
                            //当前所属圈子
                            long cirId = circleId;
                            //发布成功
                            long actId = response.getActivityid();
                            // The circle announcement is sent only when the activity is bound to a
                            // circle and the server returned a positive id.
                            if(cirId > 0 && actId > 0) {
                                MessageTalk.Type_actCreateMes map = new MessageTalk.Type_actCreateMes();
                                map.setId(actId);
                                map.setUrl(actE.getActivityimg());
                                map.setName(actE.getActivityname());
                                map.setAddress(actE.getActivitylocale());
                                map.setTime(actE.getStarttime());
                                //图文、音乐、电影……
                                map.setActivityType(actype);
                                // If JSON serialisation throws, the error is logged and the
                                // message is still sent with an empty body.
                                String msgCont = "";
                                try{
                                    msgCont = JSON.toJSONString(map);
                                }catch (Exception e){
                                    LOGE(MyBaseLog.Source.Position1() + e.toString());
                                }

                                // Id 0 and the send time are set locally. Sender name, avatar, sex
                                // and position are copied from the cached user, while the circle
                                // image and name come from the refresh arguments.
                                MessageTalk msg = new MessageTalk();
                                msg.setId(0);
                                msg.setMessage(msgCont);
                                msg.setTime(System.currentTimeMillis());
                                msg.setFromSkyId(CacheManager.instance().getUser().getSkyId());
                                msg.setNickName(CacheManager.instance().getUser().getNickName());
                                msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
                                msg.setSex(CacheManager.instance().getUser().getSex());
                                msg.setAddress("");
                                msg.setLatitude(CacheManager.instance().getUser().getLatitude());
                                msg.setLongitude(CacheManager.instance().getUser().getLongitude());
                                msg.setType(8);
                                msg.setMsgType(1);
                                msg.setCircleId(cirId);
                                msg.setCircleImg(circleUrl);
                                msg.setCircleName(circleName);
                                msg.setSendType(0);
                                //发送圈子信息
                                MsgManager.getInstance().sendMessage(msg,new DBResultCallback(msg,
                                        new DBResultCallback.IDBResultCallback() {
                                            @Override
                                            public void onActivte(int arg0, MyMessageImp arg1) {

                                            }

                                            @Override
                                            public void onResult(boolean arg0,
                                                                 MyMessageImp arg1, EventCode.MyErrorCode arg2) {
                                                // On success, two notifications signal that local
                                                // talk data and the message head count changed, and
                                                // the returned message is kept as the temporary talk
                                                // entry if it is a MessageTalk. On failure, only the
                                                // error code is logged.
                                                if (arg0) {
                                                    ObservableManager
                                                            .i()
                                                            .notifyChanged(
                                                                    ObservableManager.ObservableName.MES_TALK_WITH_LOCAL_CHANGED);
                                                    ObservableManager
                                                            .i()
                                                            .notifyChanged(
                                                                    ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
                                                    if(arg1 instanceof MessageTalk) {
                                                        MessageTalk new_name = (MessageTalk)arg1;
                                                        CacheManager.instance().setmMesTalkListTemp(new_name);
                                                    }
                                                } else {
                                                    AppCommonInfo.LOGW(MyBaseLog.Source.Position1() + " arg2 = " + arg2);
                                                }
                                            }
                                        }));
                            }
						}
                        // The listener is told for every reply code, after any circle message has
                        // been handed to MsgManager.
                        if (mListener != null) {
                            mListener.onRefresh(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response.getRespCode()));
                        }
					}

					@Override
					public void onNetFailed() {
                        if (mListener != null) {
                            mListener.onNetFailed();
                        }
					}
				});
	}

	/**
	 * needCackBack decides whether the listener hears about this load; with false, the list is
	 * refreshed silently.
	 */
	public void refreshCouponType(final boolean needCackBack) {
		GetCouponTypeRequest request = new GetCouponTypeRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().setType(11);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetCouponTypeResponse>(GetCouponTypeResponse.class) {
					@Override
					public void onReceive(GetCouponTypeResponse response) {
						if (response.getRespCode() == 200) {
							mCouponTypeList = response.getCouponList();
						}
						if (needCackBack && mListener != null) {
							mListener.onGetCouponType(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						if (needCackBack && mListener != null) {
							// A network failure is reported as a failure with a single-space
							// message instead of a looked-up error text.
							mListener.onGetCouponType(false," ");
						}
					}
				});
	}

}
