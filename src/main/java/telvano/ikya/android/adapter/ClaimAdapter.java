/*
 * Renders each claim as a list row whose background and text colours reflect the approval state of
 * its entries. On every bind, getView rebuilds the claim's summary, picks colours from the
 * rejected, approved and total counts, and fills the heading, approved amount and status text. The
 * approval-list flag set through setApprovalList is passed to the heading lookup, so changing it
 * alters headings on the next redraw.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Claim;

import java.util.List;

public class ClaimAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private List<Claim> mItems;

	public ClaimAdapter(Context context, List<Claim> items) {
		this.mContext = context;
		this.mItems = items;
	}

	/**
	 * Defaults to false until setApprovalList is called, and is read only when building headings.
	 */
	private boolean mApprovalList;

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.claims_item, null);
			viewHolder.mHeading = (TextView) convertView
					.findViewById(R.id.claimHeading);
			viewHolder.mStatus = (TextView) convertView
					.findViewById(R.id.claimStatus);
			viewHolder.mExpense = (TextView) convertView
					.findViewById(R.id.expense);
			// Storing the holder as the row's tag lets recycled rows skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}

		int bgColor = Color.WHITE, fgColor = Color.BLACK;
		Claim item = mItems.get(position);
		// Called on every bind, ahead of the count getters that follow it.
		item.populateClaimSummary();
		int total = item.getTotal();
		int rejected = item.getRejected();
		int approved = item.getApproved();
		// Rejection wins over everything else. With total 5, approved 4 and rejected 1 the row is
		// light red. With 5 of 5 approved it is green, and with 2 of 5 it is light blue. With 0
		// approved out of 3 it is dark grey with white text, and with total 0 it stays white with
		// black text.
		if (rejected > 0) // if any rejected
		{
			bgColor = mContext.getResources().getColor(R.color.light_red);
			fgColor = Color.BLACK;
		} else if (approved > 0) // if some or all approved
		{
			if (approved == total) {
				bgColor = Color.GREEN;
				fgColor = Color.BLACK;
			} else {
				bgColor = mContext.getResources().getColor(R.color.blue_light);
				fgColor = Color.BLACK;
			}
		} else if (item.getTotal() > 0) // if only pending entries
		{
			bgColor = Color.DKGRAY;
			fgColor = Color.WHITE;
		}
		// Colours are applied on every bind, not only when the row is created, because a recycled
		// row still carries the previous claim's colours.
		convertView.setBackgroundColor(bgColor);
		viewHolder.mExpense.setTextColor(fgColor);
		viewHolder.mHeading.setTextColor(fgColor);
		viewHolder.mStatus.setTextColor(fgColor);
		viewHolder.mHeading.setText(item.getHeading(mApprovalList));
		viewHolder.mExpense.setText("Approved amount: "+item.getApprovedAmount());
		viewHolder.mStatus.setText(item.getStatusSummary());
		return convertView;
	}

	public boolean isApprovalList() {
		return mApprovalList;
	}

	public void setApprovalList(boolean approvalList) {
		mApprovalList = approvalList;
	}

	/**
	 * Caches a row's text views so they are looked up once per inflated row.
	 */
	protected static class ItemHolder {
		public TextView mHeading;

		public TextView mOwner;

		public TextView mExpense;

		public TextView mStatus;
	}

}
