/*
 * Supplies grid cells for the pops held in an MPOP, each cell showing the pop's name and an image
 * picked by its pop type. getCount and getItem read straight from the MPOP's pop list, so a grid
 * position is an index into that list. getView reuses or inflates a grid_item view, then compares
 * the pop type, ignoring case, against IMAGE, VIDEO, PDF and HYPERLINK. Image thumbnails are
 * loaded by the PopModel, and the other three types get a fixed drawable. The model passed in must
 * be a PopModel, because getView casts it.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.MPOP;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.util.Logg;

public class PopImageAdapter extends BaseAdapter {
    private Context mContext;
    BaseModel mModel;
    MPOP mGriddata;
    private Activity mActivity;
    public Integer[] mThumbIds = {};

    /**
     * Leaves the pop data and model unset, so an adapter built this way reports no items.
     */
    public PopImageAdapter(Context c, Activity act) {
        mActivity = act;
    }

    public PopImageAdapter(Context c, Activity act, BaseModel model, MPOP griddata) {
        mGriddata = griddata;
        mModel = model;
        mActivity = act;
        mContext = c;
    }

    public int getCount() {
        // Treats a missing MPOP or a missing pop list as empty, so the grid shows no cells instead
        // of failing.
        return mGriddata == null || mGriddata.getPops() == null ? 0 : mGriddata.getPops().size();
    }

    public Object getItem(int position) {
        // Expects the MPOP and its pop list to be present, as set by the four-argument
        // constructor.
        return mGriddata.getPops().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View MyView = convertView;

        // A recycled view is used as is. A new one can only be inflated through the Activity's
        // inflater, so without an Activity MyView stays null and the binding below is skipped.
        if (convertView == null) {
            LayoutInflater li = null;
            if (mActivity != null) {
                li = mActivity.getLayoutInflater();
            }
            if (li != null) {
                MyView = li.inflate(R.layout.grid_item, null);

            }
        }

        if (MyView != null && (mGriddata != null || mGriddata.getPops() != null || mGriddata.getPops().size() > 0)) {
            TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
            ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
            // Each branch reads the type again from the same pop. A type matching none of the four
            // leaves a recycled view's old text and image in place.
            if (mGriddata.getPops().get(position).getPop().getPop_type().equalsIgnoreCase("IMAGE")) {
                tv.setText(mGriddata.getPops().get(position).getPop().getName());
                // CENTER_CROP fills the cell, then the PopModel loads this position's thumbnail
                // into imageView.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((PopModel) mModel).getpopimagethumbnail(position, imageView);
            } else if (mGriddata.getPops().get(position).getPop().getPop_type().equalsIgnoreCase("VIDEO")) {
                tv.setText(mGriddata.getPops().get(position).getPop().getName());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Video cells start with the generic video drawable. When the PopModel check for
                // this position returns true, the same drawable is set again.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.video_thumbnail));
                if (((PopModel) mModel).getcollatoralVideothumbnail(position)) {
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.video_thumbnail));
                }

            } else if (mGriddata.getPops().get(position).getPop().getPop_type().equalsIgnoreCase("PDF")) {
                tv.setText(mGriddata.getPops().get(position).getPop().getName());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // PDF cells always show the PDF icon. A true result from getpdfThumbnail only adds
                // a debug log.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.pdf_icon));

                if (((PopModel) mModel).getpdfThumbnail(position)) {
                    Logg.d(getClass().getName().toString(), "PDF has been downloaded");
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.pdf_icon));
                }
            } else if (mGriddata.getPops().get(position).getPop().getPop_type().equalsIgnoreCase("HYPERLINK")) {
                tv.setText(mGriddata.getPops().get(position).getPop().getName());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Link cells always show the URL icon. A true result from getHyperlink only adds a
                // debug log.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.url_icon));

                if (((PopModel) mModel).getHyperlink(position)) {
                    Logg.d(getClass().getName().toString(), "URL has been downloaded");
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.url_icon));
                }
            }
        }
        return MyView;

    }

}
