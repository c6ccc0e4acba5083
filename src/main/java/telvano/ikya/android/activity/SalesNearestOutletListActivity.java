package telvano.ikya.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.model.api.GetNearestOutletListModel;
import telvano.ikya.android.view.custom.CustomNearestOutletListAdapter;

/**
 * Lists the outlets nearest to the location just fixed by the add-outlet screen (request code
 * 7000). Continuing returns RESULT_OK so the new outlet is added; back returns RESULT_CANCELED. A
 * tapped outlet is opened for a visit, as in the duplicate outlets list.
 */
public class SalesNearestOutletListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private GetNearestOutletListModel mNearestOutletModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearest_outlet_list);
		listView = (ListView) findViewById(R.id.nearest_outlet_listview);
		TextView header = (TextView) findViewById(R.id.header_nearest_outlet);
		Button addOutletButton = (Button) findViewById(R.id.nearest_add_outlet_button);

		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
		// The alias goes into a shared static field, so screens that read
		// UiAliasConstantValues.OUTLET later get the value set here. It is set before both strings
		// use it.
		UiAliasConstantValues.OUTLET = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		header.setText(getString(R.string.nearest_title, UiAliasConstantValues.OUTLET));
		addOutletButton.setText(getString(R.string.nearest_continue, UiAliasConstantValues.OUTLET));
		// Taps go to onItemClick. The positions there index mNearestOutletModel.getOutletNames(),
		// the same list the adapter is built from.
		listView.setOnItemClickListener(this);

		addOutletButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-outlet screen goes on adding on RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});

		// The add-outlet screen has just saved its fix on the active visit. The third path
		// segment is the user's nearest-outlets workflow value.
		mNearestOutletModel = applicationModel.getGetNearestOutletListModel();
		String lat = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getMapLatitude());
		String lng = String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getMapLongitude());
		String discrim = String.valueOf(applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getShownearestoutlets());
		// Only OPERATION_RESULT_TRUE and OPERATION_RESULT_FALSE dismiss this progress, and any
		// other state leaves it showing.
		showProgress();
		mNearestOutletModel.defnDownloadData(lat, lng, discrim);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String name = mNearestOutletModel.getOutletNames().get(position);
		String outletId = mNearestOutletModel.getOutletDetails(name);
		// Entries read "id. name"; the visit keeps the plain name.
		String outletName = name.substring(name.indexOf(". ") + 2).trim();
		applicationModel.getVisitsModel().clear();
		applicationModel.getVisitsModel().getActiveVisitData().setOutletName(outletName);
		applicationModel.getVisitsModel().getActiveVisitData().setOutletId(outletId);
		applicationModel.getVisitsModel().getActiveVisitData().setArea_id(mNearestOutletModel.getOutletArea(name));
		applicationModel.getVisitsModel().getActiveVisitData().setApproved(mNearestOutletModel.getOutletApprove(name));
		applicationModel.setOutletId(outletId);
		applicationModel.setOutletName(outletName);
		Intent salesTabbedActivity = new Intent();
		salesTabbedActivity.setClass(this, SalesTabbedActivity.class);
		startActivity(salesTabbedActivity);
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object extra) {
		// Updates of every other API pass through this screen and are ignored here.
		if (api != Api.GET_NEAREST_OUTLETS_LIST) {
			return;
		}
		switch (opState) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				listView.setAdapter(new CustomNearestOutletListAdapter(this,
						mNearestOutletModel.getOutletNames(), applicationModel));
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				// A failure that carries no String shows no message; only the progress is
				// dismissed.
				if (extra instanceof String) {
					showToast((String) extra, Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {
	}
}
