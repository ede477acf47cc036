/*
 * Sets up the social plugin inside its host when the host calls initPlugin. It first stores the
 * host's Android context in SocialConstants.application, then registers one Main object built on
 * the spot as a feature. Next comes a long run of blocks, one per fragment class, each handing
 * FGUtil that class as a key plus an anonymous IFragmentFactory that builds a new instance of the
 * same class on every call. Last, it attaches a PluginPushObserver to the host's
 * IReceiverObservable when the host provides one. The other overrides describe the plugin: a fixed
 * description, version 1, one exported feature named after LoginFragment, and one dependency named
 * after IPostJsonMessage at that same version.
 */
package org.quavoto.matrix.plugin.social;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.skymobi.plugin.api.IFeatureRegistry;
import com.skymobi.plugin.api.IFragmentInstancePool.IFragmentFactory;
import com.skymobi.plugin.api.IPluginFacade;
import com.skymobi.plugin.api.bean.FeatureDescription;
import com.skymobi.plugin.api.fragment.FGUtil;
import com.skymobi.plugin.api.fragment.annotation.ActivityType;
import com.skymobi.plugin.api.util.FeatureRegistryHolder;

import org.quavoto.matrix.container.common.feature.IPostJsonMessage;
import org.quavoto.matrix.container.common.feature.IReceiverObservable;
import org.quavoto.matrix.plugin.social.container.PluginPushObserver;
import org.quavoto.matrix.plugin.social.ui.fragment.AboutFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActBaoMingPayFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateAdd_selectPlaceFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailManage_BM_Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailManage_Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailRegisterFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachdetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActPingJiaFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Act_myActManageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AddDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AddFriendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AddPreferentialFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AuditFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AuthFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.BlackListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.BootFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ChangeNickNameFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ChangePWFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleBindActFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleDetail_MebLookPageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleDynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleIntroductionFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleMessageDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleMessageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleMessageWriteFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleNameFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleSetFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CommonWritePhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CreateCircleErrorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CreateCircleFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicListPhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicWriteFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.EditMyInfoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.EditNightInfoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FGetMoneyDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FGetMoneyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPayMoneyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPayOverFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPaySelectCouponFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FeedbackFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FindPWFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FollowOverFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FollowersFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FollowingFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FriendDynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FriendDynamicReplyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.GetTicketsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Html5Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.InviteAppFriendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.InviteFriendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentReplyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvIndustryFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvInfoWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvOtherWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvTypeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LovePersonListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MainFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerConfirmFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerIntroductionFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerNameFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MeYuEFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_QianDaoManageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyCircleFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyCouponFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyInterestFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyOTCouponFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyQRFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightAttentionFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightIndustryFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightInfoAddContentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightInfoAddErroFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightInfoAddFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightInfoAddPhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightInfoAddSuccessFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightManagerListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonManageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotoWindowFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PreferentialFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ProvinceFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.RecommendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ReservationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SearchFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SearchUserFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SeeEvaluateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SeeMeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SelectBindCircleFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SetMessageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SettingsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SignatureFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SysNotifyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkReadOnlyOneFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkSendReadOnlyOneFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TipOffFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserCashOutFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserXunZhangFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.below_message_newFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapLocationNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapLocationPlanFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapLocationRouteFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNightLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSearchNearbyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSearchNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.ReportFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SearchNightAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectHistoryAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCameFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightMoreCouponFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SelectDateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SelectNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SelectPartFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SetActivityNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AddKTVTimeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AddKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AllKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AttentionPersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.FollowMeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.KtvFavorDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyCommentNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.nearby.PersonActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.reg_phoneFragment;

/**
 * Implements the four IPluginFacade callbacks and has no instance fields. Everything initPlugin
 * sets up therefore lives in the registries it calls and in the static
 * SocialConstants.application. Calling initPlugin a second time would repeat every register call
 * with fresh factory objects and a fresh Main and PluginPushObserver.
 */
public class Facade implements IPluginFacade {

	/**
	 * Log tag used by LOG. The null-observable warning near the end of initPlugin passes the
	 * literal "SocialFacade" instead of this constant. Both kinds of line appear under one tag
	 * only while the two texts stay equal.
	 */
	private static final String TAG = "SocialFacade";
	
	/**
	 * Writes mess at info level under TAG and adds nothing to it, so each registration line reads
	 * exactly as the caller built it. For example:
	 * 正在注册:org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment. It is protected, so a
	 * subclass can call it too.
	 */
	protected void LOG(String mess) {
		Log.i(TAG, mess);
	}
	
