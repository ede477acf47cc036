/*
 * Drives the profile screen for one other user, whose id is fixed at construction. Most action
 * methods post one asynchronous request through NetManager. Their callbacks then update this
 * controller's fields and the shared CacheManager and AppCacheManager caches before reporting to
 * the listener. refresh fills mUserInfo, and followOrCancel, sayHi and lockUser read it, so those
 * steps are only partly done until refresh has succeeded. sendKtvMedal, followOrCancel and sayHi
 * hand off to sendMessage to post a local chat message. onCreate registers an observer and
 * onDestroy unregisters it and drops the listener, so later responses no longer reach the UI.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.bean.SortUserInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateCntResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.LockUserRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.LockUserResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SendKtvMedalRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SendKtvMedalResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Gift;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Holds per-profile state: the viewed user's id, their info, photos, circles and comment count.
 * Every network callback checks mListener for null before calling it, so callbacks that arrive
 * after onDestroy still update fields and caches but report nothing.
 */
public class PersonController  extends SController {
	private static final String TAG = "PersonController ";
	
	/**
	 * Receives one callback per action. It is null after onDestroy.
	 */
	private IPersonControllerListener mListener = null;
	/**
	 * Created in onCreate and kept so onDestroy can unregister the same instance.
	 */
	private DataSetObserver appNotifyObserver = null;
	
	/**
	 * The viewed user's id. Most requests send it as the target id, but refreshMyCircle sends it
	 * as the request's own skyId.
	 */
	private long mSkyId = 0;
	/**
	 * Null until refresh succeeds or setUserInfo is called. Until then sayHi returns at once and
	 * lockUser does not add a cached black list entry.
	 */
	private UserInfo mUserInfo = null;
	/**
	 * Filled by refreshPhotos. getUserPhotos returns this same list object, so callers see later
	 * refreshes.
	 */
	private ArrayList<UserPhotoInfo> mUserPhotos = new ArrayList<UserPhotoInfo>();
	/**
	 * Every circle from the last successful refreshMyCircle.
	 */
	private ArrayList<Circle> mMyCircleList = new ArrayList<Circle>();
	/**
	 * The first four entries of mMyCircleList, or all of them when there are fewer, rebuilt on
	 * each successful refreshMyCircle.
	 */
	private ArrayList<Circle> mMyCircleListPart = new ArrayList<Circle>();
	/**
	 * Null until refreshPingJia gets a 200 response, and kept unchanged on any other code.
	 */
	private GetPersonEvaluateCntResponse.OutPut mCommentCnt = null;
	/**
	 * True only when the last ApplyManagerStatus response code was 201. Any other code sets it
	 * false.
	 */
	private boolean m_bIsApplyManager = false;
	/**
	 * Turned on at the first successful refresh, so lookedPerson is sent at most once per
	 * controller instance.
	 */
	private boolean bIsLooked = false;

	
	public PersonController(IPersonControllerListener listener, long skyId) {
		mListener = listener;
		mSkyId = skyId;
	}
	
	public boolean getIsApplyManager() {return m_bIsApplyManager;}
	
	public GetPersonEvaluateCntResponse.OutPut getCommentCnt() {
		return mCommentCnt;
	}
	
