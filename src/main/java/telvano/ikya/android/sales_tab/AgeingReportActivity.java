/*
 * Shows the ageing report for the outlet of the active visit as a list of range and value pairs,
 * ending with a bold total row. On create, if the network is up, it asks the ageing report model
 * for data. When that call returns true, the rows are shown at once; otherwise a progress dialog
 * stays up until onRecieveMajorUpdate gets an AGEING_REPORT result. The refresh button asks the
 * model to refresh, empties the list and spins the button, and the new rows arrive through the
 * same callback.
 */
package telvano.ikya.android.sales_tab;

import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.keyValueAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AgeingReportData;
import telvano.ikya.android.data.DAgeingOutlet;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class AgeingReportActivity extends BaseActivity
{
	private String				TAG							= "AgeingReportActivity";

	private ListView			mListView;
	private keyValueAdapter		mAdapter;

	private boolean				result						= false;
	private ImageButton			mImageButton;

	@Override
	protected void onResume()
	{
		Logg.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_ageing_report);
		mListView = (ListView) findViewById(R.id.ageing_listview);
		mImageButton = (ImageButton) findViewById(R.id.refresh);
		// The outlet id is read once here and captured by the refresh listener, so every refresh
		// uses the outlet that was active when the screen was created.
		final String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		final String internetNotFound = getResources().getString(R.string.internetNotFound);
		mImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				if (application.checkNetwork())
				{
					applicationModel.getVisitsModel().getAgeingReportModel().refreshData(outletId);

					if (mListView != null)
					{
						// The list is emptied at once so old figures are not shown while the
						// refresh is pending.
						setEmptyAdapter();
					}
				}
				else
				{
					// With no network, the refresh path calls setMobileDataEnabled before showing
					// the toast; the startup path below only shows the toast.
					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
					showToast(internetNotFound, Toast.LENGTH_SHORT);
				}

			}
		});
		if (application.checkNetwork())
		{
			result = applicationModel.getVisitsModel().getAgeingReportModel().defndownladData(outletId);
			if (result)
			{
				setDataToListView();
			}
			else
			{
				showProgress();
				showToast("\nDownloading Ageing Data\n", Toast.LENGTH_SHORT);
			}
		}

		else
		{
			showToast(internetNotFound, Toast.LENGTH_SHORT);
		}
	}

	protected void setEmptyAdapter()
	{
		ArrayList<String> results1 = new ArrayList<String>();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(AgeingReportActivity.this,
				android.R.layout.simple_list_item_1, results1);
		mListView.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		startAnimation();
	}

	private void setDataToListView()
	{
		AgeingReportData mAgeingReportData = applicationModel.getVisitsModel().getAgeingReportModel()
				.getAgeingReportData();
		Logg.d(TAG, "" + mAgeingReportData);
		// Only the first ageing entry is read, so an empty outer list throws here. Underscores in
		// range names become spaces, so "0_30" is shown as "0 30".
		List<DAgeingOutlet> mAgeingOutletList = mAgeingReportData.getAgeingoutlet().get(0)
				.getAgeingoutlet();
		int size = mAgeingOutletList.size();
		List<String> mRange = new ArrayList<String>();
		List<String> mValue = new ArrayList<String>();
		for (int i = 0; i < size; i++)
		{
			String range = mAgeingOutletList.get(i).getRange().replace("_", " ");
			mRange.add(range);
			mValue.add(mAgeingOutletList.get(i).getValue());
		}
		// Keys and values are added in step and stay index-aligned, so the total is always the
		// last pair.
		mRange.add("<b>Total </b>");
		mValue.add("<b>" + mAgeingReportData.getAgeingoutlet().get(0).getTotal() + "</b>");
		mAdapter = new keyValueAdapter(this, mRange, mValue);
		mAdapter.setAgeingOutlets(true);

		// This method is also reached from onRecieveMajorUpdate, so the adapter is attached inside
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates state, Object responseObject)
	{
		switch (api)
		{
			case AGEING_REPORT:
				switch (state)
				{
					case OPERATION_RESULT_FALSE:
						dismissProgress();
						// The failure payload is cast to String and used as the toast text.
						showToast((String) responseObject, Toast.LENGTH_SHORT);
						break;
					case OPERATION_RESULT_TRUE:
						dismissProgress();
						setDataToListView();
						break;
					default:
						break;
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates state)
	{

	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to the parent activity; getParent() is null unless this activity is
		// embedded in another one.
		getParent().onBackPressed();
	}

	public void startAnimation()
	{
		if (mImageButton != null)
		{
			RotateAnimation rAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, .5f);
			// A repeat count of 2 gives three turns of 700 ms each, about 2.1 seconds, pivoting on
			// the button's centre.
			rAnim.setRepeatCount(2);
			rAnim.setInterpolator(new LinearInterpolator());
			rAnim.setDuration(700);
			mImageButton.startAnimation(rAnim);
		}
	}
}
