/*
 * Fetches and submits data for a single KTV venue's detail view by posting asynchronous requests
 * through NetManager and caching chosen response fields in this controller. Each request method
 * pairs its request with an NRL callback typed to the matching response class. onReceive stores
 * data from the response where its checks pass, then reports success as respCode == 200 with the
 * text from SocialConstants.getErrorMsg, while onNetFailed forwards to the listener's onNetFailed.
 * Callers read results through the getters after the matching listener callback fires, so a getter
 * returns null, zero or an earlier value before then. Some methods take a prebuilt request; others
 * build one from the sky id and session stored in PrefManager.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowKtvRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowKtvResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetShareIdRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetShareIdResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightSignRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightSignResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activity;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class NightDetailsController extends SController {

	/**
	 * Callbacks through which the request methods report their outcome. Each result callback
	 * receives respCode == 200 as its success flag plus the matching error text. onNetFailed is
	 * shared by every request, so the caller cannot tell from it which request failed.
	 */
	public interface NightDetailsListener {

		void onKtvInfo(boolean isSuccess, String msg);

		void onKtvFavor(boolean isSuccess, String msg);

		void onNetFailed();

		void onNightCame(boolean isSuccess, String msg);

		/**
		 * Unlike the other result callbacks, this one also gets the raw response code, so the
		 * caller can branch on specific non-200 codes that would otherwise share a generic
		 * message.
		 */
		void onNightSign(boolean isSuccess, String msg, int respCode);

		void onActivity(boolean isSuccess, String msg);

		void onFollow(boolean isSuccess, String msg);

		/**
		 * total is taken from the response and passed whether or not the call succeeded.
		 */
		void onGetKtvEvaluationsList(boolean isSuccess, String msg, int total);

		void onSubmitKtvError(boolean isSuccess, String msg);

		void onUnfollow(boolean isSuccess, String msg);

		void onCommentSupport(boolean isSuccess, String msg);

		void onShareId(boolean isSuccess, String msg);
	}

	/**
	 * Venue details from the last successful getKtvInfo(request); null until then, and kept
	 * unchanged when a later request fails.
	 */
	private KtvInfo ktvInfo;

	private ArrayList<SignList> signlist;

	private Activity activity;

	private ArrayList<KtvEvaluation> ktvEvaluations;

	/**
	 * Stays 0 until a getShareId(request) response carries a positive id, so 0 means no share id
	 * has been received yet.
	 */
	private long shareId = 0;

	/**
	 * Count from getNightActivity. It is updated only when a 200 response has a positive num, so a
	 * zero count never overwrites an earlier value.
	 */
	private int num;

	/**
	 * Favor list from getKtvFavor. Unlike the other cached fields, it is replaced whenever the
	 * response has a non-null list, whatever the response code.
	 */
	private ArrayList<KtvFavorList> outputlist;

	/**
	 * Set once in the constructor and not cleared by onDestroy; every request callback reports
	 * through it.
	 */
	private NightDetailsListener listener;

	public NightDetailsController(NightDetailsListener listener) {
		super();
		this.listener = listener;
	}

	public KtvInfo getKtvInfo() {
		return ktvInfo;
	}

	public void setKtvInfo(KtvInfo ktvInfo) {
		this.ktvInfo = ktvInfo;
	}

	public ArrayList<SignList> getSignlist() {
		return signlist;
	}

	public void setSignlist(ArrayList<SignList> signlist) {
		this.signlist = signlist;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<KtvEvaluation> getKtvEvaluations() {
		return ktvEvaluations;
	}

	public void setKtvEvaluations(ArrayList<KtvEvaluation> ktvEvaluations) {
		this.ktvEvaluations = ktvEvaluations;
	}

	/**
	 * Overload of the getter. On a 200 response that carries a venue, it replaces ktvInfo before
	 * notifying the listener, so an onKtvInfo handler can read getKtvInfo() straight away.
	 */
	public void getKtvInfo(NightDetailsRequest request) {
		NetManager nr = NetManager.i();
		nr.postMsgWithAsync(request,
				new NRL<NightDetailsResponse>(NightDetailsResponse.class) {

					@Override
					public void onReceive(NightDetailsResponse response) {
						if (response.getRespCode() == 200 && response.getKtv() != null) {
							setKtvInfo(response.getKtv());

						}
						// Success is judged by the code alone, so a 200 response without a venue
						// still reports success while ktvInfo keeps its old value.
						listener.onKtvInfo(response.getRespCode() == 200,
								SocialConstants.getErrorMsg(response.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						listener.onNetFailed();
					}
				});
	}

	public ArrayList<KtvFavorList> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<KtvFavorList> outputlist) {
		this.outputlist = outputlist;
	}

	/**
	 * Builds the request from the stored sky id and session and always sends pageStart 1, so only
	 * the first page is loaded. For example, getKtvFavor(42, 7) puts manskyid 42 and ktvid 7 into
	 * the input map.
	 */
	public void getKtvFavor(long manskyid, int ktvid) {
		AllKtvFavorRequest req = new AllKtvFavorRequest();
		req.setSkyId(PrefManager.instance().getLastSkyId());
		req.setSession(PrefManager.instance().getSession());
		req.getInput().put("manskyid", manskyid);
		req.getInput().put("ktvid", ktvid);
		req.getInput().put("pageStart", 1);
		NetManager.i().postMsgWithAsync(req,
				new NRL<AllKtvFavorResponse>(AllKtvFavorResponse.class) {

					@Override
					public void onReceive(AllKtvFavorResponse response) {
						if (response.getOutputlist() != null) {
							setOutputlist(response.getOutputlist());

						}
						listener.onKtvFavor(
								response.getRespCode() == 200,
								SocialConstants.getErrorMsg(response.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						listener.onNetFailed();
					}
				});
	}

	/**
	 * Loads the sign list; signlist is replaced only by a 200 response that has a non-null list.
	 */
	public void getNightCame(NightCameRequest request) {
		NetManager nr = NetManager.i();
		nr.postMsgWithAsync(request,
				new NRL<NightCameResponse>(NightCameResponse.class) {

					@Override
					public void onReceive(NightCameResponse response) {
						if (response.getRespCode() == 200 && response.getSignlist() != null) {
							setSignlist(response.getSignlist());
						}
						if (listener != null) {
							listener.onNightCame(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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

	public void getNightActivity(NightActivityRequest request) {
		NetManager nr = NetManager.i();
		nr.postMsgWithAsync(request,
				new NRL<NightActivityResponse>(NightActivityResponse.class) {

					@Override
					public void onReceive(NightActivityResponse response) {
						// Two independent checks on the same response store num and activity
						// separately. For example, a 200 response with num 0 and an activity
						// updates activity but leaves num as it was.
						if (response.getRespCode() == 200 && response.getNum() > 0) {
							setNum(response.getNum());
						}
						if (response.getRespCode() == 200
								&& response.getActivity() != null) {
							setActivity(response.getActivity());
						}
						if (listener != null) {
							listener.onActivity(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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
	 * Requests one page of evaluations for a venue. The cached list holds only the latest page
	 * received; pages are not accumulated.
	 */
	public void getKtvEvaluationsList(int ktvId, int page) {
		GetKtvEvaluationsRequest request = new GetKtvEvaluationsRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setPage(page);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetKtvEvaluationsResponse>(GetKtvEvaluationsResponse.class) {

					@Override
					public void onReceive(GetKtvEvaluationsResponse response) {
						if (response.getRespCode() == 200
								&& response.getKtvEvaluations() != null) {
							setKtvEvaluations(response.getKtvEvaluations());
						}
						if (listener != null) {
							listener.onGetKtvEvaluationsList(
									response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()), response.getTotal());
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
	 * Sends a venue error report. type and content are passed through unchanged, nothing is
	 * cached, and only the outcome is forwarded.
	 */
	public void SubmitKtvError(int ktvId, int type, String content) {
		SubmitKtvErrorRequest request = new SubmitKtvErrorRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setType(type);
		request.setContent(content);

		NetManager.i().postMsgWithAsync(request,
				new NRL<SubmitKtvErrorResponse>(SubmitKtvErrorResponse.class) {

					@Override
					public void onReceive(SubmitKtvErrorResponse response) {
						if (listener != null) {
							listener.onSubmitKtvError(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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
	 * follow and unFollow post the same request type and differ only in which listener callback
	 * gets the result. The request contents, which these methods do not alter, decide what the
	 * server does.
	 */
	public void follow(FollowKtvRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<FollowKtvResponse>(FollowKtvResponse.class) {

					@Override
					public void onReceive(FollowKtvResponse response) {
						response.getRespCode();
						if (listener != null) {
							listener.onFollow(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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

	public void unFollow(FollowKtvRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<FollowKtvResponse>(FollowKtvResponse.class) {

					@Override
					public void onReceive(FollowKtvResponse response) {
						response.getRespCode();
						if (listener != null) {
							listener.onUnfollow(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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
	 * The raw code is passed as well so the caller can act on specific failure codes.
	 */
	public void nightSign(NightSignRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<NightSignResponse>(NightSignResponse.class) {

					@Override
					public void onReceive(NightSignResponse response) {
						if (listener != null) {
							listener.onNightSign(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response.getRespCode()),response.getRespCode());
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
	 * Posts a comment-list request but only forwards its outcome; the response body is neither
	 * read nor cached here.
	 */
	public void commentSupport(NightCommentListRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<NightCommentListResponse>(NightCommentListResponse.class) {

					@Override
					public void onReceive(NightCommentListResponse response) {
						if (listener != null) {
							listener.onCommentSupport(
									response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	/**
	 * Stores the share id only when the response is 200 and the id is positive. On any other
	 * result shareId keeps its previous value, or 0 if none was ever received.
	 */
	public void getShareId(GetShareIdRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetShareIdResponse>(GetShareIdResponse.class) {

					@Override
					public void onReceive(GetShareIdResponse response) {
						if (response.getRespCode() == 200 && response.getShareid() > 0) {
							setShareId(response.getShareid());
						}
						listener.onShareId(response.getRespCode() == 200,
								SocialConstants.getErrorMsg(response.getRespCode()));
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
	 * Empty because this controller registers nothing at creation, so onDestroy has nothing to
	 * release.
	 */
	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
	}

}
