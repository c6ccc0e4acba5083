/*
 * Screen that changes the user's password. validate checks the network, then the old, new and
 * confirmation fields, and returns the first error message, or an empty string after storing the
 * passwords on the change-password model. validateAndSend sends on success and shows progress. The
 * server's answer arrives in onRecieveMajorUpdate for CHANGE_PWD: success replaces the login
 * model's password with the new one, and both outcomes blank the passwords held on the model.
 */
package telvano.ikya.android.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;

public class ChangePassword extends BaseActivity {
	
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mConfirmPwd;
	private Button mSubmit;
	/**
	 * Always true in this class, so the old-password field is shown, focused and checked; false
	 * would hide it and skip both old-password checks.
	 */
	private boolean mCheckOldPassword = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		initUi();
	}
	
	private void initUi() {
		mOldPwd = (EditText)findViewById(R.id.old_password);
		mNewPwd = (EditText)findViewById(R.id.new_password);
		mConfirmPwd = (EditText)findViewById(R.id.confim_password);
		if (mCheckOldPassword) {
			mOldPwd.setVisibility(View.VISIBLE);
			mOldPwd.requestFocus();
		} else {
			mOldPwd.setVisibility(View.GONE);
			mNewPwd.requestFocus();
		}
		mSubmit = (Button)findViewById(R.id.submit_change_pwd);
		mSubmit.setOnClickListener(mSubmitClickListener);
		mConfirmPwd.setOnEditorActionListener(mConfirmEditorActionListener);
	}
	
	protected String validate() {

		String oldPwd;
		String newPwd;
		String confirmPwd;
		String message = "";
		// With no network it tries to enable mobile data and returns the not-found message without
		// reading any field.
		if (!application.checkNetwork()) {
			dismissProgress();
			CheckInternet.setMobileDataEnabled(ApplicationModel
					.getContext());
			message = getResources().getString(
					R.string.internetNotFound);
		} else {
			oldPwd = mOldPwd.getText().toString();
			newPwd = mNewPwd.getText().toString();
			confirmPwd = mConfirmPwd.getText().toString();
	
			// A field holding only spaces counts as empty, but the comparisons below use the
			// untrimmed text, so " a" and "a" differ.
			if (mCheckOldPassword && oldPwd.trim().equalsIgnoreCase("")) {
				
				mOldPwd.requestFocus();
				message = "Please enter your current password";
				
				
			} else if (newPwd.trim().equalsIgnoreCase("")) {
				
				mNewPwd.requestFocus();
				message = "Please enter your new password";
				
				
			} else if (confirmPwd.trim().equalsIgnoreCase("")) {

				mConfirmPwd.requestFocus();
				message = "Please enter your new password again";
							
				
			} else {
				String oldPwdFromDb = applicationModel.getPdaLoginModel()
						.getPassword();
				// Case-sensitive comparison with the password held by the login model.
				if (mCheckOldPassword && !oldPwd.equals(oldPwdFromDb)) {
					clearFields();
					mOldPwd.requestFocus();
					message = "The current Password you gave is incorrect";
					
				} else if (!newPwd.equals(confirmPwd)) {
					// All three boxes are emptied and focus goes to the old-password field, even
					// though the mismatch is between new and confirm.
					clearFields();
					mOldPwd.requestFocus();
					message = "Passwords do not match";
					
				} else {
					applicationModel.getChangePasswordModel().setCurrentPassword(
							oldPwd);
					applicationModel.getChangePasswordModel().setNewPassword(newPwd);
					// An empty message is the success signal that validateAndSend tests.
					message = "";
				}
			}
		}
		return message;

	}
	
	protected void validateAndSend() {
		String result = validate();
		// On success the passwords are already on the change-password model, and clearing the
		// boxes afterwards does not touch them.
		if (result.equalsIgnoreCase("")) {
			applicationModel.getChangePasswordModel().sendData();
			clearFields();
			showProgress();
		} else {
			showAlert(result);
		}

	}
	
	private void clearFields() {
		mNewPwd.setText("");
		mConfirmPwd.setText("");
		mOldPwd.setText("");
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates state) {

	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates state,
			Object argsObject) {
		switch (api) {
		case CHANGE_PWD: {
			switch (state) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				// Deletes the stored password, then commits the new one read back from the
				// change-password model; resetData must run after this because it blanks that
				// value.
				applicationModel.getPdaLoginModel().deletePwd();
				applicationModel.getPdaLoginModel().pwdCommit(
						applicationModel.getChangePasswordModel()
								.getNewPassword());
				resetData();
				// argsObject is treated as a String or null; a blank or null message shows no
				// alert.
				String message = (String) argsObject;
				if (message != null && !message.trim().equalsIgnoreCase("")) {
					showAlert(message);
				} 
				break;

			case OPERATION_RESULT_FALSE:
				dismissProgress();
				String message2 = (String) argsObject;
				if (message2 != null && !message2.trim().equalsIgnoreCase("")) {
					showAlert(message2);
				} 
				resetData();
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void resetData() {
		applicationModel.getChangePasswordModel().setCurrentPassword("");
		applicationModel.getChangePasswordModel().setNewPassword("");
	}
	
	private TextView.OnEditorActionListener mConfirmEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				validateAndSend();
			}
			// Returning false leaves the Done action unconsumed, so its default handling still
			// runs.
			return false;
		}
	};

	private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			validateAndSend();
		}
	};

	/**
	 * Displays the alert by accepting the message as a parameter.
	 * @param msg The message which needs to be displayed.
	 */
	public void showAlert(String msg) {
		AlertDialog alertDialog;
		
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		String ok=getResources().getString(R.string.ok);
		// The OK button only closes the dialog.
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		if(alertDialog != null)
		{
			alertDialog.show();
		}
	}

}
