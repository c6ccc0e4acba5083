package telvano.ikya.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

public class AssetAuditCursorAdapter extends CursorAdapter {

    private  LinearLayout mActivityFormFieldLayout;
    ApplicationModel mApplicationModel;
    Context mcontext;
    public AssetAuditCursorAdapter(Context context, Cursor c, int flags, ApplicationModel applicationModel) {
        // The flags argument is ignored and 0 is passed, so the adapter never registers a content
        // observer and only shows new data when the cursor is swapped.
        super(context, c, 0);
        mcontext = context;
        this.mApplicationModel=applicationModel;

    }

    // Doubles single quotes so a value can sit inside a SQL string literal.
    private static String escapeQuotes(String value) {
        // A null value stays null and ends up in the query as the text "null". Example: O'Neil
        // becomes O''Neil, which keeps the literal closed at the intended quote.
        return value == null ? null : value.replace("'", "''");
    }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            return LayoutInflater.from(context).inflate(R.layout.st_asset_audit_item, parent, false);
        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        @Override
        public void bindView(View view,final Context context, Cursor cursor) {


            // Find fields to populate in inflated template

            TextView assetNameTv = (TextView) view.findViewById(R.id.asset_name);
            final TextView detail = (TextView) view.findViewById(R.id.asset_value);

            TextView activityFormId = (TextView) view.findViewById(R.id.asset_activityId);
            TextView assetId = (TextView) view.findViewById(R.id.asset_Id);
           final  TextView serialNotv = (TextView) view.findViewById(R.id.serial_no);
            final TextView serialNoShow = (TextView) view.findViewById(R.id.serial_no_show);

            final TextView assetdetailId = (TextView) view.findViewById(R.id.color);
            ImageButton showMore = (ImageButton) view.findViewById(R.id.showmore);
            String serialNo = cursor.getString(cursor.getColumnIndex("serial_no"));
            // The value read here is discarded. The hidden color view gets the detail id instead.
            cursor.getString(cursor.getColumnIndex("color"));
            String assetName = cursor.getString(cursor.getColumnIndex("assetname"));
            String assetDetailId=cursor.getString(cursor.getColumnIndex("asser_detail_Id"));
            String outletId=cursor.getString(cursor.getColumnIndex("outlet_id"));
            String fromMobile=cursor.getString(cursor.getColumnIndex("from_mobile"));

            serialNotv.setText("Serial No:" + serialNo);
            serialNoShow.setText(serialNo);
            assetdetailId.setText(assetDetailId);
            assetdetailId.setVisibility(View.GONE);

            Logg.i("Audit Cursor Adaptor",assetName);

            String assertId = cursor.getString(cursor.getColumnIndex("asset_id"));

            assetId.setText(assertId);
            String activityformId = cursor.getString(cursor.getColumnIndex("activityformfield_id_audit"));
            activityFormId.setText(activityformId);
            activityFormId.setTextColor(Color.WHITE);

            String transactionId=cursor.getString(cursor.getColumnIndex("transaction_id"));
            assetNameTv.setText("Asset Name: " + assetName);
            Cursor cursorMultipalActivityMain;
            // fromMobile must be non-null for each row, because a null column value throws here.
            // "1" marks rows captured on the device, whose details live in
            // TelvanoMultipleActivityFormMain, while other rows are read from
            // TelvanoAssetAuditOutletDetails.
            if(fromMobile.equalsIgnoreCase("1")) {
                // Exact match on the transaction id, so id 12 pulls only the rows of 12.
                cursorMultipalActivityMain = mApplicationModel.getApplication().getRawQueryCursor("select * from TelvanoMultipleActivityFormMain where transactionid " + "= '" + escapeQuotes(transactionId) + "';");
            }
            else
            {
                // Both filters are exact matches, so detail id 5 with outlet 7 does not match
                // detail 15 with outlet 17.
                cursorMultipalActivityMain = mApplicationModel.getApplication().getRawQueryCursor("select * from TelvanoAssetAuditOutletDetails where asser_detail_Id " + "= '" + escapeQuotes(assetDetailId) + "' AND outlet_id = '" + escapeQuotes(outletId) + "' ;");

            }
            StringBuffer data = new StringBuffer("");
            // getCount runs before the null check below, so a null cursor fails here rather than
            // being skipped.
            Logg.i("Asset Cursor Adapter", "" + cursorMultipalActivityMain.getCount());

            if(cursorMultipalActivityMain != null) {
                while (cursorMultipalActivityMain.moveToNext()) {
                    Logg.i("AssetCursorAdapter", "cursor is not null");


                    String label = cursorMultipalActivityMain.getString(cursorMultipalActivityMain.getColumnIndex("label"));
                    String value = cursorMultipalActivityMain.getString(cursorMultipalActivityMain.getColumnIndex("value"));

                    // Only device rows carry type and addmore_index, so those columns are read for
                    // that source only.
                    if(fromMobile.equalsIgnoreCase("1")) {
                        int addMoreIndex = cursorMultipalActivityMain.getInt(cursorMultipalActivityMain.getColumnIndex("addmore_index"));
                        String type = cursorMultipalActivityMain.getString(cursorMultipalActivityMain.getColumnIndex("type"));
                        // Image rows hold stored content rather than readable text, so any
                        // non-empty value is shown as a fixed caption. An empty image value stays
                        // empty.
                        if(type.equals("Image") && value != null && value.length() > 0) {
                            value = "Picture taken";
                        }
                        // Repeated add-more entries get a 1-based suffix, so index 1 of "Cooler"
                        // shows as "Cooler 2" while index 0 keeps the bare label.
                        if(addMoreIndex > 0) {
                            label = label + ' ' + (addMoreIndex + 1);
                        }
                    }
                    data = (data).append(label + " : " + value + "\n");
                }
                // The query cursor is opened again on every bind, so it is closed here to avoid
                // leaking one cursor per visible row.
                cursorMultipalActivityMain.close();
            }

            detail.setText(data);

            // The listener captures the text built for this row at bind time. A recycled view gets
            // a new listener on its next bind.
            final StringBuffer finalData = data;
            showMore.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Asset audit detail");
                    builder.setMessage(finalData).setCancelable(
                            false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


        }

}
