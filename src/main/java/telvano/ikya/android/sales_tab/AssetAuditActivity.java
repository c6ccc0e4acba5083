/*
 * Lists the asset audit rows for the outlet of the active visit and opens a detail screen for the
 * tapped row. init attaches a cursor adapter to the list and starts loader 0. onCreateLoader
 * filters the rows by the visit's outlet id, and onLoadFinished hands the resulting cursor to the
 * adapter. A tap copies the texts shown in that row into intent extras for
 * AssetAuditDetailActivity.
 */
package telvano.ikya.android.sales_tab;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.AssetAuditCursorAdapter;
import telvano.ikya.android.adapter.CustomCursorLoader;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class AssetAuditActivity extends BaseFragmentActivity implements  LoaderManager.LoaderCallbacks<Cursor>
{
	private final String TAG = getClass().getSimpleName();
	private ListView mListView;
	private LinearLayout mAssestHeader;
	private AssetAuditCursorAdapter mAssetAuditCursorAdapter;
	/**
	 * Passed to the loader as its content URI; the SQL text itself is supplied separately through
	 * setQuery in onCreateLoader.
	 */
	private final Uri COLLECTIONS_URI = Uri.parse("content://telvano.ikya.android/assetaudit");
	/**
	 * Base statement with no WHERE clause; onCreateLoader appends the outlet filter straight after
	 * the table name.
	 */
	String Query = " Select * from TelvanoAssetOutletDetailsNew";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_asset_audit_activity);
		init();
	}
	
	private void setAdapter()
	{
		List<AssetOutletData> list = applicationModel.getBeatWiseOutletModel().getAssetOutletDatahashMap().get(applicationModel.getVisitsModel().getActiveVisitData().getOutletId());
	}
	
	private void init()
	{
		mListView = (ListView)findViewById(R.id.asset_audit_lv_);
		mAssestHeader = (LinearLayout) findViewById(R.id.header_values);
		// The adapter starts with a null cursor and gets rows only when onLoadFinished swaps one
		// in.
		mAssetAuditCursorAdapter = new AssetAuditCursorAdapter(this, null, 0, applicationModel);
		mListView.setAdapter(mAssetAuditCursorAdapter);
		// Loader id 0 is used here and in onResume; onCreateLoader runs the first time this id is
		// requested.
		getSupportLoaderManager().initLoader(0, null, this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Object obj = mListView.getItemAtPosition(position);
				// Values are read back from the tapped row's views, not from the cursor, so each
				// extra holds whatever text the adapter bound into that view.
				TextView assetActivityTv = (TextView)v.findViewById(R.id.asset_activityId);
				TextView assetIdTv = (TextView)v.findViewById(R.id.asset_Id);
				TextView assetNameTv = (TextView)v.findViewById(R.id.asset_name);
				TextView serialNoTv = (TextView)v.findViewById(R.id.serial_no_show);
				TextView assetDetailIdTv = (TextView)v.findViewById(R.id.color);
				String activityFormId = assetActivityTv.getText().toString();
				Intent i = new Intent();
				i.setClass(AssetAuditActivity.this, AssetAuditDetailActivity.class);
				i.putExtra("ASSET_NAME", assetNameTv.getText().toString());
				i.putExtra("ASSET_ID", assetIdTv.getText().toString());
				i.putExtra("SERIAL_NO", serialNoTv.getText().toString());
				// The ASSET_DETAIL_ID extra comes from the view with id color.
				i.putExtra("ASSET_DETAIL_ID", assetDetailIdTv.getText().toString());
				i.putExtra("outletdetailtabasset", activityFormId);
				
				
				Logg.i(TAG, "Activity form id" + activityFormId);
				startActivity(i);
				
			}
		});
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// initLoader with an id that already exists reuses the loader created in init instead of
		// building a new one, so resuming alone does not start a fresh query.
		getSupportLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRecieveMajorUpdate(Api apiName, OpStates state, Object object)
	{
		
	}

	@Override
	public void onRecieveMinorUpdate(Api apiName, OpStates state)
	{
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleOcrResult(int requestCode, Intent data)
    {
        int id = requestCode-9900;
        if (data != null && data.getExtras() != null)
            {
                String serialNo = data.getExtras().getString("ocr_text");
                byte[] serialNoByteArray = data.getExtras().getByteArray("ocr_image");
                showToast("Decoded text: " + serialNo +", Asset id: "+id, Toast.LENGTH_LONG);
                AssetOutletData assetOutletData = applicationModel.getVisitsModel().getActiveVisitData().getAssetAuditDataHashmap().get(""+id);
                if (assetOutletData!=null)
                {
                    assetOutletData.setAssetComment(serialNo);
                    applicationModel.getVisitsModel().getActiveVisitData().getAssetAuditDataHashmap().put(""+id, assetOutletData);
                    applicationModel.getVisitsModel().addAssetTempPictureToDb(id, serialNoByteArray);
                }
            }
    }

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1)
	{
		// The outlet id is concatenated into the SQL, so outlet 42 gives "... where outlet_id = 42
		// AND ...". Rows whose asser_detail_Id holds the text 'null' or is empty are dropped. A
		// real SQL NULL also fails both comparisons, so those rows are dropped too.
		String Query2 = Query + " where outlet_id = " +applicationModel.getVisitsModel().getActiveVisitData().getOutletId()+" AND asser_detail_Id !='null' AND asser_detail_Id !='' ";
		CustomCursorLoader customCursorLoader = new CustomCursorLoader(getApplicationContext(), COLLECTIONS_URI, null, null, null, null);
			customCursorLoader.setQuery(Query2);
		 	customCursorLoader.setApplicationModel(((TelvanoApp)getApplication()).getApplicationModel());
	
		return customCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// swapCursor replaces the adapter's cursor without closing the old one, as the loader owns
		// the cursors it delivers.
		mAssetAuditCursorAdapter.swapCursor(cursor);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0)
	{
		
	}
}