	public long getUserSkyId() {
		return mSkyId;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public ArrayList<UserPhotoInfo> getUserPhotos() {
		return mUserPhotos;
	}
	
	public void setUserInfo(UserInfo user) {
		mUserInfo = user;
	}
	
	/**
	 * Builds a fresh list of URLs in the same order as mUserPhotos. It is empty until
	 * refreshPhotos has stored a 200 response that carried photos.
	 */
	public ArrayList<String> getUserPhotosURL() {
		ArrayList<String> list = null;
		if(mUserPhotos != null) {
			list = new ArrayList<String>();
			for(UserPhotoInfo photo : mUserPhotos) {
				list.add(photo.getUrl());
			}
		}
		return list;
	}
	
	/**
	 * Returns the live list, which refreshMyCircle clears and refills in place.
	 */
	public ArrayList<Circle> getMyCircleListAll() {
        return mMyCircleList;
    }
	
	/**
	 * Logs the list as JSON and returns the live list of up to four circles.
	 */
	public ArrayList<Circle> getMyCircleList() {
	    AppCommonInfo.LOGW("------------");
	    AppCommonInfo.LOGW("mMyCircleListPart = " + JSON.toJSONString(mMyCircleListPart));
        return mMyCircleListPart;
    }
	
	/**
	 * Looks up the photo cache for mSkyId first. If that gives nothing, it falls back to the
	 * no-expire lookup and also starts refreshPhotos. Example: the first lookup returns null and
	 * the no-expire lookup has three photos, so three URLs come back while a refresh runs. If both
	 * lookups are empty it returns null.
	 */
	public ArrayList<String> getPhotos() {
		PhotosInfo p = CacheManager.instance().getPhotos(mSkyId);
		if( (p == null) || (p.getPhotos() == null)) {
			p = CacheManager.instance().getPhotosWithNoExpire(mSkyId);
			// Asynchronous: its result arrives through onRefreshPhotos and is not part of this
			// method's return value.
			this.refreshPhotos();
			if( (p == null) || (p.getPhotos() == null)) return null;
		}
		
		ArrayList<String> ret = new ArrayList<String>();
		for(UserPhotoInfo upi : p.getPhotos()) {
			ret.add(upi.getUrl());
		}
		return ret;
	}
	
	/**
	 * Fetches the user over HTTP into AppCacheManager, then reads the result back from that cache
	 * into mUserInfo. It sends the look notice once, copies the follow and say-hi flags into the
	 * near-user and circle-member caches, and reports to the listener whether or not the fetch
	 * succeeded.
	 */
	public void refresh() {
		AppCacheManager.getUserInfoFromHttp(mSkyId,
				new AppCacheManager.IAppCacheManager() {
					@Override
					public void onRefresh(boolean result, String msg) {
						if(result) {
							// Takes the value from the cache that getUserInfoFromHttp has just
							// filled, rather than from the callback arguments.
							mUserInfo = AppCacheManager.instance().getUserInfoBySkyId(mSkyId);
							if(!bIsLooked) {//已看TA一次就不通知了
							    bIsLooked = true;
							    lookedPerson(mUserInfo);
							}
							
					        //更新身边缓存
							AppCacheManager.instance().updateEachNearUserInfo(mUserInfo);
							 //更新社交缓存
							ArrayList<UserInfo> listSocial = AppCacheManager.instance().getCircleDetailMembers(); 
							// Copies only the say-hi and follow flags into the first circle member
							// with the same id. Other fields of that member stay as they were.
							for(UserInfo u : listSocial) {
								if(u.getSkyId() == mUserInfo.getSkyId()) {
									u.setSayHi(mUserInfo.getSayHi());
									u.setFollow(mUserInfo.getFollow());
									break;
								}
							}
						}
						
						// Called for both success and failure, with the message from
						// AppCacheManager.
						if(mListener != null) {
							mListener.onRefresh(result, msg);
						}
					}

					@Override
					public void onNetFailed() {
						if(mListener != null) {
							mListener.onNetFailed();
						}
					}
					
				});
		
		
	}

    /**
     * Asks for the viewed user's comment counts, using the last logged-in id as sender.
     * mCommentCnt changes only on code 200. The listener gets a 200-based flag and the mapped
     * error text. Network failure is not reported, because onNetFailed is empty.
     */
    public void refreshPingJia() {
        GetPersonEvaluateCntRequest request = new GetPersonEvaluateCntRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.getInput().setToskyid(mSkyId);

        NetManager.i().postMsgWithAsync(request,
                new NRL<GetPersonEvaluateCntResponse>(
                        GetPersonEvaluateCntResponse.class) {
                    @Override
                    public void onReceive(
                            GetPersonEvaluateCntResponse response) {
                        if (response.getRespCode() == 200) {
                        	mCommentCnt= response.getComment();
                        }
                        if (mListener != null) {
                            mListener.onRefreshPingJia(response.getRespCode() == 200,
                            		SocialConstants.getErrorMsg(response.getRespCode()));
                        }
                    }

                    @Override
                    public void onNetFailed() { }

                });
    }

	
	/**
	 * Sends a medal to userInfo using the current user's id from CacheManager. On 200 with a medal
	 * in the response, it posts a chat message to userInfo and updates the medal counts on
	 * mUserInfo. Example: mUserInfo has medal A with num 2 and the response is A, so A becomes 3.
	 * If the response is B with num 0, a new entry B with num 1 is added.
	 */
	public void sendKtvMedal(final UserInfo userInfo) {
	    SendKtvMedalRequest request = new SendKtvMedalRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setToSkyId(userInfo.getSkyId());
        
    	NetManager.i().postMsgWithAsync(request, new NRL<SendKtvMedalResponse>(SendKtvMedalResponse.class) {
			@Override
			public void onReceive(SendKtvMedalResponse response) {
			    // Stays empty unless the send succeeded with a medal, so the listener gets an
			    // empty name in every other case.
			    String ktvMedalName = "";
				if(response.getRespCode() == 200 && response.getKtvMedal() != null) {
				    ktvMedalName = response.getKtvMedal().getName();
				    sendMessage(userInfo, "我赠送给你一个" + ktvMedalName + "勋章");
				    if(mUserInfo!= null){
				        // Creates the list when it is missing, so the first medal received can be
				        // stored.
				        if(mUserInfo.getKtvMedals() == null) {
				            mUserInfo.setKtvMedals(new ArrayList<Gift>());
				        }
				        ArrayList<Gift> ktvMedals = mUserInfo.getKtvMedals();
				        boolean bRef = false;
				        // Matches by gift id and stops at the first match, so only one entry is
				        // incremented.
				        for(Gift Medal : ktvMedals){
				            if(Medal.getGiftId() == response.getKtvMedal().getGiftId()){
				                Medal.setNum(Medal.getNum() + 1);
				                bRef = true;
				                break;
				            }
				        }
				        if(!bRef){
				            Gift gift = new Gift();
				            gift.setGiftId(response.getKtvMedal().getGiftId());
		                    gift.setImgUrl(response.getKtvMedal().getImgUrl());
		                    gift.setKtvtype(response.getKtvMedal().getKtvtype());
		                    gift.setName(response.getKtvMedal().getName());
		                    // A new entry counts at least one, even when the response reports zero
		                    // or a negative num.
		                    gift.setNum(Math.max(1,response.getKtvMedal().getNum()));
		                    gift.setType(response.getKtvMedal().getType());
				            ktvMedals.add(gift);
				        }
				        
				    }
				}
				// The success flag depends only on the response code, so a 200 response without a
				// medal reports success with an empty name.
				if(mListener != null) {
					mListener.onSendKtvMedal(response.getRespCode() == 200, 
							SocialConstants.getErrorMsg(response.getRespCode()),ktvMedalName);
				}
			}

			@Override
			public void onNetFailed() {
				if(mListener != null) {
					mListener.onNetFailed();
				}
			}
		
		});
	}

    /**
     * Queries the logged-in user's own manager-application status, with no target id. The listener
     * receives the raw response code rather than a boolean.
     */
    public void ApplyManagerStatus() {
        ApplyManagerStatusRequest request = new ApplyManagerStatusRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request,
                new NRL<ApplyManagerStatusResponse>(
                        ApplyManagerStatusResponse.class) {
                    @Override
                    public void onReceive(
                            ApplyManagerStatusResponse response) {
                        if (response.getRespCode() == 201) {
                        	m_bIsApplyManager = true;
                        } else {
                        	m_bIsApplyManager = false;
                        }
                        if (mListener != null) {
                            mListener.onApplyManagerStatus(response.getRespCode());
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
	 * Follows the viewed user when follow is 1, and treats any other value as an unfollow. On 200
	 * it keeps the cached following list in step, updates the follow flag in the user caches and,
	 * on a follow, may send a greeting message.
	 */
	public void followOrCancel(final int follow) {
		FollowRequest request = new FollowRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(mSkyId);
		request.setOpt(follow);
		
		NetManager.i().postMsgWithAsync(request, new NRL<FollowResponse>(FollowResponse.class) {
			@Override
			public void onReceive(FollowResponse response) {
				// Normalises follow to 0 or 1. Example: follow 2 gives 0 and is handled as an
				// unfollow.
				int iFollowType = (follow==1?1:0);
                if (response.getRespCode() == 200) {
                    // The cached following list is touched only when its ver is above zero.
                    // Otherwise only the user-info caches below are updated.
                    if(CacheManager.instance().getFollowing().ver > 0) {
                        CacheManager.instance().getFollowing().ver = response.getVer();
                        if(iFollowType == 1) {
                            CacheManager.instance().getFollowing().total++;
                            SortUserInfo sui = new SortUserInfo();
                            sui.setSeqId(response.getSeqId());
                            sui.setUserInfo(mUserInfo);
                            //去重
                            for(int i = 0; i < CacheManager.instance().getFollowing().users.size(); i++) {  
                                SortUserInfo t = CacheManager.instance().getFollowing().users.get(i);
                                if(t.getUserInfo().getSkyId() == mSkyId) {
                                    CacheManager.instance().getFollowing().users.remove(i);
                                    break;
                                }
                            }
                            
                            // Inserts at index 0 so the newest follow comes first.
                            CacheManager.instance().getFollowing().users.add(0, sui);
                        } else {
                            // Decrements the total and removes the first entry whose user id
                            // equals mSkyId.
                            CacheManager.instance().getFollowing().total--;
                            for(int i = 0; i < CacheManager.instance().getFollowing().users.size(); i++) {  
                                SortUserInfo sui = CacheManager.instance().getFollowing().users.get(i);
                                if(sui.getUserInfo().getSkyId() == mSkyId) {
                                    CacheManager.instance().getFollowing().users.remove(i);
                                    break;
                                }
                            }
                        }
                    }
				    
					// mUserInfo stays null until refresh has filled it, so the updates below are
					// skipped when a successful follow response arrives before that.
					if (mUserInfo != null) {
					// Applies the normalised flag, so the caches hold only 0 or 1.
					mUserInfo.setFollow(iFollowType);
					//愈附近用户缓存中也更新信息
					AppCacheManager.instance().updateEachNearUserInfo(mUserInfo);
					
					//社交里用户更新信息
					UserInfo user = AppCacheManager.instance().getUserInfoBySkyId(mUserInfo.getSkyId());
				    // Updates the social cache entry in place if one exists. Otherwise it adds
				    // mUserInfo to that cache.
				    if (user !=null) {
				    	user.setFollow(iFollowType);
				    }else {
						AppCacheManager.instance().updateUserInfo(mUserInfo);
				    }
					// Sends a greeting only for an actual follow whose response timeout is 0.
					if( (follow == 1) && (response.getTimeout() == 0) ) { //发私信
					    // Math.random is in [0,1), so the truncated product is an index from 0 to
					    // length minus one. Example: length 5 and 0.73 give index 3.
					    int iRand = (int)(Math.random() * AppCommonInfo.m_czAttentionPerson.length);
	                    LOGD(TAG + "followOrCancel = follow : iRand = " + iRand);
	                    sendMessage(mUserInfo, AppCommonInfo.m_czAttentionPerson[iRand]);
					} 
					}
				}
				// Reports the normalised follow value and mSkyId, which lets the listener tell
				// which user changed.
				if (mListener != null) {
					mListener.onFollowOrCancel(response.getRespCode() == 200,
							SocialConstants.getErrorMsg(response.getRespCode()), follow==1?1:0, mSkyId);
				}
			}

			@Override
			public void onNetFailed() {
				if(mListener != null) {
					mListener.onNetFailed();
				}
			}
		
		});
	}
	
	/**
	 * Needs mUserInfo for the recipient fields. It returns without calling the listener when
	 * mUserInfo is null.
	 */
	public void sayHi() {
		if(mUserInfo==null)
			return;
		// Type 1 in the shared notify request. lookedPerson uses the same request with type 2.
		UserNotifyRequest request = new UserNotifyRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(mSkyId);
		request.setType(1);
		request.setNickName(CacheManager.instance().getUser().getNickName());
		request.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
		request.setSex(CacheManager.instance().getUser().getSex());
		request.setToBaiduUserId(mUserInfo.getBaiduUserId());
		
		NetManager.i().postMsgWithAsync(request, new NRL<UserNotifyResponse>(UserNotifyResponse.class) {
			@Override
			public void onReceive(UserNotifyResponse response) {
				// On 200, marks say-hi in mUserInfo, the near-user cache and the social cache,
				// adding mUserInfo when no cached entry exists. It then sends a random greeting
				// picked the same way as in followOrCancel.
				if(response.getRespCode() == 200) {
					mUserInfo.setSayHi(1);
					//愈附近用户缓存中也更新信息
					AppCacheManager.instance().updateEachNearUserInfo(mUserInfo);
					//社交里用户更新信息
					UserInfo user = AppCacheManager.instance().getUserInfoBySkyId(mSkyId);
				    if (user !=null) {
				    	user.setSayHi(1);
				    }else {
						AppCacheManager.instance().updateUserInfo(mUserInfo);
				    }
					int iRand = (int)(Math.random() * AppCommonInfo.m_czSayHiToPerson.length);
                    LOGD(TAG + "sayHi : iRand = " + iRand);
                    sendMessage(mUserInfo, AppCommonInfo.m_czSayHiToPerson[iRand]);
				}
				if(mListener != null) {
					mListener.onSayHi(response.getRespCode() == 200, 
							SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if(mListener != null) {
					mListener.onNetFailed();
				}
			}
		
		});
	}
	//看TA
	public void lookedPerson(UserInfo userInfo) {
	    // Sends a type 2 notice with a null callback, so neither the response nor a failure is
	    // handled or reported. refresh calls it at most once per controller.
	    if(userInfo == null) return;
	    UserNotifyRequest request = new UserNotifyRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setToSkyId(userInfo.getSkyId());
        request.setType(2);
        request.setNickName(CacheManager.instance().getUser().getNickName());
        request.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
        request.setSex(CacheManager.instance().getUser().getSex());
        request.setToBaiduUserId(userInfo.getBaiduUserId());
        NetManager.i().postMsgWithAsync(request, null);
        
	}
	
	
	
	/**
	 * Sends type as the lock option. On 200 with type 1 it adds the viewed user to the cached
	 * black list. With any other type it removes the first matching entry. The listener receives
	 * type unchanged.
	 */
	public void lockUser(final int type) {
		LockUserRequest request = new LockUserRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setLockSkyId(mSkyId);
		request.setOpt(type); // 1表示拉黑/0表示取消
		
		NetManager.i().postMsgWithAsync(request, new NRL<LockUserResponse>(LockUserResponse.class) {

			@Override
			public void onReceive(LockUserResponse response) {
				if(response.getRespCode() == 200) {
					if(type == 1) {
						// When no cached list exists, it creates one and stores it in
						// CacheManager, so the added entry is visible to later readers.
						ArrayList<GetLockUsersResponse.LockInfo> blackList = CacheManager.instance().getBlackList();
						if(blackList == null){
							blackList = new ArrayList<GetLockUsersResponse.LockInfo>(); 
							CacheManager.instance().setBlackList(blackList);
						}
						boolean bAdd = true;
						for(GetLockUsersResponse.LockInfo x : blackList){
							// Identity is compared against mSkyId here, as when removing.
							if(x.getSkyId() == mSkyId){
								bAdd = false;
								break;
							}
						}
						// Adds only when no entry for this user exists and mUserInfo is known.
						// Otherwise the server change is made but the cache keeps its old state.
						if(bAdd && mUserInfo != null){
							GetLockUsersResponse.LockInfo nLock = new GetLockUsersResponse.LockInfo();
							nLock.setHeadurl(mUserInfo.getHeadUrl());
							nLock.setNickname(mUserInfo.getNickName());
							nLock.setSex(mUserInfo.getSex());
							nLock.setSkyid(mUserInfo.getSkyId());
							// The lock time comes from the device clock, not from the response.
							nLock.setLocktime(AppCommonInfo.getCurrentTime());
							// Inserted at the front so the newest lock comes first.
							blackList.add(0, nLock);
						}		
					}else{
						ArrayList<GetLockUsersResponse.LockInfo> blackList = CacheManager.instance().getBlackList();
						if(blackList != null) {
							for(int i = 0; i < blackList.size(); i++) {
								if(mSkyId == blackList.get(i).getSkyId()) {
									blackList.remove(i);
									break;
								}
							}
						}
					}
				}
				if(mListener != null) {
					mListener.onLockUser(response.getRespCode() == 200, 
							SocialConstants.getErrorMsg(response.getRespCode()), type);
				}
			}

			@Override
			public void onNetFailed() {
				if(mListener != null) {
					mListener.onNetFailed();
				}
			}
		
		});
	}
	
	/**
	 * Builds a text message from the current user's cached profile and location, addressed to
	 * toUserInfo, and hands it to MsgManager. On success it signals the local message list and the
	 * unread-count observables. On failure it only logs the error code.
	 */
	public void sendMessage(UserInfo toUserInfo, String message) {
		 
		final MessageTalk msg = new MessageTalk();
		msg.setId(0);
		msg.setMessage(message);
		msg.setTime(System.currentTimeMillis());
		msg.setFromSkyId(CacheManager.instance().getUser().getSkyId());
		msg.setNickName(CacheManager.instance().getUser().getNickName());
		msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
		msg.setSex(CacheManager.instance().getUser().getSex());
		msg.setLatitude(CacheManager.instance().getUser().getLatitude());
		msg.setLongitude(CacheManager.instance().getUser().getLongitude());
		msg.setMsgType(0);
		// The talk-with id, image and name come from the recipient, so the conversation is listed
		// under their picture and name.
		msg.setTalkWithSkyId(toUserInfo.getSkyId());
		msg.setCircleImg(toUserInfo.getHeadUrl());
		msg.setCircleName(toUserInfo.getNickName());
		msg.setType(0);
		msg.setSendType(0);
		
		MsgManager.getInstance().sendMessage(msg,
				new DBResultCallback(msg, new DBResultCallback.IDBResultCallback() {
					@Override
					public void onResult(boolean success, final MyMessageImp resultMessage, final EventCode.MyErrorCode errorCode) {
						if (success) {
							ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL);
							ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
						} else {
							AppCommonInfo.LOGW(MyBaseLog.Source.Position1() + " arg2 = " + errorCode);
						}
					}

					@Override
					public void onActivte(int activeState, final MyMessageImp resultMessage) {

					}
				}));
        // Runs as soon as the send is handed off, without waiting for the database result, so the
        // recipient is stored even if the send later fails.
        CacheManager.instance().setLastTalkUserInfo(toUserInfo);
	}
	
	/**
	 * Fetches the viewed user's photos. On 200 with a photo list it stores them in CacheManager
	 * under mSkyId and replaces the contents of mUserPhotos. The listener hears about any
	 * response, but network failure is not reported.
	 */
	public void refreshPhotos() {
		GetPhotosRequest request = new GetPhotosRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserSkyId(mSkyId);
		// 永远都是最新的数据，直接下载
		request.setVer(0);
		
		NetManager.i().postMsgWithAsync(request, new NRL<GetPhotosResponse>(GetPhotosResponse.class) {
			
			@Override
			public void onReceive(GetPhotosResponse response) {
				if (response.getRespCode() == 200) {
					if (response.getPhotos() != null) {
						PhotosInfo p = new PhotosInfo();
						p.setVer(response.getVer());
						p.setPhotos(response.getPhotos());
						CacheManager.instance().setPhotos(mSkyId, p);
		        		// Clearing and refilling in place keeps the list object that getUserPhotos
		        		// handed out up to date.
		        		mUserPhotos.clear(); 
		        		mUserPhotos.addAll(p.getPhotos());
					}	
				}
				
				if(mListener != null) {
					mListener.onRefreshPhotos(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
			}
		});
	}
	
	/**
	 * Requests page 1 of circles for mSkyId, sending the current user's coordinates. On 200 with
	 * circles it replaces mMyCircleList and rebuilds the four-item preview.
	 */
	public void refreshMyCircle() {
	    GetCircleListRequest request = new GetCircleListRequest();
        request.setSkyId(mSkyId);
        request.setSession(PrefManager.instance().getSession());
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setType(3);
        request.setPage(1);
	    
        NetManager.i().postMsgWithAsync(request, new NRL<GetCircleListResponse>(GetCircleListResponse.class) {
            @Override
            public void onReceive(GetCircleListResponse response) {
                if(response.getRespCode() == 200) {
                    if(response.getCircles() != null) {
                        mMyCircleList.clear();
                        mMyCircleList.addAll(response.getCircles());
                        
                        mMyCircleListPart.clear();
                        // Counts the copied circles and breaks when the count reaches 4. Example:
                        // six circles give a preview of the first four, and three circles give all
                        // three.
                        int i = 0;
                        for(Circle c : mMyCircleList){
                        	if(i != 4){
                        		mMyCircleListPart.add(c);
                               i++;
                        	}else
                        	{
                        		
                        		break;
                        	}
                        }  
                    }
                }
                if(mListener != null) {
                    mListener.onRefreshGetCircleList(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
	}
	
	/**
	 * Loads the logged-in user's black list. If the cache is null or empty it stores the response
	 * list itself. Otherwise it appends the response to the cached list and sorts it in place.
	 */
	public void getLockUsersExtend(){
		GetLockUsersRequest request = new GetLockUsersRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());

		NetManager.i().postMsgWithAsync(request,new NRL<GetLockUsersResponse>(GetLockUsersResponse.class) {
					@Override
					public void onReceive(GetLockUsersResponse response) {
						if (response.getRespCode() == 200) {
							if (response.getUserInfos() != null) {
								if (CacheManager.instance().getBlackList() == null || CacheManager.instance().getBlackList().size() == 0) {
									CacheManager.instance().setBlackList(response.getUserInfos());
								} else {
									ArrayList<GetLockUsersResponse.LockInfo> list = CacheManager.instance().getBlackList();
									list.addAll(response.getUserInfos());
									// Sorts by the natural ordering of LockInfo, which must
									// implement Comparable for this to compile.
									Collections.sort(list);
								}
								// Set only when the response carried a list. A 200 response with
								// no list leaves the flag unchanged.
								CacheManager.instance().setAlreadyLoadBlackList(true);
							}
						}

						if (mListener != null) {
							mListener.ongetLockUsersExtend(response.getRespCode() == 200,SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
					}
				});
	}
	
	/**
	 * Registers an observer for APPNOTIFY changes. Each change calls getAppNotify and discards its
	 * result.
	 */
	@Override
	public void onCreate() {
		appNotifyObserver = new DataSetObserver(){
			@Override
			public void onChanged() {
				CacheManager.instance().getAppNotify();
			}
		};

		ObservableManager.i().registerObserver(ObservableManager.ObservableName.APPNOTIFY, appNotifyObserver);
	}

	/**
	 * Must follow onCreate, because it unregisters the observer stored there before clearing it.
	 */
	@Override 
	public void onDestroy() {
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.APPNOTIFY, appNotifyObserver);
		appNotifyObserver = null;
		
		// Requests still in flight will update fields and caches after this, but skip the
		// listener.
		mListener = null;
	}

	/**
	 * One callback per action, each with a success flag based on response code 200 and mapped
	 * error text, except onApplyManagerStatus. onNetFailed is shared by refresh, sendKtvMedal,
	 * ApplyManagerStatus, followOrCancel, sayHi, lockUser and refreshMyCircle. refreshPingJia,
	 * refreshPhotos and getLockUsersExtend never call it.
	 */
	public static interface IPersonControllerListener {
		public void onRefresh(boolean result, String msg);
		public void onRefreshPingJia(boolean result, String msg);
		public void onNetFailed();
		public void onSendKtvMedal(boolean result, String msg, String name);
		public void onSayHi(boolean result, String msg);
		/**
		 * follow is already normalised to 0 or 1, and toSkyId is the controller's mSkyId.
		 */
		public void onFollowOrCancel(boolean result, String msg, int follow, long toSkyId);
		public void onLockUser(boolean result, String msg, int opt);
		public void onRefreshPhotos(boolean result, String msg);
		public void onRefreshGetCircleList(boolean result, String msg);
		public void ongetLockUsersExtend(boolean result, String msg);
		/**
		 * Receives the raw response code, where 201 is the value that sets the apply-manager flag.
		 */
		public void onApplyManagerStatus(int status);
	}
}
