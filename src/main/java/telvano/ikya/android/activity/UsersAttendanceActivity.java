/*
 * Requests the users' attendance status every time the screen resumes, and shows the result that
 * arrives through onRecieveMajorUpdate in a list. The list starts hidden and becomes visible only
 * when the first user has at least one reporting entry. Otherwise the signed-in user's workflow
 * values decide whether the main tab screen or the login screen opens. Row clicks and the approve
 * and mark-attendance buttons all go through userClicked, which stores the chosen user in the
 * shared attendance model and then starts the detail activity.
 */
package telvano.ikya.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.adapter.UserBaseListAdapter;
import telvano.ikya.android.adapter.UsersAttendanceAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.UserAttendanceInfo;
import telvano.ikya.android.data.UsersAttendanceStatus;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.custom.CustomUserListView;

public class UsersAttendanceActivity extends BaseActivity
{

	private final String TAG = this.getClass().getSimpleName();
	private CustomUserListView mUsers;
	private UserBaseListAdapter mAdapter;
	public static final int DIALOG_SELECT_SCEME = 100;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users_attendance_activity);
		Logg.d(TAG, "onCreate(Bundle)");
		// Keeps the screen on while this activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		((TelvanoApp) getApplication()).getApplicationModel().setContext(UsersAttendanceActivity.this);
		
		
		mUsers = (CustomUserListView) findViewById(R.id.users);
		// The list stays hidden until a successful result shows there are users to display.
		mUsers.setVisibility(View.GONE);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate");
		
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();

		Logg.d(TAG, "onPostResume");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logg.d(TAG, "onResume");
		// Restarting the request on every resume refreshes the list after returning from the
		// detail screen; its progress is reported through onRecieveMajorUpdate.
		getApplicationModel().getUserAttendanceModel().getUsersAttendanceStatusModel().doHttp();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logg.d(TAG, "ON PAUSE");
	}

	@Override
	protected void onDestroy()
	{
		Logg.d(TAG, "on destroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Logg.d(TAG, "On Activity result");
		

	}

	@Override
	public void onRecieveMajorUpdate(Api API, OpStates state, Object obj)
	{
		
		// Only GET_USERS_ATTENDANCE_STATUS is handled, and for it only three states; every other
		// API or state does nothing.
		switch (API)
		{
		case GET_USERS_ATTENDANCE_STATUS:
			switch (state)
			{
			case HTTP_PARAMETERS_SET: // request for http call
				showToast("Requesting for Users Attendance...", Toast.LENGTH_SHORT);
				break;

			case HTTP_RESPONSE_PARSER_SET: // Recieved in success or failure in output from url.
				showToast("Received Users Attendance", Toast.LENGTH_SHORT);
				break;

			case OPERATION_RESULT_TRUE: // operation succeeded
				UsersAttendanceStatus usersAttendanceStatus = applicationModel.getUserAttendanceModel().getUsersAttendanceStatusModel().getUsersAttendanceStatus();
				
				// A null status or null data leaves the list hidden and triggers no navigation.
				if (usersAttendanceStatus != null && usersAttendanceStatus.getData() != null)
				{
					// The adapter is rebuilt on every successful result, with both button
					// listeners passed in.
					mAdapter = new UsersAttendanceAdapter(applicationModel, usersAttendanceStatus.getData().getUsers(), mApproveClickListener, mMarkAttendanceClickListener);
					mUsers.setAdapter(mAdapter);
					mUsers.setOnItemClickListener(onUserClickListener);

					// Visibility depends only on the first user's reporting list: with three users
					// whose first has an empty reporting list, the else branch runs.
					if(usersAttendanceStatus.getData().getUsers().size() > 0 && usersAttendanceStatus.getData().getUsers().get(0).getReporting().size() > 0)
					{
						mUsers.setVisibility(View.VISIBLE);
					}
					else
					{
						boolean isOnlyActivityEnabled = ((TelvanoApp) getApplication()).getApplicationModel().isActivityEnabled();
						
						PUser user = null;
						
						if(((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo() != null){
							user = (((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser());
						}
						
						
						// When isActivityEnabled returns true, the screen goes straight to login.
						if(!isOnlyActivityEnabled){
							// Main tabs open when any of the activity, sale or order values is 0
							// and attendance is above 0; for example, activity 0 with attendance 1
							// opens them, while all three non-zero goes to login. This path does
							// not finish this activity.
							if(user != null && (user.getWorkflow().getActivity() == 0 ||  user.getWorkflow().getSale() == 0 || user.getWorkflow().getOrder() == 0) && user.getWorkflow().getAttendance() > 0)
							{
									Intent goBackToMainTab = new Intent();
									goBackToMainTab.setClass(this, MainTabbedActivity.class);
									startActivity(goBackToMainTab);
							}
							else{
								
								goBacktoLogin();
							}
						}else
							goBacktoLogin();
					}	
				}
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the login screen and finishes this activity, so that pressing back does not return to
	 * it.
	 */
	private void goBacktoLogin()
	{
		Intent goBack = new Intent();
		goBack.setClass(this, LoginActivity.class);
		startActivity(goBack);
		finish();
	}

	@Override
	public void onRecieveMinorUpdate(Api API, OpStates state)
	{
	}

	private AdapterView.OnItemClickListener onUserClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			userClicked(position);
		}

	};

	private OnClickListener mApproveClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The button's view id is treated as position plus one, so id 3 selects adapter item
			// 2.
			int position = v.getId() - 1;
			userClicked(position);

		}
	};

	private OnClickListener mMarkAttendanceClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int position = v.getId() - 1;

			userClicked(position);

		}
	};

	private void userClicked(int position)
	{
		// The adapter item is cast to UserAttendanceInfo and stored in the shared attendance model
		// rather than passed in the intent.
		UserAttendanceInfo user = (UserAttendanceInfo) mAdapter.getItem(position);
		getApplicationModel().getUserAttendanceModel().setSelectedUser(user);
		
		Logg.i(TAG, "User Clicked: " + user.getId());

		Intent userDetailActivity = new Intent(this, UserAttendanceDetailActivity.class);
		startActivity(userDetailActivity);
	}

}
