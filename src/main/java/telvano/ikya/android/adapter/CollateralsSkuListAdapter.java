/*
 * Grid adapter that pairs a list of names with a list of bitmaps by position and inflates
 * grid_item3 rows through the activity's inflater. The count and the items come from the name
 * list, and each image is taken from the same index as its name.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telvano.ikya.android.R;

import java.util.List;

public class CollateralsSkuListAdapter extends BaseAdapter {
    private Activity      mActivity;
    private List<String>  mName;
    private List<Bitmap>  mImages;
    public Integer[] mThumbIds = {};
    
    /**
     * Sets only the activity; the name and image lists stay null.
     */
    public CollateralsSkuListAdapter(Context c, Activity act) {
        mActivity = act;
    }

    public CollateralsSkuListAdapter(Context c, Activity act, List<String> name,
            List<Bitmap> images) {
        mActivity = act;
        mName = name;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mName.size();
    }

    @Override
    public Object getItem(int position) {
        return mName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    // inflates a grid item showing the name and image at the given position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View MyView = convertView;
        if (convertView == null) {

            LayoutInflater li = null;
            // Without an activity there is no inflater, so MyView stays null and null is returned
            // unless a recycled view was passed in.
            if (mActivity != null) {
                li = mActivity.getLayoutInflater();
            }
            if (li != null) {
                MyView = li.inflate(R.layout.grid_item3, null);
            }
        }
        if (MyView != null) {

            // With an empty name list the view is returned unfilled.
            if (mName.size() > 0) {

                TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text3);
                tv.setText(mName.get(position));
                tv.setVisibility(View.VISIBLE);

                ImageView imageView = (ImageView) MyView
                        .findViewById(R.id.grid_item_image3);
                // Indexed with the same position as the name list, so the image list must be at
                // least as long.
                imageView.setImageBitmap(mImages.get(position));  
            }
        }
        return MyView;
    }
}
