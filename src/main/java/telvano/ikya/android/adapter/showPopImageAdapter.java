/*
 * Supplies a grid with one cell per POP entry of an MPOP, inflating grid_item2 through the
 * activity's layout inflater. For entries whose type is IMAGE, getView passes the position and the
 * cell's image view to the model, cast to PopModel, which fills in the thumbnail.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.MPOP;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.PopModel;

public class showPopImageAdapter extends BaseAdapter {


	public Integer[] mThumbIds = {};
	MPOP mGriddata; 
	private Activity mActivity;
	BaseModel mModel;
	
	/**
	 * This constructor leaves mGriddata and mModel unset. getCount, getItem and getView read both,
	 * so only the four-argument constructor provides their data.
	 */
	public showPopImageAdapter(Context c, Activity act) {
		mActivity = act;
	}
	
	
	public showPopImageAdapter(Context c, Activity act, BaseModel model,MPOP griddata) {
		mGriddata = griddata;
		mModel = model;
		mActivity = act;

	}

	@Override
	public int getCount() {
		return mGriddata.getPops().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the POP's name rather than the entry itself.
		return mGriddata.getPops().get(position).getPop().getName();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View MyView = convertView;
		if (convertView == null) {

			LayoutInflater li = null;

			if (mActivity != null)
				li = mActivity.getLayoutInflater();

			if (li != null)
				MyView = li.inflate(R.layout.grid_item2, null);
			
		}

		if (MyView != null) {
			// The type check ignores case. For this cast to succeed, the model passed in must be a
			// PopModel.
			if (mGriddata.getPops().get(position).getPop().getPop_type().equalsIgnoreCase("IMAGE")) {
				ImageView imageView = (ImageView) MyView
						.findViewById(R.id.grid_item_image2);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((PopModel) mModel).getOriginalpopimagethumb(position, imageView);
				imageView.setVisibility(View.VISIBLE);
			}
		}

		return MyView;
	}

}
