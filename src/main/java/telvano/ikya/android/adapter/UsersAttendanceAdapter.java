/*
 * Lists the reportees of a set of users for attendance marking and approval, with a name search.
 * The constructor flattens every reporting list into the base class's mItems under keys 0, 1, 2
 * and so on, and fills mFilteredItems with an identity mapping. filter rebuilds that mapping, and
 * getView resolves each visible position through it. From the user's attendance status, getView
 * then chooses whether the row shows a mark button, an approve button or approval text. Both
 * button listeners are supplied by the caller.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.UserAttendanceInfo;
import telvano.ikya.android.data.UserAttendanceStatus;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.List;

public class UsersAttendanceAdapter extends UserBaseListAdapter {

	private final String TAG = getClass().getSimpleName();

	private View.OnClickListener mMarkAttendanceClickListener;
	private View.OnClickListener mApproveClickListener;

	private List<UserAttendanceInfo> mUsers;

	public UsersAttendanceAdapter(ApplicationModel appModel,
			List<UserAttendanceInfo> users,
			View.OnClickListener approveClickListener,
			View.OnClickListener markAttendanceClickListener) {
		super(appModel);

		mApproveClickListener = approveClickListener;
		mMarkAttendanceClickListener = markAttendanceClickListener;

		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();
		int index2 = 0;
		int i = 0;
		// Only entries in each user's reporting list are added, never the users themselves; a user
		// with a null reporting list adds nothing.
		while (i < users.size()) {

			if (users.get(i).getReporting() != null) {
				for (UserAttendanceInfo user : users.get(i).getReporting()) {
					mItems.put(index2, user);
					mFilteredItems.append(index2, index2);
					index2++;
				}
			}
		i++;
		}
		// mUsers is left null when the status model has no data.
		if (mAppModel.getUserAttendanceModel()
				.getUsersAttendanceStatusModel().getUsersAttendanceStatus()
				.getData() != null) {
			mUsers = mAppModel.getUserAttendanceModel()
					.getUsersAttendanceStatusModel().getUsersAttendanceStatus()
					.getData().getUsers();
		}

		notifyDataSetChanged();
	}

	/**
	 * UserBaseListAdapter implementation
	 */
	@Override
	public void filter(String text) {
		// Rebuilds the filtered mapping densely: the n-th match goes to position n and holds its
		// key in mItems. For names ALPHA, BETA and GAMMA at keys 0 to 2, the text "ta" maps
		// position 0 to key 1 only, so getCount becomes 1. Empty text matches every name.
		mFilteredItems.clear();
		int size = mItems.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			int position = mItems.keyAt(i);
			UserAttendanceInfo user = (UserAttendanceInfo) mItems.get(position);
			String customerName = user.getName().toUpperCase();
			if (customerName.contains(text.toUpperCase())) {
				mFilteredItems.put(index, position);
				index++;
				Logg.d(TAG, "mFilteredItems.put - " + index + ":" + position);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ItemHolder item = null;
		if (convertView == null) {
			item = new ItemHolder();
			convertView = inflater.inflate(R.layout.user_item, null);
			item.mName = (TextView) convertView.findViewById(R.id.item_name);
			item.mStatus = (TextView) convertView.findViewById(R.id.item_status);
			item.mAction = (Button) convertView.findViewById(R.id.item_action);
			item.mApprovalStatus = (TextView) convertView.findViewById(R.id.item_approval_status);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}

		UserAttendanceInfo user = (UserAttendanceInfo) mItems
				.get(mFilteredItems.get(position));
		item.mName.setText(user.getName());
		UserAttendanceStatus status = mAppModel.getUserAttendanceModel()
				.getAttendanceStatus(user);
		// The button's id is rewritten on each bind to the visible position plus one, e.g. 1 for
		// the first row, because views are recycled across positions.
		item.mAction.setId(position + 1);
		item.mStatus.setVisibility(View.VISIBLE);
		// Without a status, the company setting decides the row. If reportee attendance may be
		// marked, the mark button is shown; otherwise the row reads "Enter Remark" with the button
		// hidden.
		if (status == null) {
			item.mStatus.setText("");
			if(mAppModel.getGetCompanyInfoModel().isMarkReporteeAttendance())
			{
				item.mAction.setVisibility(View.VISIBLE);
				item.mAction.setText(R.string.mark_attendance);
				item.mAction.setOnClickListener(mMarkAttendanceClickListener);
				item.mApprovalStatus.setVisibility(View.GONE);
			}
			else{
            	item.mStatus.setText("Enter Remark");
            	item.mAction.setVisibility(View.GONE);
    			item.mAction.setText(R.string.mark_attendance);
    			item.mAction.setOnClickListener(mMarkAttendanceClickListener);
    			item.mApprovalStatus.setVisibility(View.GONE);
			}
			
		} else {
			// A "not marked" status is changed to "Remarked" on the status object itself, so later
			// reads of that object see the new value.
			if(status.getStatus().equalsIgnoreCase("not marked"))
			{
				status.setStatus("Remarked");
				item.mStatus.setText("Remarked");
			}
			else
			{
				item.mStatus.setText(status.getStatus() + "\n[" + status.getLogtime() + "]");
			}
			
			item.mAction.setText(R.string.approve);			
			// A non-empty approval status hides the button and shows that status, blanked for
			// Remarked or not-marked rows. Otherwise the approve button is shown, wired to the
			// approve listener.
			if (status.getApprovalstatus() != null
					&& status.getApprovalstatus().length() > 0) {
				if (status.getApprovalstatus().trim().equalsIgnoreCase("present")) {
				}

				else if (!status.getApprovalstatus().trim().equalsIgnoreCase("present")) {

				}

				item.mAction.setVisibility(View.GONE);
				item.mApprovalStatus.setVisibility(View.VISIBLE);
				if (status.getStatus() != null && (status.getStatus().equalsIgnoreCase("not marked") || status.getStatus().equalsIgnoreCase("Remarked"))) {
					item.mApprovalStatus.setText("");
				} else {
					item.mApprovalStatus.setText(status.getApprovalstatus());
				}
				

			} else {

				item.mAction.setVisibility(View.VISIBLE);
				item.mApprovalStatus.setVisibility(View.GONE);
				item.mAction.setOnClickListener(mApproveClickListener);
			}
		}
		
		return convertView;
	}
}
