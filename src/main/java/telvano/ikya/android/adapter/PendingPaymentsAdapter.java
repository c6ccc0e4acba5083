/*
 * Lists DData entries by their PCdnote: date, amount in either the debit or the credit column
 * depending on note type, and running balance. setList copies the given entries into the adapter's
 * own list, and getView fills reused row views through a tagged holder.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.DData;
import telvano.ikya.android.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

public class PendingPaymentsAdapter extends BaseAdapter {

	private List<DData> mList = new ArrayList<DData>();
	
	/**
	 * The model argument is not kept; getView takes its inflater from the static
	 * ApplicationModel.getContext().
	 */
	public PendingPaymentsAdapter(ApplicationModel appModel){
	}
	
	
	/**
	 * Clears and then copies the entries, so later changes to the caller's list do not affect the
	 * adapter; a null list leaves it empty. Listeners are notified once for the clear and once for
	 * each added item.
	 */
	public void setList(List<DData> list){
		mList.clear();
        notifyDataSetChanged();
        if (list != null) {
            for (DData p : list) {
                mList.add(p);
                notifyDataSetChanged();
            }
        }
	}
	
	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null) ? mList.get(position)  : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PendingPaymentHolder holder;
		
		// A new row is inflated only when no view is offered for reuse; otherwise the holder saved
		// in its tag is reused.
		if(convertView == null){
			
			final LayoutInflater inflater = (LayoutInflater)ApplicationModel.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pending_payment_item, null);
			holder = new PendingPaymentHolder();
			
			holder.mDate = (TextView)convertView.findViewById(R.id.date);
			holder.debit = (TextView)convertView.findViewById(R.id.debit);
			holder.credit = (TextView)convertView.findViewById(R.id.credit);
			holder.mPendingAmount=(TextView)convertView.findViewById(R.id.balance);
			
			convertView.setTag(holder);
		}else{
			holder = (PendingPaymentHolder) convertView.getTag();
		}
		
		final DData PaymentScheduler = mList.get(position);
		holder.mDate.setText(PaymentScheduler.getPCdnote().getFordate());
		// The type is compared ignoring case, so "Debit" and "DEBIT" fill the debit column; any
		// other type, "Credit" included, fills the credit column, and the unused column shows "
		// --".
		if(PaymentScheduler.getPCdnote().getType().equalsIgnoreCase("Debit"))
		{
			holder.debit.setText(PaymentScheduler.getPCdnote().getAmount());
			holder.credit.setText("  --");
		}
		else{
			holder.debit.setText("  --");
			holder.credit.setText(PaymentScheduler.getPCdnote().getAmount());
		}
			// The balance is shown as given by the note, whatever the note type.
			holder.mPendingAmount.setText(PaymentScheduler.getPCdnote().getBalance());
		
		return convertView;
		
	}
	
	static class PendingPaymentHolder{
		
		 public TextView mDate;
		 public TextView mInvoiceId;
		 public TextView mPendingAmount;
		 public TextView debit;
		 public TextView credit;
	}
}
