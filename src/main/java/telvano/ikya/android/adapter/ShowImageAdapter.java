/*
 * Shows a grid of collateral items from an MCollateral, one cell per collateral entry. Cells for
 * collaterals of type IMAGE show a center-cropped thumbnail that the CollateralModel loads into
 * the cell's ImageView, and all other cells stay blank. Only the four-argument constructor sets
 * the data that getCount, getItem and getView read.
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
import telvano.ikya.android.data.MCollateral;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.CollateralModel;

public class ShowImageAdapter extends BaseAdapter {
	private Activity mActivity;
	
	MCollateral mGriddata;
    BaseModel mModel; 
       
    public ShowImageAdapter(Context c,Activity act) {       

        mActivity = act;        
    }
    
    public ShowImageAdapter(Context c,Activity act,BaseModel model,MCollateral griddata) {       

    	mGriddata=griddata;
        mModel=model;       
        mActivity = act;
    }
    
    public int getCount() {
    	

        return mGriddata.getCollaterals().size();
    	
    }

    public Object getItem(int position) {
    	

    	// Returns the collateral's name, not the collateral object itself.
    	return mGriddata.getCollaterals().get(position).getCollateral().getName();
    	

    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate the grid item and load the thumbnail for image collaterals
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        View MyView = convertView;

        // A view is inflated only when none is recycled and an activity was given; otherwise null
        // is returned for this cell.
        if (MyView == null) {
        	
        	LayoutInflater li = null;
				if (mActivity != null) {
					li = mActivity.getLayoutInflater();
				}
        	

        	if (li != null) {
        		MyView = li.inflate(R.layout.grid_item2, null);
        	}

        }
        
        if (MyView != null) {
        	
        	imageView = (ImageView) MyView.findViewById(R.id.grid_item_image2);
        	// Clearing and hiding the image first means a recycled cell never keeps a thumbnail
        	// from its earlier position when the new item is not an image.
        	imageView.setImageDrawable(null);
        	imageView.setVisibility(View.INVISIBLE);
        	// The type match ignores case, so a type of "image" also qualifies.
        	if (mGriddata.getCollaterals().get(position).getCollateral().getCollateral_type().equalsIgnoreCase("IMAGE")) {
        	
        imageView = (ImageView) MyView.findViewById(R.id.grid_item_image2);
        
       
        // mModel must be a CollateralModel here or the cast below throws ClassCastException; that
        // model is handed this position and fills the ImageView with its thumbnail.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
               

        ((CollateralModel)(mModel)).getOriginalcollatoralimagethumb(position,imageView);
        imageView.setVisibility(View.VISIBLE);
        
        }
        }

       
        return MyView;
    }
    
    // references to our images
    public Integer[] mThumbIds = {};
            
}
