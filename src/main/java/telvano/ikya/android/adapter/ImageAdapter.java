/*
 * Builds grid cells for the collaterals held in an MCollateral, each cell showing the collateral's
 * name and a picture chosen by its type. The type is matched case-insensitively. IMAGE loads its
 * picture through CollateralModel.getcollatoralimage. VIDEO, PDF and HYPERLINK show a fixed icon
 * after calling the matching CollateralModel method. Any other type hides both the name and the
 * picture. Built with the two-argument constructor, the adapter has no data and reports zero
 * items.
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
import telvano.ikya.android.data.MCollateral;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.CollateralModel;

public class ImageAdapter extends BaseAdapter {
    public Integer[] mThumbIds = {};
    /**
     * Null when the two-argument constructor is used, which makes getCount return 0.
     */
    MCollateral mGriddata;
    /**
     * Cast to CollateralModel for every known collateral type, so it must be one whenever such a
     * cell is bound.
     */
    BaseModel mModel;
    private Activity mActivity;

    public ImageAdapter(Context c, Activity act) {
        mActivity = act;
    }

    public ImageAdapter(Context c, Activity act, BaseModel model, MCollateral griddata) {
        mGriddata = griddata;
        mModel = model;
        mActivity = act;
    }

    public int getCount() {
        // Counts the collaterals in the grid data, or 0 when there is none.
        return mGriddata == null ? 0 : mGriddata.getCollaterals().size();
    }

    public Object getItem(int position) {
        // The item for a position is the collateral's name, not the collateral object.
        return mGriddata.getCollaterals().get(position).getCollateral().getName();
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    // build the grid cell (name and thumbnail) for the collateral at this position
    public View getView(int position, View convertView, ViewGroup parent) {
        View MyView = convertView;

        // A new cell is inflated only when no recycled view is given, using the activity's
        // inflater. Without an activity and without a recycled view, MyView stays null and getView
        // returns null.
        if (convertView == null) {
            LayoutInflater li = null;
            if (mActivity != null) {
                li = mActivity.getLayoutInflater();
            }

            if (li != null) {
                MyView = li.inflate(
                        R.layout.grid_item, null);
            }
        }
        if (MyView != null && (mGriddata != null || mGriddata.getCollaterals() != null || mGriddata.getCollaterals().size() > 0)) {

            // The collateral type string chooses the branch. The four known types all show the
            // name and picture, and any other type falls through to the last branch.
            if (mGriddata.getCollaterals().get(position).getCollateral().getCollateral_type().equalsIgnoreCase("IMAGE")) {
                final TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
                tv.setText(mGriddata.getCollaterals().get(position).getCollateral().getName());

                ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((CollateralModel) mModel).getcollatoralimage(position, imageView);
                tv.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

            } else if (mGriddata.getCollaterals().get(position).getCollateral().getCollateral_type().equalsIgnoreCase("VIDEO")) {

                final TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
                tv.setText(mGriddata.getCollaterals().get(position).getCollateral().getName());

                ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The video icon is set first, so the cell shows it whatever the model call below
                // returns.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.video_thumbnail));
                if (((CollateralModel) mModel).getcollatoralVideothumbnail(position)) {
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.video_thumbnail));
                }
                tv.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

            } else if (mGriddata.getCollaterals().get(position).getCollateral().getCollateral_type().equalsIgnoreCase("PDF")) {
                final TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
                tv.setText(mGriddata.getCollaterals().get(position).getCollateral().getName());

                ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The PDF icon is set before asking the model, so the cell always has a picture.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.pdf_icon));
                if (((CollateralModel) mModel).getpdfThumbnail(position)) {
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.pdf_icon));
                }
                tv.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

            } else if (mGriddata.getCollaterals().get(position).getCollateral().getCollateral_type().equalsIgnoreCase("HYPERLINK")) {

                final TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
                tv.setText(mGriddata.getCollaterals().get(position).getCollateral().getName());

                ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The link icon is set before asking the model, so the cell always has a picture.
                imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.url_icon));
                if (((CollateralModel) mModel).getHyperlink(position)) {
                    imageView.setImageDrawable(ApplicationModel.getContext().getResources().getDrawable(R.drawable.url_icon));
                }
                tv.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

            } else {
                TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
                ImageView imageView = (ImageView) MyView.findViewById(R.id.grid_item_image);
                // Text is cleared and both views are hidden, so a recycled cell shows nothing left
                // over from an earlier collateral.
                tv.setText("");
                tv.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }

        return MyView;
    }


}
