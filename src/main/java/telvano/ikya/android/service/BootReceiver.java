/*
 * Acts on a broadcast only when its "price" extra equals "true", ignoring case. In that case it
 * opens LoginActivity in a new task with "price" set to "changed". A private alert helper offers
 * an OK button that calls restart, which kills the app's own process.
 */
package telvano.ikya.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.LoginActivity;

public class BootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String price = intent.getStringExtra("price");
		if(price != null && price.equalsIgnoreCase("true"))
		{
			Intent i = new Intent(context, LoginActivity.class);
			i.putExtra("price", "changed");
			// Starting an activity from a receiver's context, which is not an Activity, needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(i);
		}
	}
	

	/**
	 * Show alert.
	 */
	private void showAlert(Context context, String msg) {

		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		final String ok = context.getResources().getString(R.string.ok);
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passing null skips the relaunch block in restart, leaving only the process kill.
				restart(null);
			}
		});
		alertDialog.show();
	}
	protected void restart(Activity context) {
		 // Kills the process this code is running in, found by its own process id.
		 int pid = android.os.Process.myPid();
         android.os.Process.killProcess(pid);
		if (context != null) {
			Intent i = context.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							context.getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
