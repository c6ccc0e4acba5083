/*
 * Lists beats one per day, starting today, and marks the beat whose name matches the saved current
 * beat name. onCreate wires up the list and a button that only finishes the activity, then refresh
 * builds Beat objects from the beat-wise outlet model's names. A PJP_UPDATE result dismisses the
 * progress dialog and shows a toast; only on success is the list redrawn.
 */
package telvano.ikya.android.main_tab;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.BeatAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Beat;
import telvano.ikya.android.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BeatsActivity extends BaseActivity {

	private Button mChangePjp;

	private ListView mListView;
	private BeatAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beats);
		mListView = (ListView) findViewById(R.id.beats);
		// FOCUS_AFTER_DESCENDANTS lets focusable widgets inside rows take focus before the list
		// itself does.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		mChangePjp = (Button) findViewById(R.id.changePjp);
		mChangePjp.setOnClickListener(mChangePjpClickListener);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws existing rows on return to this screen. mAdapter stays null when refresh found
		// no beat names.
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	private void populateData() {
		populateDataForUser();
	}

	/**
	 * Attaches an adapter over an empty list, which leaves the list with no rows.
	 */
	private void populateDataForUser() {
		List<Beat> beats = new ArrayList<Beat>();
		mAdapter = new BeatAdapter(this, beats, applicationModel);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mListView.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onRecieveMajorUpdate(Api method, OpStates result, Object object) {
		switch (method) {
			case PJP_UPDATE:
				switch (result) {
					case OPERATION_RESULT_TRUE:
						dismissProgress();
						showToast("Beat updated successfully", Toast.LENGTH_SHORT);
						if (mAdapter != null) mAdapter.notifyDataSetChanged();
						break;
					case OPERATION_RESULT_FALSE:
						dismissProgress();
						showToast("Beat update failed", Toast.LENGTH_SHORT);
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
	public void onRecieveMinorUpdate(Api method, OpStates result) {

	}

	private View.OnClickListener mChangePjpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();

		}

	};

		
	  /**
	   * Beat i gets day number i and a date i days after today, because the calendar moves forward
	   * one day after each beat. For example, three names give day numbers 0, 1 and 2 with
	   * today's, tomorrow's and the next day's dates. With no names, no adapter is set.
	   */
	  private void refresh() {

			String currentBeatName = applicationModel.getTodaysBeatModel().getSavedBeatName();
			ArrayList<String> beatnames = applicationModel.getBeatWiseOutletModel().getBeatNames();
			List<Beat> beats = new ArrayList<Beat>();
			Calendar calendar = Calendar.getInstance();
			
			if ((beatnames != null) && (beatnames.size() > 0)) {
				
				

				for (int i = 0; i < beatnames.size(); i++) {
					Beat beat = new Beat();
					beat.setBeatName(beatnames.get(i));
					beat.setFordate(DateTimeUtil.getFordate(calendar));
					beat.setDayno(i);
					// The match is exact and case-sensitive. If names repeat, several beats can be
					// flagged as current.
					if (currentBeatName.equals(beat.getBeatName())) {
						beat.setCurrentBeat(true);
					} else {
						beat.setCurrentBeat(false);
					}
					beats.add(beat);
					calendar.add(Calendar.DATE, 1);
				}

				
				mAdapter = new BeatAdapter(this, beats, applicationModel);
				

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mListView.setAdapter(mAdapter);
					}
				});

			}

		}
	  
	  @Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
