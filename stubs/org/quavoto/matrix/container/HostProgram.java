// Stand-in for the host program's start: server replacement, feature registry, plugin setup, then the plugin's Main.
package org.quavoto.matrix.container;

import android.content.Context;

import com.skymobi.plugin.api.IActivityAssigner;
import com.skymobi.plugin.api.IFeatureRegistry;
import com.skymobi.plugin.api.util.FeatureRegistryHolder;

import org.quavoto.matrix.container.common.feature.IPostJsonMessage;
import org.quavoto.matrix.container.common.feature.IReceiverObservable;
import org.quavoto.matrix.container.common.feature.ITerminalManager;
import org.quavoto.matrix.container.common.msg.TerminalInfo;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.api.IPay;
import org.quavoto.matrix.plugin.social.Facade;
import org.quavoto.matrix.plugin.social.Main;
import org.quavoto.matrix.server.SocialServer;

public class HostProgram {

	/** 账号服务（进程内只建一次，像宿主的账号库） */
	public static AccountStandIn account;
	/** 推送分发：receivers.deliver(ctx, intent) */
	public static HostReceiverObservable receivers;

	public static void start(Context ctx) {
		SocialServer.start();
		if (account == null) {
			account = new AccountStandIn();
		}
		receivers = new HostReceiverObservable();
		Container.application = ctx.getApplicationContext();

		IFeatureRegistry registry = FeatureRegistryHolder.getFeatureRegisry();
		registry.registerFeature("androidContext", Container.application);
		registry.registerFeature(IAccount.class, account);
		registry.registerFeature(IPay.class, new HostPay());
		registry.registerFeature(ITerminalManager.class, new ITerminalManager() {
			@Override
			public TerminalInfo getTerminalInfo() {
				return new TerminalInfo();
			}
		});
		registry.registerFeature(IPostJsonMessage.class, new HostPostJsonMessage());
		registry.registerFeature(IReceiverObservable.class, receivers);
		registry.registerFeature(IActivityAssigner.class, new IActivityAssigner() {
			@Override
			public Class<?> getAssociatedAcitivity(String fragmentName) {
				return ContainerActivity.class;
			}
		});

		new Facade().initPlugin(registry);
		((Main) registry.queryFeature(Main.class)).main();
	}
}
