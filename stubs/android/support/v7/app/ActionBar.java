/*
 * A stand-in for appcompat-v7's ActionBar (with Tab and TabListener), not the real library. A Tab
 * hands on to a tab of the platform's action bar (android.app.ActionBar.Tab).
 */
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;

public abstract class ActionBar {

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	public static class Tab {
		private final android.app.ActionBar.Tab mPlatformTab;

		public Tab(android.app.ActionBar.Tab platformTab) {
			mPlatformTab = platformTab;
		}

		public int getPosition() {
			return mPlatformTab.getPosition();
		}
	}
}
