/*
 * Fetches a list of SelectKtvFavor entries and submits a vote, both through NetManager's
 * asynchronous posts, and keeps the latest list and vote result in fields for the caller to read.
 * Each outcome goes to the single listener given at construction. refresh reports paging through
 * onLoadOver before onRefresh, and submitKtvFavor reports through onSubmitKtvFavor. A response
 * code of 200 is treated as success, and the message text comes from SocialConstants.getErrorMsg.
 * The caller builds and fills the request objects itself.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SelectKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SelectKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CommitKtvFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SelectKtvFavor;

/**
 * 真唱星选控制层
 */
public class SelectKtvFavorController extends SController {

    public interface SelectKtvFavorListener {
    	
        public void onRefresh(boolean success, String errorMsg);
        
        public void onLoadOver(boolean hasMore);
        
        public void onNetFailed();
        
        public void onSubmitKtvFavor(boolean success, String errorMsg, int respCode);
    }

    /**
     * Set once in the constructor and called without a null check in every callback, so it must
     * not be null.
     */
    private SelectKtvFavorListener listener = null;
    // 返回提交真唱投票的结果
    private CommitKtvFavor output;
    
    /*/表示真唱投票  属性集合*/
    private ArrayList<SelectKtvFavor> outputlist;
    
    public SelectKtvFavorController(SelectKtvFavorListener listener) {
        this.listener = listener;
    }
    
    public ArrayList<SelectKtvFavor> getOutputlist() {
    	return outputlist;
    }
    
    public void setOutputlist(ArrayList<SelectKtvFavor> list) {
    	outputlist = list;
    }
    
    
    /*从服务器获取真唱星选列表，不足10条表示没有更多 */
    public void refresh(SelectKtvFavorRequest request) {
        NetManager.i().postMsgWithAsync(request, new NRL<SelectKtvFavorResponse>(SelectKtvFavorResponse.class) {
			@Override
			public void onReceive(SelectKtvFavorResponse msg) {
                // A null list leaves outputlist and the paging state untouched, and only onRefresh
                // fires.
                if (msg.getOutputlist() != null) {
                	  // For example, a page of 9 entries reports onLoadOver(false), while a page
                	  // of 10 or more reports onLoadOver(true).
                	  if(msg.getOutputlist().size()<10){
                		  listener.onLoadOver(false);
                      }
                	  else {
                      	listener.onLoadOver(true);
                    }
                     
                      setOutputlist(msg.getOutputlist());
                }
                
				// Runs after the list is stored, so the listener can already read getOutputlist
				// inside onRefresh.
				listener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				listener.onNetFailed();
				// A network failure also reports that no more pages follow.
				listener.onLoadOver(false);
			}
        });
    }
    
    public CommitKtvFavor getOutput() {
    	return output;
    }
    
  
    public void setOutput(CommitKtvFavor outputlist) {
    	this.output = outputlist;
    }
    
    /*提交真唱投票 */
    public void submitKtvFavor(CommitKtvFavorRequest request) {
        NetManager.i().postMsgWithAsync(request, new NRL<CommitKtvFavorResponse>(CommitKtvFavorResponse.class) {
            @Override
            public void onReceive(CommitKtvFavorResponse msg) {

                // A null output keeps the previous vote result, so getOutput may return an older
                // value.
                if(msg.getOutput()!=null){
                    setOutput(msg.getOutput());
                }
                // The raw response code is passed as well as the mapped message.
                listener.onSubmitKtvFavor(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()), msg.getRespCode());
            }
            
            @Override
            public void onNetFailed() {
                listener.onNetFailed();
            }
        });
    }
    
    

	
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


}
