/*
 * Shows the signed-in user's profile for editing. initUi binds the views and the company logo,
 * then showUi loads the stored profile picture bytes and passes them to showDialogBoxUserProfile,
 * which fills the fields through updateuserinfo. updateuserinfo also wires the picture button,
 * which opens the camera screen for a result, and the submit button, which copies the edited
 * fields into the shared update model. After the camera returns, onActivityResult reruns the same
 * fill path with the captured picture. On submit, a blank remote picture name leads to a GPS
 * check; otherwise, with a connection, the update is sent and RESULT_OK is returned.
 */
package telvano.ikya.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

public class UpdateUserInfoProfileActivity extends BaseActivity
{

	/**
	 * Request code that links the camera launch in the picture button to the check in
	 * onActivityResult.
	 */
	private final int PICTURE_REQUEST_CODE = 6000;
	private TextView username;
	private EditText phone;
	private EditText email;
	private EditText address;
	private ImageButton imageButton;
	private Button submit;
	private int mFirstTime;
	private final String TAG = this.getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_updation);
		initUi();
		// initUi must run first, because showUi ends in updateuserinfo, which writes into the
		// views that initUi looks up.
		showUi();
	}

	private void showUi()
	{
		// Loading the stored user profile pic

		int size = applicationModel.getTableSize("TelvanoUsersProfilePic");
		Logg.d(TAG, "SIZE:" + size);
		// The picture bytes come from the stored profile-picture table, and the table size above
		// is only logged; a null result makes showDialogBoxUserProfile pass no bitmap.
		byte[] pics = applicationModel.getImageDownloadModel().getPicFromTable("TelvanoUsersProfilePic");
		showDialogBoxUserProfile(pics);

	}

	private void initUi()
	{
		username = (TextView) findViewById(R.id.updated_user);
		email = (EditText) findViewById(R.id.email_et);
		address = (EditText) findViewById(R.id.address_et);
		phone = (EditText) findViewById(R.id.phone_et);
		imageButton = (ImageButton) findViewById(R.id.take_picture);
		submit = (Button) findViewById(R.id.submit_up);
		ImageView im = ((ImageView) findViewById(R.id.telvano_logo));
		Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getLogoBitmap();
		// Without a logo bitmap, the logo view keeps whatever visibility the layout gives it.
		if (bitmap != null)
		{
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
	}// end of initUi

	/**
	 * on recieving operation got update
	 */
	@Override
	public void onRecieveMajorUpdate(Api API, OpStates state, Object obj)
	{

	}

	/**
	 * on recieving operation got update
	 */
	@Override
	public void onRecieveMinorUpdate(Api API, OpStates state)
	{

	}

	
	/**
	 * Reads name, address, phone and email from the cached user info and replaces each null with
	 * an empty string before display; any picture bytes are first decoded to a thumbnail.
	 */
	protected void showDialogBoxUserProfile(byte[] pic) {
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		String name = user.getName();
		String address = user.getAddress();
		String phone = user.getPhoneno();
		String email = user.getEmail();
		
		// Defaulting to empty string if any of the user info is null
		if(name == null) {
			name = "";
		}
		if(address == null ) {
			address = "";
		}
		if(email == null){
			email = "";
		}
		if(phone == null){
			phone = "";
		}
			
		if(pic == null)
			updateuserinfo(name, address, phone, email, null);
		else
		{
			// 150 and 150 are passed as the thumbnail's target width and height.
			Bitmap bitmap = applicationModel.getImageDownloadModel().getBitmapThumbnailFromByteArray(pic,
				            150, 150);
			updateuserinfo(name, address, phone, email, bitmap);	
		}
									
	}

	/**
	 * Fills the views and installs both click listeners, so each later call, for example after a
	 * camera result, replaces the listeners set by the previous call.
	 */
	protected void updateuserinfo(String mUsername, String mAddress,	String mPhoneNumber, String mEmailId, Bitmap mBitmap)
	{
		username.setText(mUsername);
		address.setText(mAddress);
		email.setText(mEmailId);
		phone.setText(mPhoneNumber);
		// Strips a fixed storage URL prefix so that only the picture's name is left; a URL of that
		// prefix plus "u42.jpg" gives "u42.jpg".
		String picurl =  applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getProfilepicurl().replaceAll("https://s3-ap-southeast-1.amazonaws.com/userprofilepic/","");
		
		
		if(mBitmap!=null)
		{
			Logg.d(TAG, "picurl: "+picurl);
			// With a local picture shown, the button is disabled so no new picture can be taken.
			imageButton.setEnabled(false);
			imageButton.setImageBitmap(mBitmap);
			imageButton.setVisibility(View.VISIBLE);
		}
		else
		{
			Logg.d(TAG, "PICURL:_"+picurl);
			
			// A non-blank remote name with no local bytes is treated as a download in progress, so
			// the button stays disabled; a blank name enables capturing.
			if((picurl != null) && !(picurl.trim().equalsIgnoreCase("")))
			{
				showToast("Image Download is in progress. Your Profile pic will be downloaded shortly",Toast.LENGTH_LONG);
				imageButton.setEnabled(false);
			}
			else
			{
				imageButton.setEnabled(true);
			}
			
			
		}
		
				
		imageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				boolean hasCamera = AndroidCameraUtil.checkCameraHardware(UpdateUserInfoProfileActivity.this);
				if(hasCamera)
				{
				Intent cameraintent = new Intent(UpdateUserInfoProfileActivity.this, AndroidCamera.class);
				// Extra passed to the camera screen under the key "save_value".
				cameraintent.putExtra("save_value", "6");
				
				startActivityForResult(cameraintent, PICTURE_REQUEST_CODE);
				}else{
					
					showToast("Camera hardware not found", Toast.LENGTH_SHORT);
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The address, email and phone are copied into the update model before either
				// branch runs; the username is display-only and is not copied.
				applicationModel.getUpdateUserinfo().setAddress(address.getText().toString());
				applicationModel.getUpdateUserinfo().setEmailId(email.getText().toString());
				applicationModel.getUpdateUserinfo().setPhoneNumber(phone.getText().toString());
				
				

				
				
				String picurl =  applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getProfilepicurl().replaceAll("https://s3-ap-southeast-1.amazonaws.com/userprofilepic/","");
				// A blank picture name sends nothing from here: the screen either closes after a
				// GPS check or opens the GPS settings.
				if(((picurl != null) && (picurl.trim().equalsIgnoreCase("")) ))
				{
				// When getGPSData returns true the screen shows a toast and closes; otherwise the
				// user is sent to the GPS settings and the screen stays open.
				if (applicationModel.getGpsLocationModel().getGPSData())
				{
					showToast("Finding your current location", Toast.LENGTH_LONG);
					finish();
				}
				else
				{
					String GPScheck = getResources().getString(R.string.GPScheck);
					showToast(GPScheck, Toast.LENGTH_LONG);
					BasicUtil.showGpsSettings(ApplicationModel.getContext());
				}
				
				}
				else
				{
					if (isInternetOn())
					{
						// Latitude and longitude are cleared to empty strings before the update is
						// sent.
						applicationModel.getUpdateUserinfo().setLatitude("");
						applicationModel.getUpdateUserinfo().setLongitude("");
						
						applicationModel.getUpdateUserinfo().updateUserProfileSendData();
						Intent data = new Intent();

						// When this activity runs inside a parent activity, the result is set on
						// the parent instead.
						if (getParent() == null)
						{
							setResult(Activity.RESULT_OK, data);
						}

						else
						{
							getParent().setResult(Activity.RESULT_OK, data);
						}
						// Static flag that marks this screen as completed; onBackPressed resets it
						// to false.
						AttendanceView.mProficePicActivityCalled = true;
						finish();
					}
					else
					{
						String internetCheck = getString(R.string.internetcheck);
						showAlert(internetCheck, 0);
					}
					
					
				}
				
			}
		});
		

		
		
				
		
		
	}// end of updateuserinfo()

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == PICTURE_REQUEST_CODE)
		{
			// A reload happens only when the picture model reports that a byte array is available
			// and the attendance picture is non-null; resultCode is not checked.
			if (applicationModel.getVisitsModel().getAddPicModel().getbyteArray())
			{
				byte[] pic;
				pic = applicationModel.getVisitsModel().getAddPicModel().getAttendancePicture();
				if(pic != null)
					showDialogBoxUserProfile(pic);
				
			}
		}
	}
	
	
	private void showAlert(String msg,int type)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		String oky = getResources().getString(R.string.ok);
		
		alertDialog.setMessage(msg);
		// The OK button dismisses the dialog and then calls CheckInternet.setMobileDataEnabled.
		alertDialog.setButton(oky, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
				CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
			}
		});

		alertDialog.show();

	}
	@Override
	public void onBackPressed()
	{
		// Back returns RESULT_CANCELED, clears the completion flag and empties the
		// "BizompictureList" table before the default back handling.
		setResult(Activity.RESULT_CANCELED);
		AttendanceView.mProficePicActivityCalled = false;
		applicationModel.clearTable("BizompictureList");
		super.onBackPressed();
	}

}// end of UpdateUserInfoProfileActivity
