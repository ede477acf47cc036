/*
 * Backs a circle's settings screen: a per-circle mute flag kept as a list of int ids through
 * CacheDAO, a lazily loaded copy of the circle from AppCacheManager, and server calls to refresh,
 * change photos, change the cover and quit. Each server call reports to the listener, and
 * successful cover and quit calls patch mCircle in place. getCircle also publishes mCircle as
 * AppCacheManager's current detail circle, which onDestroy clears again.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CirclePhotosUpdateRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CirclePhotosUpdateResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.QuitCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.QuitCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleCoverRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleCoverResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;

public class CircleSetController extends SController {

    public interface ICircleSetControllerListener{
        void onNetFailed();
        void onRefreshCircle(boolean result, String msg);
        void onRefreshCircleNetFailed();
        void onUpdateCirclePhotos(boolean result, String msg, String url, int opt);
        void onUpDateCircleCoverPic(boolean result, String msg, String url);
        void onDelPhoto(boolean result, String msg, ArrayList<String> urls);
        void onQuitCircle(boolean result, String msg);
    }

    public static final String TAG = "CircleSetController ";
    private ICircleSetControllerListener mListener = null;
    private long mCircleId = 0;
    private Circle mCircle = null;


    public CircleSetController(ICircleSetControllerListener listener, long circleId) {
        mListener = listener;
        mCircleId = circleId;
    }

    /**
     * Scans the stored mute list for this circle's id; a null or empty list means not muted.
     */
    public boolean isMessageOff() {
        ArrayList<Integer> circleMessageOffList=CacheDAO.instance().getCircleMessageOff();
        if(circleMessageOffList==null||circleMessageOffList.size()==0){
            return false;
        }
        for(int i=0;i<circleMessageOffList.size();i++) {
            // The long circle id is narrowed to int and compared with each unboxed Integer,
            // matching the int ids written by setMessageOff.
            if ((int)mCircleId==circleMessageOffList.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the stored list, appends this id and writes the whole list back; the id is appended
     * without checking whether it is already present.
     */
    public void setMessageOff() {
        ArrayList<Integer> circleMessageOffList = new ArrayList<Integer>();
        // Building a new list keeps the call from changing whichever list object CacheDAO returned
        // before the write-back.
        if(CacheDAO.instance().getCircleMessageOff()!=null) {
            circleMessageOffList.addAll(CacheDAO.instance().getCircleMessageOff());
        }
        circleMessageOffList.add((int)mCircleId);
        CacheDAO.instance().setCircleMessageOff(circleMessageOffList);
    }

    public void setMessageOn() {
        ArrayList<Integer> circleMessageOffList=new ArrayList<Integer>();
        if(CacheDAO.instance().getCircleMessageOff()!=null){
            circleMessageOffList.addAll(CacheDAO.instance().getCircleMessageOff());
        }
        // Only the first matching entry is removed because of the break; the remaining list is
        // written back even when no match was found.
        for (int i = 0; i < circleMessageOffList.size(); i++) {
            if ((int)mCircleId==circleMessageOffList.get(i)) {
                circleMessageOffList.remove(i);
                break;
            }
        }
        CacheDAO.instance().setCircleMessageOff(circleMessageOffList);
    }

    /**
     * Uses the no-expire lookup, so an old cached entry is still returned; the result may be null.
     */
    private Circle getCircleIn(){
        Circle circle = AppCacheManager.instance().getCircleByCircleIdWithNoExpire(mCircleId);
        return circle;
    }

    /**
     * Loads mCircle once and reuses it; if the lookup gave null, the next call tries again. Every
     * call sets the detail slot, even when mCircle is still null.
     */
    public Circle getCircle() {
        if (mCircle == null) {
            mCircle = getCircleIn();
        }
        AppCacheManager.instance().setmEachCircleDetailSet(mCircle);
        return mCircle;
    }

    public int getCircleId() {
        return (int)mCircleId;
    }

    /**
     * Asks AppCacheManager to fetch the circle, then re-reads the cache on success so mCircle is a
     * fresh object. A false result and a network failure both end in onRefreshCircleNetFailed, so
     * onRefreshCircle is only called with true.
     */
    public void refreshCircle() {
        AppCacheManager.getCircleFromHttp((int)mCircleId, new AppCacheManager.IAppCacheManager() {
            @Override
            public void onRefresh(boolean result, String msg) {
                if(result) {
                    // The fetched circle replaces mCircle with the refreshed copy.
                    mCircle = getCircleIn();
                    if (mListener != null) {
                        mListener.onRefreshCircle(result,msg);
                    }
                }else{
                    if(mListener!=null){
                        mListener.onRefreshCircleNetFailed();
                    }
                }
            }

            @Override
            public void onNetFailed() {
                if (mListener != null) {
                    mListener.onRefreshCircleNetFailed();
                }
            }
        });
    }

    /**
     * Sends a url and an opt code for this circle's photos and echoes both back to the listener so
     * the caller can match the reply; mCircle is not changed here.
     */
    public void updateCirclePhotos(final String url, final int opt) {
        CirclePhotosUpdateRequest request=new CirclePhotosUpdateRequest();
        // Unlike the other requests in this class, the sky id here comes from the cached user
        // rather than PrefManager.
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        CirclePhotosUpdateRequest.INPUT input=request.getInput();
        input.setUrl(url);
        input.setOpt(opt);
        input.setCircleId(mCircleId);
        NetManager.i().postMsgWithAsync(request, new NRL<CirclePhotosUpdateResponse>(CirclePhotosUpdateResponse.class) {
            @Override
            public void onReceive(CirclePhotosUpdateResponse response) {
                response.getRespCode();
                if(mListener!=null){
                    mListener.onUpdateCirclePhotos(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()),url,opt);
                }
            }

            @Override
            public void onNetFailed() {
                if(mListener!=null) {
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * Only url goes to the server; srcUrl is just echoed back to the listener. On code 200 the
     * cover is patched on mCircle only if it has already been loaded.
     */
    public void upDateCircleCoverPic(final String url,final String srcUrl) {
        UpdateCircleCoverRequest request=new UpdateCircleCoverRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setUrl(url);
        request.setCircleId((int)mCircleId);
        NetManager.i().postMsgWithAsync(request, new NRL<UpdateCircleCoverResponse>(UpdateCircleCoverResponse.class) {
            @Override
            public void onReceive(UpdateCircleCoverResponse response) {
                if (response.getRespCode() == 200) {
                    if(mCircle!=null){
                        mCircle.setCover(url);
                    }
                }
                if(mListener!=null)
                    mListener.onUpDateCircleCoverPic(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()),srcUrl);
            }
            @Override
            public void onNetFailed() {
                if(mListener!=null){
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * On code 200 the loaded circle is marked with join 0, and opt 1 also drops its push tag; the
     * listener gets every response either way.
     */
    public void quitCircle(final int opt) {
        QuitCircleRequest request=new QuitCircleRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setNickName(CacheManager.instance().getUser().getNickName());
        request.setCircleId((int)mCircleId);
        request.setOpt(opt);
        NetManager.i().postMsgWithAsync(request, new NRL<QuitCircleResponse>(QuitCircleResponse.class) {
            @Override
            public void onReceive(QuitCircleResponse response) {
                if (response.getRespCode() == 200) {
                    if(mCircle!=null) {
                        mCircle.setJoin(0);
                    }
                    if(opt==1){
                        //=1,从百度推送中移除该circle
                        ArrayList<Long> delTags=new ArrayList<Long>();
                        // The tag list holds the raw circle id as a Long.
                        delTags.add(mCircleId);
                        BaiDuPushUtil.deleteTags(delTags);
                    }
                }
                if(mListener!=null)
                    mListener.onQuitCircle(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()));
            }
            @Override
            public void onNetFailed() {
                if(mListener!=null){
                    mListener.onNetFailed();
                }
            }
        });

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Clears the listener and the detail slot that getCircle filled, so AppCacheManager stops
        // pointing at this screen's circle.
        mListener=null;
        AppCacheManager.instance().setmEachCircleDetailSet(null);
    }
}
