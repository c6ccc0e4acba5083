/*
 * Lets the user drag a marker on a Google map to correct an outlet's coordinates, then posts them
 * to the server. onCreate reads the starting latitude and longitude from the intent extras, sets
 * up the map and marker once and wires the submit button. The marker drag listener overwrites
 * mLatitude and mLongitude, which the background task reads later. UpdateOutletSendData sends a
 * multipart POST to the outlet edit endpoint. On a true or 1 result it stores the coordinates in
 * the beat-wise outlet model and the active visit, and the activity then closes.
 */
package telvano.ikya.android.maps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MapActivity extends BaseFragmentActivity {

	private String TAG = getClass().getName().toString();
	
	private Button mSubmitLocation;
	private NewVisit mvisit;
	/**
	 * Current chosen coordinates. They start from the intent extras and are replaced at each
	 * marker drag end; 0.0 in both means no location and cancels the upload.
	 */
	private double mLongitude;
	private double mLatitude;
	/**
	 * Assigned only in onCreate, so updateLocationInDb always stores an empty address.
	 */
	private String maddress; 
	
	private LatLng toPosition;
	private GoogleMap mGoogleMap;
	private Marker mMarker;
	/**
	 * Non-null while an upload is running; onPostExecute resets it so the button can start
	 * another.
	 */
	private UpdateOutletSendData mUpdateOutletSendData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		mSubmitLocation = (Button) findViewById(R.id.submitLocation);
		maddress = "";
		
		if (!((TelvanoApp)getApplication()).checkNetwork()) {
			CheckInternet.setMobileDataEnabled(this);
			Toast toast = new Toast(this);
			Toast.makeText(this, "Internet connection not found. Please try later", Toast.LENGTH_SHORT).show();
		}
		
		mvisit = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData();
		
		// Missing extras or a missing key leave the coordinates at 0.0, which the upload treats as
		// no location.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
		    mLatitude = extras.getDouble("latitude");
		    mLongitude = extras.getDouble("longitude");
		}

		toPosition = new LatLng(mLatitude, mLongitude);
		
		mSubmitLocation.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The marker exists only once the map was obtained, so a tap before that does
				// nothing; a tap during an upload only shows a toast.
				if (mMarker != null ) {
					if (mUpdateOutletSendData == null) {						
						showToast("Updating location.. " + mLatitude + "," + mLongitude, Toast.LENGTH_SHORT);				
						mUpdateOutletSendData = new UpdateOutletSendData();
						mUpdateOutletSendData.execute();
						showProgress("Please wait.. Updating location..");
					} else {						
						showToast("Update already in progress..", Toast.LENGTH_SHORT);
					}
					
				}
			}		
		});
		setupMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupMapIfNeeded();
	}
		
	private void setupMapIfNeeded() {
		if (mGoogleMap == null) {
            // getMap can return null while the map is not ready, so onResume retries; once it is
            // set, the setup below never reruns and the marker is added only once.
            mGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mGoogleMap != null) {
                // The Map is verified. It is now safe to manipulate the map.
            	mGoogleMap.setMyLocationEnabled(true);
            	mGoogleMap.getUiSettings().setZoomControlsEnabled(true);   
            	mGoogleMap.getUiSettings().setCompassEnabled(true);
            	mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            	mGoogleMap.setTrafficEnabled(false);
            	// Jumps straight to the target at zoom 25, then animates out to zoom 15 around the
            	// same point.
            	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(toPosition, 25));
            	mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            	
            	mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {					
					@Override
					public boolean onMarkerClick(Marker marker) {
						if (marker != null) {
							showToast("Set location.. " + marker.getPosition().latitude + "," + marker.getPosition().longitude, Toast.LENGTH_SHORT);
						}
						// Returning false keeps the map's default marker click behaviour after the
						// toast.
						return false;
					}
				});
            	
            	mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {					
					@Override
					public void onMarkerDragStart(Marker marker) {
						
					}
					
					@Override
					public void onMarkerDragEnd(Marker marker) {
						if (marker != null) {
							showToast("Set location.. " + marker.getPosition().latitude + "," + marker.getPosition().longitude, Toast.LENGTH_SHORT);
							// These fields feed doInBackground; a marker that is never dragged
							// leaves the intent coordinates in place.
							mLatitude = marker.getPosition().latitude;
							mLongitude = marker.getPosition().longitude;
						}
					}
					
					@Override
					public void onMarkerDrag(Marker marker) {
						
					}
				});
            	           	
            	setUpMarker();
            }
		}
		
	}
	
	private void setUpMarker() {
		// Needs an active visit, since the title and snippet are read from mvisit.
		mMarker = mGoogleMap.addMarker(new MarkerOptions()
									.position(toPosition)
									.draggable(true)
									.visible(true)
									.title(mvisit.getOutletName())
				.snippet(mvisit.getOutletAddress()));
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {
		
	}
	
	private void updateDone() {
		finish();
	}
	
	private void updateLocationInDb(String outletId) {
		// Runs from doInBackground after the server accepts the edit; doubles become strings by
		// concatenation, e.g. 12.97 gives "12.97".
		applicationModel.getBeatWiseOutletModel().updateLocation(outletId, "" + mLatitude, "" + mLongitude, maddress);		
		NewVisit visit = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData();
		if (visit != null) {
			visit.setLatitude("" + mLatitude);
			visit.setLongitude("" + mLongitude);
		}
	}

	/**
	 * onPreExecute checks connectivity, doInBackground posts and sets mResponse, and onPostExecute
	 * decides success from mResponse rather than its result argument.
	 */
	public class UpdateOutletSendData extends AsyncTask<String, Void, String>{
		String outletCategoryId, outletStageId, selectedBeatId = "", selectedBeatName = "";
    	
    	String mResponse = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mResponse = "";
			// Only warns and hides the progress; doInBackground still runs and checks the network
			// again on its own.
			if(!application.checkNetwork())
			{
				dismissProgress();
				CheckInternet.setMobileDataEnabled(MapActivity.this);
				showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_LONG);
			}		
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Cleared before the checks, so any outcome lets the user tap submit again.
			mUpdateOutletSendData = null;
			if(!application.checkNetwork())
			{
				CheckInternet.setMobileDataEnabled(MapActivity.this);
				showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_LONG);
			}
			else
			{	
				// Any other outcome, including a rejected edit or the zero-location case, just
				// hides the progress and keeps the activity open.
				if(mResponse.equals("success"))
				{
					showToast("Location updated successfully", Toast.LENGTH_LONG);
					updateDone();
				}
			} 
		}
		@Override
		protected String doInBackground(String... params) {
			if (application.checkNetwork()) {
				try {		
					
					// Location chosen on the map
					double lati = mLatitude, longi = mLongitude;
					String outletId =  applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
					
					Logg.d(TAG,"Latt: "+lati+" Longg: "+longi);
					
					// Both zero means no position was supplied; the returned class name is
					// ignored, because onPostExecute sees mResponse still empty.
					if (lati == 0d && longi == 0d) {
						Logg.d("MapActivity", "Location not found.. Cancelled Update");
						return TAG;
					} else {						
						HttpClient httpclient = new DefaultHttpClient();
				
						Logg.d(TAG, "postUrl: outlets/edit/"+ outletId);
						HttpPost httppost = new HttpPost(application.getDomainUrl()+"outlets/edit/"+ outletId);
						// Sends the app's stored domain cookie with the edit request.
						httppost.setHeader("Cookie", ((TelvanoApp)getApplication()).getDomainCookie());
		
						httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
						Logg.d(TAG, "User-Agent" + "Telvano/" + TelvanoApp.versionname + " Android");
						MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				
						String latt = String.valueOf(lati);
						String longg = String.valueOf(longi);
						
						// A single zero coordinate is sent as an empty field, e.g. 0.0 and 77.5
						// post "" and "77.5".
						if (lati == 0d) {
							latt = "";
						}
						if (longi == 0d) {
							longg = "";
						}
	
						reqEntity.addPart("data[Outlet][latitude]", new StringBody(latt));
						Logg.d(TAG, "data[Outlet][latitude]" + latt);
						reqEntity.addPart("data[Outlet][longitude]", new StringBody(longg));
						Logg.d(TAG, "data[Outlet][longitude]" + longg);
		
						httppost.setEntity(reqEntity);
				
						HttpResponse responsePOST = httpclient.execute(httppost);
				
						HttpEntity resEntity = responsePOST.getEntity();
			
						if (resEntity != null) {
							String response = EntityUtils.toString(resEntity);
							Logg.i("Outlet add/edit RESPONSE", response);
							Gson gsonParser = new Gson();
							MAddOutlet jsonResp = gsonParser.fromJson(response, MAddOutlet.class);
				        
							if (jsonResp != null){
								Logg.d(TAG,"jsonResp, Result: "+jsonResp.getResult()+", Response: "+jsonResp.getReason()+", Outlet_id: "+outletId);
								// Accepts the result as the text true or 1; only then is the local
								// model updated, so a rejected edit leaves stored coordinates
								// unchanged. A null result throws here and is caught below.
								if(jsonResp.getResult().equals("true") || jsonResp.getResult().equals("1")) {
									mResponse = "success";
									updateLocationInDb(outletId);
								}
							}
						}
					}	
				} catch (Exception e) {
					// Errors thrown before mResponse is set leave it empty, so no success toast is
					// shown and the activity stays open.
					e.printStackTrace();
					Logg.d(TAG, "Update failed, Sending to server encountered error. Please try again after sometime.");
				}
			} else {
				CheckInternet.setMobileDataEnabled(MapActivity.this);
			}		
			return mResponse;		
			
		}
	}
	
	
}