	/**
	 * Does the whole setup in one straight pass with no try block, so an exception from any lookup
	 * or register call ends initPlugin at that point. Everything above it stays registered and
	 * nothing below it runs. When the failure is inside a fragment block, the last 正在注册 line in
	 * the log names the class being registered. The featureRegistry argument is used only for
	 * Main. The context and the receiver observable are both fetched through
	 * FeatureRegistryHolder.getFeatureRegisry() instead.
	 */
	@Override
	public void initPlugin(IFeatureRegistry featureRegistry) {
		// Fetched before any registration, so SocialConstants.application already holds the host's
		// value when Main is constructed just below and whenever a factory runs later. The result
		// is cast straight to Context with no check. A non-Context value throws ClassCastException
		// here, before anything is registered. A null result is stored as null and setup carries
		// on.
		SocialConstants.application = (Context) FeatureRegistryHolder
				.getFeatureRegisry().queryFeature("androidContext");
		
		// Uses the same log-then-register order as the fragment blocks below. Main sits in this
		// file's own package, so the text is 正在注册:org.quavoto.matrix.plugin.social.Main.
		LOG("正在注册:" + Main.class.getCanonicalName());
		// Unlike the fragments, Main is handed over as a single object built right here, keyed by
		// Main.class in the featureRegistry passed in. The fragment blocks below instead hand over
		// factories that build a new object on each call.
		featureRegistry.registerFeature(Main.class, new Main());
		
		// First fragment block; every block has the same two steps. It logs the class's canonical
		// name, then registers the class literal as the key together with an anonymous factory
		// that constructs that same class. The key and the constructed type match in every block
		// of this method. Keep them matched when copying a block to add a screen, or requests for
		// one class would be answered by a factory building another.
		LOG("正在注册:" + LoginFragment.class.getCanonicalName());
		// ActivityType.PROTOTYPE is the first argument here and in every other registerFragment
		// call in this method. No block picks a different ActivityType.
		FGUtil.registerFragment(ActivityType.PROTOTYPE, LoginFragment.class,
				new IFragmentFactory() {
					// The factory is an anonymous class created inside an instance method, so by
					// the Java language rules it holds a reference to this Facade. It reads
					// nothing through that reference; its only job is the constructor call below.
					@Override
					public Fragment getOrCreateFragment() {
						// Returns a new LoginFragment on each call, so two calls give two distinct
						// objects and no field set on one is seen by the next. Any reuse of
						// instances would have to come from FGUtil, since this factory keeps
						// nothing between calls.
						return new LoginFragment();
					}
				});
		
		LOG("正在注册:" + PhotosFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, PhotosFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PhotosFragment();
					}
				});
		
		// MainFragment is a separate key from the Main feature registered above. Main goes to
		// featureRegistry as a ready object, while MainFragment goes to FGUtil as a factory, so
		// the two never share an instance through this code.
		LOG("正在注册:" + MainFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, MainFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MainFragment();
					}
				});
		
		
		// The log call comes before registerFragment in this block as in all others. If
		// registering PersonFragment throws, 正在注册 followed by
		// org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment is already in the log and
		// marks where setup stopped.
		LOG("正在注册:" + PersonFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, PersonFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PersonFragment();
					}
				});
		
		LOG("正在注册:" + PhotosFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, PhotosFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PhotosFragment();
					}
				});

		// The key is PhotoWindowFragment.class, not PhotosFragment.class. The two names differ
		// only in the middle, so when editing this block check that both the key and the type
		// after new carry the same name.
		LOG("正在注册:" + PhotoWindowFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, PhotoWindowFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PhotoWindowFragment();
					}
				});
		// Naming FollowersFragment.class loads that class, which the class literal and
		// getCanonicalName need. It does not run the constructor; a FollowersFragment object
		// exists only after something calls this factory.
		LOG("正在注册:" + FollowersFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, FollowersFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FollowersFragment();
					}
				});
		// getOrCreateFragment is declared to return android.support.v4.app.Fragment.
		// FollowingFragment, like every class a factory here builds, must be a subtype of that
		// support-library Fragment for the block to compile.
		LOG("正在注册:" + FollowingFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FollowingFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FollowingFragment();
					}
				});
		// Each factory calls a no-argument constructor and sets nothing on the new object. A
		// SeeMeFragment built here therefore has no arguments Bundle put on it by this code.
		LOG("正在注册:" + SeeMeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SeeMeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SeeMeFragment();
					}
				});
		// initPlugin never calls getOrCreateFragment on any factory it creates. Registering
		// SettingsFragment and the rest builds only the small factory objects, and no fragment is
		// constructed during plugin setup.
		LOG("正在注册:" + SettingsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SettingsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SettingsFragment();
					}
				});
		// The log text comes from string concatenation with getCanonicalName. Every class named
		// here is a top-level class taken from an import, so the result is a full dotted name:
		// here 正在注册:org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment.
		LOG("正在注册:" + TalkFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,TalkFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new TalkFragment();
					}
				});
		// Worked case of a failure at this block. If FGUtil.registerFragment threw for
		// TipOffFragment, the log would end with its 正在注册 line. TalkFragment and every block above
		// would stay registered, while SysNotifyFragment, every later block and the
		// PluginPushObserver would be skipped.
		LOG("正在注册:" + TipOffFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,TipOffFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new TipOffFragment();
					}
				});
		// Each IFragmentFactory here is a new object made for this one call, and no factory is
		// shared between two keys. Changing what this block's factory returns cannot alter what
		// another key's factory builds.
		LOG("正在注册:" + SysNotifyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SysNotifyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SysNotifyFragment();
					}
				});

		LOG("正在注册:" + SignatureFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SignatureFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SignatureFragment();
					}
				});
		// Blocks share no local variables; each reads only its own class literal and calls LOG and
		// FGUtil. A single block can be removed without touching its neighbours, and the matching
		// import then simply goes unused.
		LOG("正在注册:" + AddDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AddDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AddDetailFragment();
					}
				});
		// The argument order is the same in every block: ActivityType first, class key second,
		// factory third. Only the key and the type after new change from block to block.
		LOG("正在注册:" + AboutFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AboutFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AboutFragment();
					}
				});
		LOG("正在注册:" + FeedbackFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FeedbackFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FeedbackFragment();
					}
				});
		// ProvinceFragment and CityFragment get separate keys and separate factories, registered
		// one after the other. Nothing in this file links one to the other, so any movement
		// between them is handled outside this code.
		LOG("正在注册:" + ProvinceFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ProvinceFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ProvinceFragment();
					}
				});
		LOG("正在注册:" + CityFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CityFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CityFragment();
					}
				});
		// KtvFragment is the first of several Ktv-named keys spread through this method. They
		// include KtvOtherWrongFragment, KtvCommentFragment, KtvIndustryFragment and the favor
		// screens near the end, which come from the my and common subpackages. They are not
		// grouped, and nothing in this file relies on their relative order.
		LOG("正在注册:" + KtvFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvFragment();
					}
				});
		// ManagerFragment is keyed by its own class. ManagerDetailFragment,
		// ManagerConfirmFragment, ManagerNameFragment and ManagerIntroductionFragment are separate
		// keys registered further down, each with its own factory.
		LOG("正在注册:" + ManagerFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ManagerFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ManagerFragment();
					}
				});

		// Like every block, this passes a factory rather than an object, so ReservationFragment is
		// not constructed here. A constructor that fails would surface only when the factory is
		// called, not during initPlugin.
		LOG("正在注册:" + ReservationFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ReservationFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ReservationFragment();
					}
				});
		// CircleDetailFragment opens a scattered set of Circle-named keys, followed later by
		// CreateCircleFragment, CircleSetFragment, MyCircleFragment, CircleIntroductionFragment
		// and CircleNameFragment. Each is registered independently.
		LOG("正在注册:" + CircleDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleDetailFragment();
					}
				});


		LOG("正在注册:" + CreateCircleFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CreateCircleFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CreateCircleFragment();
					}
				});

		// PersonManageFragment is keyed separately from PersonFragment above. The factory builds
		// exactly the class in its key, so asking for one never yields the other through this
		// code.
		LOG("正在注册:" + PersonManageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,PersonManageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PersonManageFragment();
					}
				});

		LOG("正在注册:" + CircleSetFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleSetFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleSetFragment();
					}
				});

		// MyCircleFragment is imported from ui.fragment itself, not from the my subpackage used
		// for the screens near the end. Its logged name is
		// org.quavoto.matrix.plugin.social.ui.fragment.MyCircleFragment.
		LOG("正在注册:" + MyCircleFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyCircleFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyCircleFragment();
					}
				});

		LOG("正在注册:" + AuditFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AuditFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AuditFragment();
					}
				});

		// The key is a class literal, checked at compile time. If CircleIntroductionFragment were
		// renamed or moved without updating its import, this file would stop compiling instead of
		// failing at run time.
		LOG("正在注册:" + CircleIntroductionFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleIntroductionFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleIntroductionFragment();
					}
				});

		LOG("正在注册:" + CircleNameFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleNameFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleNameFragment();
					}
				});



		// NightAttentionFragment starts the Night-named keys, which continue through
		// NightInfoAdd*, NightListFragment, NightIndustryFragment and the find-subpackage Night
		// screens near the end. Registration order among them has no effect on anything in this
		// file.
		LOG("正在注册:" + NightAttentionFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightAttentionFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightAttentionFragment();
					}
				});

		LOG("正在注册:" + ManagerDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ManagerDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ManagerDetailFragment();
					}
				});


		LOG("正在注册:" + ManagerConfirmFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ManagerConfirmFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ManagerConfirmFragment();
					}
				});


		// NightInfoAddFragment, NightInfoAddSuccessFragment and NightInfoAddErroFragment are three
		// independent keys registered back to back. The photo and content variants,
		// NightInfoAddPhotosFragment and NightInfoAddContentFragment, are registered much further
		// down.
		LOG("正在注册:" + NightInfoAddFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightInfoAddFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightInfoAddFragment();
					}
				});

		LOG("正在注册:" + NightInfoAddSuccessFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightInfoAddSuccessFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightInfoAddSuccessFragment();
					}
				});

		// NightInfoAddErroFragment is spelled here exactly as in its import. A class literal must
		// name the real class, so this spelling has to follow the class declaration.
		LOG("正在注册:" + NightInfoAddErroFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightInfoAddErroFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightInfoAddErroFragment();
					}
				});


		// ManagerNameFragment's factory, like the rest, is passed inline and kept by FGUtil. This
		// method stores no reference to it, so the method itself has no way to unregister or
		// replace it later.
		LOG("正在注册:" + ManagerNameFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ManagerNameFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ManagerNameFragment();
					}
				});

		LOG("正在注册:" + ManagerIntroductionFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ManagerIntroductionFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ManagerIntroductionFragment();
					}
				});
		// reg_phoneFragment is used exactly as declared, lower-case start included.
		// getCanonicalName keeps that case, so the log line reads
		// 正在注册:org.quavoto.matrix.plugin.social.ui.fragment.reg_phoneFragment.
		LOG("正在注册:" + reg_phoneFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,reg_phoneFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new reg_phoneFragment();
					}
				});
		LOG("正在注册:" + FindPWFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FindPWFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FindPWFragment();
					}
				});
		// FindPWFragment above and ChangePWFragment here are separate keys with separate
		// factories. Each call yields a new object of only the class in its own key.
		LOG("正在注册:" + ChangePWFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ChangePWFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ChangePWFragment();
					}
				});
		// BootFragment is registered in the middle of the run. Its position among the blocks
		// changes nothing in this file, since no block reads what an earlier one registered.
		LOG("正在注册:" + BootFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,BootFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new BootFragment();
					}
				});
		// CreateCircleErrorFragment is registered long after CreateCircleFragment. The two share
		// no factory and no state in this code.
		LOG("正在注册:" + CreateCircleErrorFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CreateCircleErrorFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CreateCircleErrorFragment();
					}
				});

		LOG("正在注册:" + NightListFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightListFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightListFragment();
					}
				});

		// SearchFragment is one of two search-named keys in this method; SearchUserFragment is
		// registered much later. They are separate classes with separate factories.
		LOG("正在注册:" + SearchFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SearchFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SearchFragment();
					}
				});
		// SelectAddressFragment is the first block whose class comes from the common subpackage.
		// Its logged name is
		// org.quavoto.matrix.plugin.social.ui.fragment.common.SelectAddressFragment, so such lines
		// can be told apart by the .common. segment.
		LOG("正在注册:" + SelectAddressFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectAddressFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectAddressFragment();
					}
				});
		LOG("正在注册:" + KtvOtherWrongFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvOtherWrongFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvOtherWrongFragment();
					}
				});
		// KtvCommentFragment, KtvInfoWrongFragment, KtvCommentListFragment and
		// KtvCommentReplyFragment follow one another here. Each is still its own key; removing one
		// block leaves the others registered.
		LOG("正在注册:" + KtvCommentFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvCommentFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvCommentFragment();
					}
				});
		LOG("正在注册:" + KtvInfoWrongFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvInfoWrongFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvInfoWrongFragment();
					}
				});
		LOG("正在注册:" + KtvCommentListFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvCommentListFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvCommentListFragment();
					}
				});
		LOG("正在注册:" + KtvCommentReplyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvCommentReplyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvCommentReplyFragment();
					}
				});
		// DynamicDetailFragment and DynamicFragment are registered next to each other. The factory
		// for each builds only its own type, so the shared prefix in the names has no effect.
		LOG("正在注册:" + DynamicDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,DynamicDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new DynamicDetailFragment();
					}
				});
		LOG("正在注册:" + DynamicFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,DynamicFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new DynamicFragment();
					}
				});


		// FriendDynamicReplyFragment is registered well before FriendDynamicFragment, which comes
		// later. Nothing here requires one to be registered before the other.
		LOG("正在注册:" + FriendDynamicReplyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FriendDynamicReplyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FriendDynamicReplyFragment();
					}
				});

		LOG("正在注册:" + PreferentialFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,PreferentialFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PreferentialFragment();
					}
				});
		LOG("正在注册:" + AddPreferentialFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AddPreferentialFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AddPreferentialFragment();
					}
				});
		// DynamicWriteFragment's factory, like every factory here, has no parameters. The fragment
		// can receive nothing from initPlugin except what it reads itself, such as the static
		// SocialConstants.application set at the start.
		LOG("正在注册:" + DynamicWriteFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,DynamicWriteFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new DynamicWriteFragment();
					}
				});
		LOG("正在注册:" + AddFriendFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AddFriendFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AddFriendFragment();
					}
				});
		LOG("正在注册:" + CircleDynamicFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleDynamicFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleDynamicFragment();
					}
				});

		LOG("正在注册:" + CircleMessageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleMessageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleMessageFragment();
					}
				});


		LOG("正在注册:" + CircleMessageDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleMessageDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleMessageDetailFragment();
					}
				});
		LOG("正在注册:" + CircleMessageWriteFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleMessageWriteFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleMessageWriteFragment();
					}
				});
		LOG("正在注册:" + KtvTypeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvTypeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvTypeFragment();
					}
				});
		// CommonWritePhotosFragment is imported from ui.fragment, not from the common subpackage,
		// despite its name. Its logged name therefore has no .common. segment.
		LOG("正在注册:" + CommonWritePhotosFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CommonWritePhotosFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CommonWritePhotosFragment();
					}
				});
		LOG("正在注册:" + DynamicListPhotosFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,DynamicListPhotosFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new DynamicListPhotosFragment();
					}
				});
		LOG("正在注册:" + FriendDynamicFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FriendDynamicFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FriendDynamicFragment();
					}
				});
		LOG("正在注册:" + NightIndustryFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightIndustryFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightIndustryFragment();
					}
				});
		LOG("正在注册:" + BlackListFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,BlackListFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new BlackListFragment();
					}
				});
		// MapMarkerLocationFragment comes from the common subpackage, like the other Map-prefixed
		// screens further down. Its full logged name is
		// org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment.
		LOG("正在注册:" + MapMarkerLocationFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapMarkerLocationFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapMarkerLocationFragment();
					}
				});
		// TalkReadOnlyOneFragment and TalkSendReadOnlyOneFragment are two distinct keys next to
		// each other, separate from TalkFragment earlier. Each factory builds only its own class.
		LOG("正在注册:" + TalkReadOnlyOneFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,TalkReadOnlyOneFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new TalkReadOnlyOneFragment();
					}
				});
		LOG("正在注册:" + TalkSendReadOnlyOneFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,TalkSendReadOnlyOneFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new TalkSendReadOnlyOneFragment();
					}
				});
		LOG("正在注册:" + KtvIndustryFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvIndustryFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvIndustryFragment();
					}
				});
		// NightInfoAddPhotosFragment and NightInfoAddContentFragment are registered here, apart
		// from the other NightInfoAdd keys. Because each block stands alone, the distance between
		// them has no effect.
		LOG("正在注册:" + NightInfoAddPhotosFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightInfoAddPhotosFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightInfoAddPhotosFragment();
					}
				});

		LOG("正在注册:" + NightInfoAddContentFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightInfoAddContentFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightInfoAddContentFragment();
					}
				});
		LOG("正在注册:" + SetMessageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SetMessageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SetMessageFragment();
					}
				});







		// ActEachdetailFragment has a lower-case d, unlike ActEachDetailRegisterFragment and
		// ActEachDetailManage_Fragment below. Class literals are case-sensitive, so copies of this
		// block must keep the exact spelling.
		LOG("正在注册:" + ActEachdetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActEachdetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActEachdetailFragment();
					}
				});

		LOG("正在注册:" + ActEachDetailRegisterFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActEachDetailRegisterFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActEachDetailRegisterFragment();
					}
				});


		// ActEachDetailManage_Fragment and ActEachDetailManage_BM_Fragment, registered much later,
		// are separate classes and separate keys. They are used exactly as their imports spell
		// them.
		LOG("正在注册:" + ActEachDetailManage_Fragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActEachDetailManage_Fragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActEachDetailManage_Fragment();
					}
				});
		LOG("正在注册:" + ActCreateFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActCreateFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActCreateFragment();
					}
				});

		// Act_myActManageFragment is named exactly as in its import, underscore and lower-case my
		// included. Both the key and the constructor call must use that spelling.
		LOG("正在注册:" + Act_myActManageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,Act_myActManageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new Act_myActManageFragment();
					}
				});

		LOG("正在注册:" + Message_dynamicFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,Message_dynamicFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new Message_dynamicFragment();
					}
				});

		// below_message_newFragment begins lower-case and is used as declared. Its log line is
		// 正在注册:org.quavoto.matrix.plugin.social.ui.fragment.below_message_newFragment.
		LOG("正在注册:" + below_message_newFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,below_message_newFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new below_message_newFragment();
					}
				});
		// ActCreateAdd_selectPlaceFragment is in ui.fragment, while MapSelectAddressFragment in
		// the next block is in the common subpackage. The two differ in package as well as name.
		LOG("正在注册:" + ActCreateAdd_selectPlaceFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActCreateAdd_selectPlaceFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActCreateAdd_selectPlaceFragment();
					}
				});

		LOG("正在注册:" + MapSelectAddressFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapSelectAddressFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapSelectAddressFragment();
					}
				});

		// MeFragment and MeYuEFragment, registered later, are unrelated keys as far as this file
		// goes. Neither factory builds the other's class.
		LOG("正在注册:" + MeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MeFragment();
					}
				});
		LOG("正在注册:" + Message_dynamic_QianDaoManageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,Message_dynamic_QianDaoManageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new Message_dynamic_QianDaoManageFragment();
					}
				});
		LOG("正在注册:" + CircleDetail_MebLookPageFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleDetail_MebLookPageFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleDetail_MebLookPageFragment();
					}
				});

		// MapSearchNearbyFragment, MapLocationPlanFragment and MapLocationRouteFragment, all from
		// the common subpackage, are registered one after the other. MapLocationNavigateFragment,
		// from the same package, comes near the end.
		LOG("正在注册:" + MapSearchNearbyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapSearchNearbyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapSearchNearbyFragment();
					}
				});
		LOG("正在注册:" + MapLocationPlanFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapLocationPlanFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapLocationPlanFragment();
					}
				});

		LOG("正在注册:" + MapLocationRouteFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapLocationRouteFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapLocationRouteFragment();
					}
				});
		LOG("正在注册:" + MyInterestFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyInterestFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyInterestFragment();
					}
				});
		LOG("正在注册:" + LovePersonListFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,LovePersonListFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new LovePersonListFragment();
					}
				});
		LOG("正在注册:" + InviteFriendFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,InviteFriendFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new InviteFriendFragment();
					}
				});
		// SelectHistoryAddressFragment is another common-subpackage class. It is keyed by its own
		// class literal, independent of SelectAddressFragment and MapSelectAddressFragment.
		LOG("正在注册:" + SelectHistoryAddressFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectHistoryAddressFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectHistoryAddressFragment();
					}
				});
		LOG("正在注册:" + QRCodeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,QRCodeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new QRCodeFragment();
					}
				});
		// MeYuEFragment is used exactly as named. Its factory, like the others, constructs it with
		// no arguments.
		LOG("正在注册:" + MeYuEFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MeYuEFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MeYuEFragment();
					}
				});
		LOG("正在注册:" + AuthFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AuthFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AuthFragment();
					}
				});
		LOG("正在注册:" + UserCashOutFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,UserCashOutFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new UserCashOutFragment();
					}
				});
		// Html5Fragment gets a plain factory like every other screen here. initPlugin sets nothing
		// on it besides the shared static context assigned at the start.
		LOG("正在注册:" + Html5Fragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,Html5Fragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new Html5Fragment();
					}
				});
		LOG("正在注册:" + MyQRFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyQRFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyQRFragment();
					}
				});
		LOG("正在注册:" + RecommendFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,RecommendFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new RecommendFragment();
					}
				});
		LOG("正在注册:" + GetTicketsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,GetTicketsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new GetTicketsFragment();
					}
				});
		LOG("正在注册:" + InviteAppFriendFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,InviteAppFriendFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new InviteAppFriendFragment();
					}
				});   	
		// MyCouponFragment and MyOTCouponFragment are two keys registered back to back from
		// ui.fragment. F2FPaySelectCouponFragment and NightMoreCouponFragment, registered later,
		// are further separate keys.
		LOG("正在注册:" + MyCouponFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyCouponFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyCouponFragment();
					}
				});
		LOG("正在注册:" + MyOTCouponFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyOTCouponFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyOTCouponFragment();
					}
				});
		// Four F2F-prefixed keys are registered in a row here: GetMoney, GetMoneyDetail, PayOver
		// and PaySelectCoupon. F2FPayMoneyFragment is registered separately further down; its
		// position has no effect within this file.
		LOG("正在注册:" + F2FGetMoneyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,F2FGetMoneyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new F2FGetMoneyFragment();
					}
				});
		LOG("正在注册:" + F2FGetMoneyDetailFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,F2FGetMoneyDetailFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new F2FGetMoneyDetailFragment();
					}
				});
		LOG("正在注册:" + F2FPayOverFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,F2FPayOverFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new F2FPayOverFragment();
					}
				});
		LOG("正在注册:" + F2FPaySelectCouponFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,F2FPaySelectCouponFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new F2FPaySelectCouponFragment();
					}
				});
		// ActPingJiaFragment and SeeEvaluateFragment are separate keys, each with a factory that
		// builds only its own class.
		LOG("正在注册:" + ActPingJiaFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActPingJiaFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActPingJiaFragment();
					}
				});
		LOG("正在注册:" + SeeEvaluateFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SeeEvaluateFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SeeEvaluateFragment();
					}
				});   	
		LOG("正在注册:" + UserXunZhangFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,UserXunZhangFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new UserXunZhangFragment();
					}
				});
		// The blank line inside this anonymous class, as in the next block, changes nothing. The
		// factory still just constructs ChangeNickNameFragment on each call.
		LOG("正在注册:" + ChangeNickNameFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ChangeNickNameFragment.class,
				new IFragmentFactory() {

					@Override
					public Fragment getOrCreateFragment() {
						return new ChangeNickNameFragment();
					}
				});
		LOG("正在注册:" + FollowOverFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FollowOverFragment.class,
				new IFragmentFactory() {

					@Override
					public Fragment getOrCreateFragment() {
						return new FollowOverFragment();
					}
				});
		// This call has a space after the first comma, unlike its neighbours; the spacing has no
		// effect. The arguments are the same ActivityType, key and factory as everywhere else.
		LOG("正在注册:" + ActBaoMingPayFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE, ActBaoMingPayFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActBaoMingPayFragment();
					}
				});

		LOG("正在注册:" + ActEachDetailManage_BM_Fragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ActEachDetailManage_BM_Fragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ActEachDetailManage_BM_Fragment();
					}
				});

		// F2FPayMoneyFragment is registered here, apart from the other F2F keys above. Because
		// blocks share nothing, the gap changes nothing in this file.
		LOG("正在注册:" + F2FPayMoneyFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,F2FPayMoneyFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new F2FPayMoneyFragment();
					}
				});
		// SelectBindCircleFragment and CircleBindActFragment are registered one after the other as
		// independent keys.
		LOG("正在注册:" + SelectBindCircleFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectBindCircleFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectBindCircleFragment();
					}
				});

		LOG("正在注册:" + CircleBindActFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,CircleBindActFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new CircleBindActFragment();
					}
				});
		LOG("正在注册:" + SearchUserFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SearchUserFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SearchUserFragment();
					}
				});

		// EditNightInfoFragment and EditMyInfoFragment are separate keys. Both factories build
		// with no constructor arguments, so nothing about which record to edit is passed in by
		// this code.
		LOG("正在注册:" + EditNightInfoFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,EditNightInfoFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new EditNightInfoFragment();
					}
				});
		LOG("正在注册:" + EditMyInfoFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,EditMyInfoFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new EditMyInfoFragment();
					}
				});

		// NightManagerListFragment and UserManagerFragment follow as two more independent keys.
		// Neither factory refers to the Manager* keys registered earlier.
		LOG("正在注册:" + NightManagerListFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightManagerListFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightManagerListFragment();
					}
				});

		LOG("正在注册:" + UserManagerFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,UserManagerFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new UserManagerFragment();
					}
				});

		// MapSearchNightFragment and SearchNightAddressFragment, both imported from the common
		// subpackage, are registered in sequence with their own factories.
		LOG("正在注册:" + MapSearchNightFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapSearchNightFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapSearchNightFragment();
					}
				});

		LOG("正在注册:" + SearchNightAddressFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SearchNightAddressFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SearchNightAddressFragment();
					}
				});
		LOG("正在注册:" + MapNavigateFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapNavigateFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapNavigateFragment();
					}
				});
		LOG("正在注册:" + MapNightLocationFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapNightLocationFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapNightLocationFragment();
					}
				});
		// SelectDateFragment is the first block whose class comes from the find subpackage. Its
		// logged name is org.quavoto.matrix.plugin.social.ui.fragment.find.SelectDateFragment.
		LOG("正在注册:" + SelectDateFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectDateFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectDateFragment();
					}
				});
		LOG("正在注册:" + SelectNightFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectNightFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectNightFragment();
					}
				});
		LOG("正在注册:" + SelectPartFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectPartFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectPartFragment();
					}
				});
		// NightDetailsFragment, NightMoreCouponFragment, NightCameFragment, NightCommentFragment
		// and NightCommentDetailsFragment all come from the find subpackage. Each still gets its
		// own class key and factory.
		LOG("正在注册:" + NightDetailsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightDetailsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightDetailsFragment();
					}
				});
		LOG("正在注册:" + NightMoreCouponFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightMoreCouponFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightMoreCouponFragment();
					}
				});
		LOG("正在注册:" + NightCameFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightCameFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightCameFragment();
					}
				});
		LOG("正在注册:" + NightCommentFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightCommentFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightCommentFragment();
					}
				});
		LOG("正在注册:" + NightCommentDetailsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightCommentDetailsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightCommentDetailsFragment();
					}
				});
		LOG("正在注册:" + PartDetailsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,PartDetailsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PartDetailsFragment();
					}
				});
		LOG("正在注册:" + NightActivityFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,NightActivityFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new NightActivityFragment();
					}
				});
		// MyActivityFragment comes from the my subpackage, so its logged name contains .my. This
		// separates it from MyCircleFragment and the other My-prefixed classes imported from
		// ui.fragment.
		LOG("正在注册:" + MyActivityFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyActivityFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyActivityFragment();
					}
				});
		// PersonActivityFragment is the only class imported from the nearby subpackage. Its logged
		// name is org.quavoto.matrix.plugin.social.ui.fragment.nearby.PersonActivityFragment.
		LOG("正在注册:" + PersonActivityFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,PersonActivityFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new PersonActivityFragment();
					}
				});
		LOG("正在注册:" + MyCommentNightFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MyCommentNightFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MyCommentNightFragment();
					}
				});
		LOG("正在注册:" + AddKTVTimeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AddKTVTimeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AddKTVTimeFragment();
					}
				});
		// ReportFragment comes from the common subpackage and is a different class from
		// TipOffFragment registered near the start. Each has its own key.
		LOG("正在注册:" + ReportFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,ReportFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new ReportFragment();
					}
				});
		LOG("正在注册:" + FollowMeFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,FollowMeFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new FollowMeFragment();
					}
				});
		LOG("正在注册:" + SetActivityNightFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SetActivityNightFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SetActivityNightFragment();
					}
				});
		// MapLocationNavigateFragment, from the common subpackage, is registered here, late in the
		// run. MapNavigateFragment, registered earlier from the same subpackage, is a separate
		// key.
		LOG("正在注册:" + MapLocationNavigateFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,MapLocationNavigateFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new MapLocationNavigateFragment();
					}
				});
		LOG("正在注册:" + AttentionPersonFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AttentionPersonFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AttentionPersonFragment();
					}
				});
		// KtvFavorDetailsFragment, AddKtvFavorFragment and AllKtvFavorFragment come from the my
		// subpackage. SelectKtvFavorFragment in the last block comes from the common subpackage,
		// so their logged names differ in that segment.
		LOG("正在注册:" + KtvFavorDetailsFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,KtvFavorDetailsFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new KtvFavorDetailsFragment();
					}
				});
		LOG("正在注册:" + AddKtvFavorFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AddKtvFavorFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AddKtvFavorFragment();
					}
				});
		LOG("正在注册:" + AllKtvFavorFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,AllKtvFavorFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new AllKtvFavorFragment();
					}
				});
		// Last fragment block. Once it returns, every screen factory this method sets up is with
		// FGUtil, and only the push observer step is left.
		LOG("正在注册:" + SelectKtvFavorFragment.class.getCanonicalName());
		FGUtil.registerFragment(ActivityType.PROTOTYPE,SelectKtvFavorFragment.class,
				new IFragmentFactory() {
					@Override
					public Fragment getOrCreateFragment() {
						return new SelectKtvFavorFragment();
					}
				});
		// Looked up by interface class, whereas the context at the start was looked up by a string
		// key. The cast succeeds for null, so a missing feature reaches the null check below as
		// null instead of throwing here.
		IReceiverObservable ChatObservable = (IReceiverObservable) FeatureRegistryHolder
				.getFeatureRegisry().queryFeature(IReceiverObservable.class);

		// When the host offers no IReceiverObservable, initPlugin only logs a warning and returns
		// normally. Main and every fragment factory stay registered, but no PluginPushObserver is
		// attached.
		if (ChatObservable == null) {
			// Uses the literal tag instead of TAG and warning level instead of LOG's info level.
			// This line therefore still stands out in a log filtered by level.
			Log.w("SocialFacade", "ReceiverObservable is null!");
		} else {
			// Attached last, after every fragment factory, so all screen keys are already with
			// FGUtil by the time the observer is registered. A new PluginPushObserver is created
			// on each initPlugin call.
			ChatObservable.registerObserver(new PluginPushObserver());
		}
	}

	/**
	 * Returns the same fixed text on every call, whatever the version or registered features.
	 */
	@Override
	public String getPluginDescription() {
		return "This is social plugin";
	}

	/**
	 * The constant 1 also fills the version of both FeatureDescription arrays below. Raising it to
	 * 2 would change the exported LoginFragment feature and the required IPostJsonMessage version
	 * to 2 as well.
	 */
	@Override
	public int getPluginVersion() {
		return 1;
	}

	/**
	 * Advertises a single feature: the canonical name of LoginFragment,
	 * org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment, at getPluginVersion(), which is
	 * 1. No other registered fragment or Main is listed here. A new array is built on each call,
	 * so a caller changing it leaves later results unaffected.
	 */
	@Override
	public FeatureDescription[] getPluginFeatures() {
		return new FeatureDescription[] { new FeatureDescription(
				LoginFragment.class.getCanonicalName(), getPluginVersion()) };
	}

	/**
	 * Declares one dependency, named after IPostJsonMessage, at the plugin's own version rather
	 * than a separate number. IPostJsonMessage is used in this file only for its canonical name
	 * here; initPlugin never looks it up.
	 */
	@Override
	public FeatureDescription[] getPluginDependences() {
		return new FeatureDescription[] { new FeatureDescription(
				IPostJsonMessage.class.getCanonicalName(), getPluginVersion()) };
	}

}
