/*
 * Builds one ReportFragment page per ReportData entry, passing that entry's name, label, URL,
 * domain URL, cookie and user id to the fragment as string arguments, and uses the entry's label
 * as the page title.
 */
package telvano.ikya.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import telvano.ikya.android.data.ReportData;
import telvano.ikya.android.fragments.ReportFragment;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class ReportFragmentAdapter extends FragmentStatePagerAdapter{

	private List<ReportData> mReports;

	public ReportFragmentAdapter(FragmentManager fm,List<ReportData> rd) {
		super(fm);
		mReports = rd;


	}

	@Override
	public Fragment getItem(int position) {
		// The position indexes the list directly, so it must be below getCount; getCount returns 0
		// for a null list, so the pager asks for no page in that case.
		ReportData rData = mReports.get(position);
		ReportFragment rFragment = new ReportFragment();
		Bundle args = new Bundle();
		args.putString("name", rData.getName());
		Logg.i("Reorts: Name", rData.getName());

		args.putString("label", rData.getLabel());
		Logg.i("Reorts: Label", rData.getLabel());

		args.putString("url", rData.getUrl());
		Logg.i("Reorts: URL", rData.getUrl());

		args.putString("domainurl", rData.getDomainUrl());
		Logg.i("Reorts: Domain URL", rData.getDomainUrl());

		args.putString("cookie", rData.getCookie());

		args.putString("userid", rData.getUserId());
		Logg.i("Reorts: userId", rData.getUserId());

		// The values travel as arguments rather than constructor parameters, so the framework can
		// recreate the page from its saved state.
		rFragment.setArguments(args);
		return rFragment;
	}

	@Override
	public int getCount() {
		return mReports != null ? mReports.size() :0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Unlike getCount, this reads the list without a null check.
		return mReports.get(position).getLabel();
	}

}
