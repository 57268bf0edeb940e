/*
 * Takes a one-time snapshot of the active network when constructed: the constructor calls
 * loadNetworkInfo, which reads the active NetworkInfo and, for non-Wi-Fi networks, calls
 * resolveProxy to fill the proxy and APN fields. The getters return that snapshot and do not
 * refresh it, so a new instance is needed after the network changes. The static isNetworkConnected
 * method queries the system each time and does not use the snapshot.
 */
package com.baidu.net.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.util.Locale;

public class NetworkState {
	private final static String TAG = NetworkState.class.getSimpleName();
	private final static boolean DEBUG = false;
	private boolean isProxy;
	private String apnName;
	private String apnType;
	private String proxyHost;
	private String proxyPort;
	private int subtype;
	private String subtypeName;

	public NetworkState(Context ctx) {
		loadNetworkInfo(ctx);
	}

	private void resolveProxy(Context ctx, NetworkInfo networkinfo) {
		if(networkinfo.getExtraInfo() != null) {
			String extraInfo = networkinfo.getExtraInfo().toLowerCase(Locale.ROOT);
			if (extraInfo != null) {
				if (extraInfo.startsWith("cmwap") || extraInfo.startsWith("uniwap")
						|| extraInfo.startsWith("3gwap")) {
					isProxy = true;
					apnName = extraInfo;
					proxyHost = "10.0.0.172";
					proxyPort = "80";
					return;
				} else if (extraInfo.startsWith("ctwap")) {
					isProxy = true;
					apnName = extraInfo;
					proxyHost = "10.0.0.200";

					proxyPort = "80";
					return;
				} else if (extraInfo.startsWith("cmnet") || extraInfo.startsWith("uninet")
						|| extraInfo.startsWith("ctnet") || extraInfo.startsWith("3gnet")) {
					isProxy = false;
					apnName = extraInfo;
					return;
				}
			}
		}

		String defaultHost = Proxy.getDefaultHost();
		int defaultPort = Proxy.getDefaultPort();
		if (defaultHost != null && defaultHost.length() > 0) {
			proxyHost = defaultHost;
			if ("10.0.0.172".equals(proxyHost.trim())) {
				isProxy = true;
				proxyPort = "80";
			} else if ("10.0.0.200".equals(proxyHost.trim())) {
				isProxy = true;
				proxyPort = "80";
			} else {
				isProxy = false;
				proxyPort = Integer.toString(defaultPort);
			}
			return;
		} else {
			isProxy = false;
			return;
		}
	}

	private void loadNetworkInfo(Context ctx) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = null;
		// A NullPointerException from the lookup is swallowed and networkinfo stays null, so every
		// field keeps its default: false, null or 0.
		try {
			networkinfo = connectivitymanager.getActiveNetworkInfo();
		} catch (NullPointerException ex) {
		}
		if (networkinfo != null) {
			// On Wi-Fi, resolveProxy is skipped, so apnName, proxyHost and proxyPort stay null.
			if ("wifi".equals(networkinfo.getTypeName().toLowerCase(Locale.ROOT))) {
				isProxy = false;
				apnType = "wifi";
			} else {
				resolveProxy(ctx, networkinfo);
				// Copies apnName, which is null when resolveProxy fell through to the
				// default-proxy path.
				apnType = apnName;
			}
			subtype = networkinfo.getSubtype();
			subtypeName = networkinfo.getSubtypeName();
		}
	}

	/**
	 * Returns true while the active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo != null) {
			return networkinfo.isConnectedOrConnecting();
		} else {
			return false;
		}
	}
	
	public boolean isProxy() {
		return isProxy;
	}

	public String getApnName() {
		return apnName;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getSubtypeName() {
		return subtypeName;
	}
	
	public int getSubtype() {
		return subtype;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getApnType() {
		return apnType;
	}
}
