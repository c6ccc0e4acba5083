/*
 * Runs on each alarm broadcast and checks the clock. Only at exactly 9:30, 13:30 or 17:30 does it
 * start MobileHealth, passing the incoming userId and an ALARM_TIME tag of MORNING, AFTER_NOON or
 * EVENING. At any other minute it asks the same service to stop.
 */
package telvano.ikya.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import telvano.ikya.android.util.Logg;

import java.util.Calendar;

// BroadcastReceiver for handling ALARM_SERVICE.
public class AlarmReceiver extends BroadcastReceiver
{
	public static final int REQUEST_CODE = 12345;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent i = new Intent(context, MobileHealth.class);
		i.putExtra("userId", intent.getStringExtra("userId"));
		Logg.i("Alarm Receiver", "Intent Service started");
		/*
		* Starting the intent service only at 9:30, 13:30 and 17:30, else stopping it.
		*/
		Calendar calendar = Calendar.getInstance();
		Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
		Integer min = calendar.get(Calendar.MINUTE);
		// Only the hour and minute are compared, so a broadcast arriving at 13:31 takes the stop
		// branch.
		if(min == 30 && (hour == 9 ||hour == 13 || hour == 17))
		{
			if(hour == 9)
			{
				i.putExtra("ALARM_TIME", "MORNING");
				Logg.i("Alarm Receiver", "Morning alarm");
			}
			else if(hour == 13)
			{
				i.putExtra("ALARM_TIME", "AFTER_NOON");
				Logg.i("Alarm Receiver", "After noon  alarm");
			}
			else
			{
				Logg.i("Alarm Receiver", "Evening alarm");
				i.putExtra("ALARM_TIME", "EVENING");
			}
			Logg.i("Alarm Receiver", "MobileHealth Launched");
			context.startService(i);
		}
		else
		{
			context.stopService(i);
		}
		
	}
	
	
}
