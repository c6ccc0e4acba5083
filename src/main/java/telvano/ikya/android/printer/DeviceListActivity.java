package telvano.ikya.android.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import telvano.ikya.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. Picking one returns RESULT_OK with its MAC address under
 * EXTRA_DEVICE_ADDRESS; leaving without a pick returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	// Return Intent extra
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private List<String> mAddresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.select_device);
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> devices = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			devices.add(device.getName() + "\n" + device.getAddress());
			mAddresses.add(device.getAddress());
		}
		if (mAddresses.isEmpty()) {
			devices.add(getResources().getString(R.string.none_paired));
		}

		ListView listView = new ListView(this);
		listView.setAdapter(devices);
		listView.setOnItemClickListener(mDeviceClickListener);
		setContentView(listView);
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The "none paired" row has no address and is not a choice.
			if (position < mAddresses.size()) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddresses.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};
}
