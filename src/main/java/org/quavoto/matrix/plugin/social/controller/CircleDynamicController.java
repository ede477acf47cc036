/*
 * Keeps the current user's circle activity messages and shows them in pages. A refresh fetches the
 * whole list from the server into CacheManager and updates the push tags for each circle. It also
 * rewrites a single summary entry in the main message list. After that, the cached list is copied
 * into mShowCircleDynMsg 30 entries at a time. Join approval and agreement requests remove the
 * related message locally when they succeed. The m_bGettingData flag stops overlapping refresh and
 * load-more calls.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AgreeJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AgreeJoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynMsgRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynMsgResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;

public class CircleDynamicController extends SController {

	private ICircleDynamicControllerListener listener = null;

    /**
     * The page size. Page n covers cache indices 30*(n-1) up to 30*n, exclusive.
     */
    private static int S_ONE_PAGE_SHOW_MAX = 30;
	
    /**
     * Grows by one page per load and is cleared only when a refresh response arrives. Callers get
     * this same list object, so removals are visible to them.
     */
    private ArrayList<CircleDynMsg> mShowCircleDynMsg = new ArrayList<CircleDynMsg>(); //这里是需要显示的消息

    private boolean m_bNeedRefresh = false; //是否需要刷新 true: 重置显示列表，先清空，然后添加  ； false:直接加到显示列表，再添加
    /**
     * One-based. A refresh resets it to 1, and each load-more call increments it before paging.
     */
    private int     m_iPageId = 1;    //页数  
    /**
     * Set from the start of a refresh until its response or network failure. While set, both
     * listRefreshData and listGetMoreData do nothing.
     */
    private boolean m_bGettingData = false; //是否正在获取数据


	public CircleDynamicController(
			ICircleDynamicControllerListener listener) {
		
		this.listener = listener;
		
	}

	public void deleteOneCircleMsg(int id)
	{
		// Removes only the first shown message with this id. The break right after the removal is
		// needed because the for-each loop would throw ConcurrentModificationException if it
		// carried on after the list changed.
		ArrayList<CircleDynMsg> circleDynMsg = getShowCircleDynMsg() ;
    	if (circleDynMsg != null && circleDynMsg.size() != 0) {
	    	for (CircleDynMsg t : circleDynMsg) {
				if (t.getId() == id) {
					circleDynMsg.remove(t) ;
					deleteCircleJoin(t);
					break;
				}
			}
		}
	}
	
	//删除消息
	private void deleteCircleJoin(CircleDynMsg t)
	{
		if (t != null) {
			CacheManager.instance().deletemCircleDynMsgList(t.getId(),null);//从数据库删除
			// Looks for a type 3 entry in the main message list. It deletes that entry if its time
			// and text match the removed message, then rebuilds the summary from the first message
			// still shown. The loop stops at the first type 3 entry whether or not it matched.
			if (CacheManager.instance().getmMessage_newSingleList() != null) {
				ArrayList<Message_newSingle> cList = CacheManager.instance().getmMessage_newSingleList().getMessagelist();
				if (cList != null && cList.size() != 0) {
					for (Message_newSingle c : cList) {
						if (c.getType() == 3) {
							if (c.getTime() == t.getCreateTime() && c.getMessage().equals(t.getMessage())) {
								CacheManager.instance().deletemMessage_newSingleList(c.getBuffer_sql_num(),null);//从数据库删除
							}
							//更新底层消息
							ArrayList<CircleDynMsg> circleDynMsg = getShowCircleDynMsg() ;
					    	if (circleDynMsg != null && circleDynMsg.size() != 0) {
					    		refreshBelowMes(circleDynMsg.get(0)) ;
							}
					    	break;
						}
					}
				}
			}
		}
	}
	
	// 获取需要显示的圈子消息列表
	public ArrayList<CircleDynMsg> getShowCircleDynMsg() {
		return mShowCircleDynMsg;
	}
	
	//刷新时候调用 删除之前需要显示的圈子消息列表，从新加
	public void listRefreshData() {
		// The shown list is not cleared here. The old messages stay visible until the response
		// callback clears and repages them.
		if (!m_bGettingData) //如果正在获取数据 就不再获取数据
		{
			m_bNeedRefresh = true;
			m_iPageId = 1;
			m_bGettingData = true;

			getCircleDynMsg();//获取圈子消息列表
		}
	}

	//加载更多时候调用，就直接添加到显示列表
	public void listGetMoreData() {
		// Makes no network call; the next page is taken from the cache right away. The flag is
		// cleared again at once, and success is always reported with code 200.
		if (!m_bGettingData) //如果正在获取数据 就不再获取数据
		{
			m_bNeedRefresh = false;
			m_iPageId++;
			m_bGettingData = true;

			resetCircleList();//获取圈子消息列表
			
			
			m_bGettingData = false;
			if (listener != null) {
				listener.onGetCircleDynMsg(true, SocialConstants.getErrorMsg(200)) ;
			}
		}
	}
	private void resetCircleList()
	{
		// Worked example with 65 cached messages. Page 1 adds 0–29 and page 2 adds 30–59, each
		// calling onLoadOver(false). Page 3 adds 60–64 and calls onLoadOver(true). Page 4 adds
		// nothing and calls neither. With exactly 60 messages, page 2 takes the else branch and
		// reports the last page.
		ArrayList<CircleDynMsg> list = CacheManager.instance().getmCircleDynMsgList();
	    if (list.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId-1)) {
	        if (list.size() > S_ONE_PAGE_SHOW_MAX * m_iPageId) {
	            mShowCircleDynMsg.addAll(list.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId-1), S_ONE_PAGE_SHOW_MAX * m_iPageId));
				if (listener != null) {
					listener.onLoadOver(false);
				}              
	        } else {
	            mShowCircleDynMsg.addAll(list.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId-1),list.size()));
				if (listener != null) {
					listener.onLoadOver(true);//全部获取完毕
				} 
	        }
	    }
	}


	private void getCircleDynMsg() { // 获取圈子消息列表

		GetCircleDynMsgRequest request = new GetCircleDynMsgRequest();

		request.setSkyId(CacheManager.instance().getUser().getSkyId());

		request.setSession(PrefManager.instance().getSession());

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetCircleDynMsgResponse>(GetCircleDynMsgResponse.class) {

					@Override
					public void onReceive(GetCircleDynMsgResponse response) {

						// Only a 200 with a non-empty list updates the cache and the tags. On any
						// other response, the shown list is still rebuilt from whatever the cache
						// already holds.
						if (response.getRespCode() == 200
								&& response.getMsgs() != null
								&& response.getMsgs().size() != 0) {
							
							//获取圈子推送消息
							CacheManager.instance().insertmCircleDynMsgList(response.getMsgs(),null);
							// 更新底层消息
							refreshBelowMes(response.getMsgs().get(0));
							
							
							// Tags are named "circle_" plus the circle id. A type 3 message adds
							// its tag if it is missing, and types 4 and 7 remove it if present.
							// The edited list is then written back as a whole.
							ArrayList<String> pushList = BaiDuPushUtil.getmBDPushTags() ;
							for (CircleDynMsg c : response.getMsgs()) {
								String s = "circle_"+c.getCircleid() ;
								if (c.getType() == 3) {
									if (!BaiDuPushUtil.checkmBDPushTagsContainTag(s)) {
										pushList.add(s) ;
									}
								}
								else if (c.getType() == 4 
										|| c.getType() == 7){
									if (BaiDuPushUtil.checkmBDPushTagsContainTag(s)) {
										pushList.remove(s) ;
									}
								}
							}
							
							BaiDuPushUtil.setTagsString(pushList);
							
						}
						
						// The flag is cleared before paging so a later call can proceed. On a
						// refresh, the page id is already 1, so the cleared list is refilled with
						// the first page.
						m_bGettingData = false;
						if (m_bNeedRefresh) //刷新 
						{
							mShowCircleDynMsg.clear();
						}
						resetCircleList();
						
						if (listener != null) {
							listener.onGetCircleDynMsg(
									response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						// The shown list is left as it was. onLoadOver(false) fires before
						// onNetFailed.
						m_bGettingData = false;
						
						if (listener != null) {
							listener.onLoadOver(false);
							listener.onNetFailed();
						}
					}
				});
	}

	/**
	 * The id is the local message id and is separate from circleId. Either a 200 or a 507 removes
	 * that message locally. The listener receives the raw code, but its success flag is true only
	 * for 200.
	 */
	public void checkUserJoinCircle(final int id, final int circleId,
			final long joinSkyId, final int opt, String joinNickName) { // 同意或拒绝申请者加入圈子

		CheckUserJoinCircleRequest request = new CheckUserJoinCircleRequest();

		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());

		request.setJoinNickName(joinNickName);
		request.setCircleId(circleId);
		request.setJoinSkyId(joinSkyId);
		request.setOpt(opt);

		NetManager.i().postMsgWithAsync(request,
				new NRL<CheckUserJoinCircleResponse>(
						CheckUserJoinCircleResponse.class) {

					@Override
					public void onReceive(CheckUserJoinCircleResponse response) {

						if (response.getRespCode() == 200) {

							deleteOneCircleMsg(id);

						} else if (response.getRespCode() == 507) {

							deleteOneCircleMsg(id);

						}
						
						if (listener != null) {
							listener.onCheckUserJoinCircle(
									response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()), response.getRespCode());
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

	/**
	 * Removes the message on a 200 or a 507, but deletes the circle's push tag only on a 200.
	 */
	public void agreeJoinCircle(final int id, final int circleId) { // 同意加入圈子

		AgreeJoinCircleRequest request = new AgreeJoinCircleRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		
		request.setNickName(CacheManager.instance().getUser().getNickName());
		request.setCircleId(circleId);

		NetManager.i().postMsgWithAsync(request,
				new NRL<AgreeJoinCircleResponse>(AgreeJoinCircleResponse.class) {

					@Override
					public void onReceive(AgreeJoinCircleResponse response) {
						if (response.getRespCode() == 200) {

							deleteOneCircleMsg(id);
							ArrayList<Long> delTags = new ArrayList<Long>() ;
							// The cast is needed because deleteTags takes a list of Long and
							// circleId is an int.
							delTags.add((long) circleId) ;
							BaiDuPushUtil.deleteTags(delTags);

						} else if (response.getRespCode() == 507) {

							deleteOneCircleMsg(id);

						}
						
						if (listener != null) {
							listener.onAgreeJoinCircle(
									response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()), response.getRespCode());
						}
					}

					@Override
					public void onNetFailed() {
						
						if (listener != null) {
							listener.onNetFailed() ;
						}

					}
				});

	}
	/*
	 *  网络请求 获取该圈子的状态 （解散了） 
	 */
	public void refreshCircleState(final CircleDynMsg circleDynMsg) {
		
		// The message is passed back to the listener unchanged, together with the status and sky
		// id from the response, so the caller can match the result to a row.
		CircleCheckExistRequest request = new CircleCheckExistRequest() ;
		
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		
		CircleCheckExistRequest.INPUT input = request.getInput() ;
		input.setCircleId(circleDynMsg.getCircleid());
		input.setUserSkyId(PrefManager.instance().getLastSkyId());
		
		NetManager.i().postMsgWithAsync(request, new NRL<CircleCheckExistResponse>(CircleCheckExistResponse.class) {

			@Override
			public void onReceive(CircleCheckExistResponse response) {
				
				if (listener != null) {
					listener.onRefreshCircleState(
							response.getRespCode() == 200,
							SocialConstants.getErrorMsg(response.getRespCode()), response.getStatus(), response.getUserSkyId(),circleDynMsg);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}			}
		});
	}
	/*
	 * 更新底层消息
	 */
	public void refreshBelowMes(CircleDynMsg firstDyn) {
		// Builds a type 3 summary with sender 0, local id -1 and a fresh unique buffer number on
		// each call. Any exception, including a null argument, is logged and swallowed. The change
		// notification is sent either way.
		try {
			Message_newSingle mes = new Message_newSingle();
			mes.setType(3);
			mes.setCircleId(firstDyn.getCircleid());
			mes.setFromSkyId(0L);
			mes.setName(firstDyn.getCircleName());
			mes.setHeadUrl(firstDyn.getCircleCover());
			mes.setTime(firstDyn.getCreateTime());
			mes.setMessage(firstDyn.getMessage());
			mes.setBuffer_sql_num(PrefManager.instance().getSqlUseUniqueNum());
			mes.setLocalId(-1L);
			CacheManager.instance().updateOneDataFromLocal(mes);
		} catch (Exception e) {
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
					+ " e = " + e);
		}
		ObservableManager.i().notifyChanged(
				ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		
		// Only the listener is dropped here. The cached and shown message lists are kept.
		listener = null;
	}
	

	public interface ICircleDynamicControllerListener {
		
		void onGetCircleDynMsg(boolean result, String errMsg);
		/**
		 * isLast is true when the page reached the end of the cached list.
		 */
		void onLoadOver(boolean isLast);			//加载完毕，是否最后一页

		void onCheckUserJoinCircle(boolean result, String errMsg, int code);
		
		void onAgreeJoinCircle(boolean result, String errMsg, int code);
		
		void onRefreshCircleState(boolean result, String errMsg, int status,long skyId,CircleDynMsg circleDynMsg);
		
		void onNetFailed();

	}

}
