/*
 * Loads the user's favourite KTV list and deletes single favourites, passing results to an
 * AllKtvFavorListener. refresh stores the latest list in outputlist, and callers read it through
 * getOutputlist. Callbacks call the listener without a null check, and onDestroy does not clear
 * it. The listener therefore has to stay valid for as long as a request is in flight.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.DeleteKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DeleteKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 全部收藏的KTV
 */
public class AllKtvFavorController extends SController {

    private AllKtvFavorListener listener;
    /**
     * Null until a response arrives that carries a list. It is replaced whole on each such
     * response and never merged.
     */
    private ArrayList<KtvFavorList> outputlist;

    public AllKtvFavorController(AllKtvFavorListener listener){
        this.listener = listener;
    }

    public ArrayList<KtvFavorList> getOutputlist() {
        return outputlist;
    }

    public void setOutputlist(ArrayList<KtvFavorList> outputlist) {
        this.outputlist = outputlist;
    }


    public interface AllKtvFavorListener {
        void onRefresh(boolean success, String msg);
        void onDeleteFavor(boolean success, String msg);
        void onNetFailed();
        void onLoadOver(boolean isLoading);

    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * 获取所有已收藏的KTV列表
     * @param request
     */
    public void refresh(AllKtvFavorRequest request){
        // The caller builds the request, including identity and paging, and this method only posts
        // it.
        NetManager.i().postMsgWithAsync(request, new NRL<AllKtvFavorResponse>(AllKtvFavorResponse.class) {
            @Override
            public void onReceive(AllKtvFavorResponse response) {

                // The list is stored whenever it is non-null, even if the response code is not
                // 200. Fewer than 10 entries gives onLoadOver(false), and 10 or more gives
                // onLoadOver(true). For example, 7 entries gives false and 10 gives true.
                if (response.getOutputlist() != null){
                    if (response.getOutputlist().size() < 10) {
                        listener.onLoadOver(false);
                    } else {
                        listener.onLoadOver(true);
                    }
                    setOutputlist(response.getOutputlist());

                }
                // Called for every response after outputlist has been updated, so the listener can
                // read getOutputlist here.
                listener.onRefresh(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));

            }


            @Override
            public void onNetFailed() {
                // On a network failure onNetFailed fires before onLoadOver(false), which is the
                // reverse of the order AllFriendController uses.
                listener.onNetFailed();
                listener.onLoadOver(false);
            }
        });
    }

    /**
     * 删除已收藏的某个ktv
     * @param ktvId
     * @param favorid
     */
    public void deleteFavor(long ktvId,long favorid){

        DeleteKtvFavorRequest request = new DeleteKtvFavorRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        // The ids go into the request's input map under the keys "favorid" and "ktvid".
        request.getInput().put("favorid", favorid);
        request.getInput().put("ktvid", ktvId);

        NetManager.i().postMsgWithAsync(request, new NRL<DeleteKtvFavorResponse>(DeleteKtvFavorResponse.class) {

            @Override
            public void onReceive(DeleteKtvFavorResponse response) {

                // outputlist is not changed here, so after a successful delete the caller has to
                // call refresh to drop the item.
                listener.onDeleteFavor(response.getRespCode() == 200,
                        SocialConstants.getErrorMsg(response.getRespCode()));

            }


            @Override
            public void onNetFailed() {
                listener.onNetFailed();
            }
        });
    }

}
