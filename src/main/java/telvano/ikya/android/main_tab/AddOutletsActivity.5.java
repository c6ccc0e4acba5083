package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.util.Logg;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	private boolean mEdit = false;

	private String mOutletType;
	private int mOutletTypeIndex;
	private Spinner mOutletTypeSpinner;
	TextView TextOutlet_Type;

	private Spinner mBeatSpinner;
	private int mBeatIndex;
	private String mBeatTypeStr;
	private ArrayList<String> mBeatsIdList;
	private TextView mBeatTitle;

	private String value;

	private AdapterView.OnItemSelectedListener mOutletTypeSelectedListener;

	private Spinner mOutletCategorySpinner;
	private String mOutletCategoryStr;

	private Spinner mOutletStageSpinner;
	private String mOutletStageStr;


	private boolean showalertFlag;

	public class Sort implements Comparator<String>
	{
		@Override
		public int compare(String left, String right) {
			return left.compareTo(right);	
		}
	}
	/**
	 * Asks whether to start a transaction at the outlet just saved; the dialog cannot be
	 * cancelled, so one of the two buttons must be pressed.
	 */
	public void showAlert(final String id,
			final String name,
			final String address,
			final String phoneNumber,
			final String ownername,
			final String outletType,
			final String balance,
			final String email,
			final String latitude,
			final String longitude,
			final String AreaId,
			final String beatName,
			final String beatId,
			final String isOfflineOutletId,
			final String outletcategory,
			final String pincode,
			final String ownerMobile) {

		final AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setCancelable(false);

		final String kId = id;
		final String kAddress = address;
		final String kName = name;
		final String kPhoneNumber = phoneNumber;
		final String kownername = ownername;
		final String koutletType = outletType;
		final String kbalance = balance;
		final String kemail = email;
		final String klatitude = latitude;
		final String klongitude = longitude;
		final String kAreaId = AreaId;
		final String kBeatName = beatName;
		final String kBeatId = beatId;
		final String offlineOutletId = isOfflineOutletId;
		final String koutletCategory=outletcategory;
		final String kPincode = pincode;

		String setmsg = "Do you want to enter a transaction at this "+UiAliasConstantValues.OUTLET;
		alertbox.setMessage(setmsg);
		String yes=getResources().getString(R.string.yes);
		String no=getResources().getString(R.string.no);
		
		alertbox.setButton(yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						
						clearFields();
					
						
						yesAlert(kId, 
								kName, 
								kAddress, 
								kPhoneNumber, 
								kownername,
								koutletType,
								kbalance,
								kemail,
								klatitude,
								klongitude,
								kAreaId,
								kBeatName,
								kBeatId,
								offlineOutletId,
								koutletCategory,
								kPincode,
								ownerMobile);
						
						alertbox.dismiss();

						// In edit mode the result is set on the parent when this activity is
						// hosted inside another, so the host receives RESULT_OK.
						if(mEdit){
							Intent data = new Intent();
							if(getParent() == null){
								
								setResult(RESULT_OK, data);
								
							}else{
								
								getParent().setResult(RESULT_OK, data);
								
							}

							finish();
						}
					}
				});

		alertbox.setButton2(no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						
						clearFields();
						
						alertbox.dismiss();
						// Declining after an add returns to the first tab; declining after an edit
						// still loads the outlet into the visit, without the offline id, and
						// finishes.
						if(!mEdit)

						{

							switchTabInActivity(0);

						}
						else
						{
							
							yesAlert(kId,
									kName, 
									kAddress, 
									kPhoneNumber, 
									kownername,
									koutletType,
									kbalance,
									kemail,
									klatitude,
									klongitude,
									kAreaId,
									kBeatName,
									kBeatId,
									null,
									koutletCategory,
									kPincode,
									ownerMobile);
							
							Intent data = new Intent();

							if(getParent() == null){
								setResult(RESULT_OK, data);
							}
							else{
								getParent().setResult(RESULT_OK, data);
							}

							finish();
						}
					}

				});

		alertbox.show();

	}


	/**
	 * Loads the chosen outlet into the active visit and the application model, then opens
	 * SalesTabbedActivity.
	 */
	public void yesAlert(String id,
			String name,
			String address,
			String phoneNumber,
			String ownerName,
			String outlettype,
			String balance,
			String email,
			String latitude,
			String longitude,
			String areaId,
			String beatName,
			String beatId,
			String offlineOutletId,
			String outletcategory,
			String pincode,
			String ownerMobile) {

		final String kId = id;
		final String kAddress = address;
		final String kName = name;
		final String kPhoneNumber = phoneNumber;
		final String kownerName = ownerName;
		final String koutlettype = outlettype;
		final String kbalance = balance;
		final String kemail = email;
		final String klatitude = latitude;
		final String klongitude = longitude;
		final String kAreaId = areaId;
		final String kBeatName = beatName;
		final String kBeatId = beatId;
		final String koutletcategory=  outletcategory;

		// The active visit's beat is read before the visits model is cleared, because in edit mode
		// it is written back afterwards.
		String oldselectedBeatName= applicationModel.getVisitsModel()
				.getActiveVisitData().getSelectedBeatName();

		String oldSelectedBeatId= applicationModel.getVisitsModel()
				.getActiveVisitData().getSelectedBeatId();

		((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
		.clear();

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletId(kId);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletName(kName);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletAddress(kAddress);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setBalance(kbalance);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setEmail(kemail);
		applicationModel.getVisitsModel().getActiveVisitData().setPincode(pincode);
		applicationModel.getVisitsModel().getActiveVisitData()
		.setOwnername(kownerName);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutlet_type(koutlettype);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletCategory(koutletcategory);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setPhonenumber(kPhoneNumber);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setLatitude(klatitude);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setLongitude(klongitude);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutlet_level("cash");

		applicationModel.getVisitsModel().getActiveVisitData().setArea_id(kAreaId);

		applicationModel.getVisitsModel().getActiveVisitData().setOwnermobile(ownerMobile);

		// A null id leaves the offline outlet id unset; the "No" path in edit mode passes null on
		// purpose.
		if (offlineOutletId != null) {
			applicationModel.getVisitsModel().getActiveVisitData().setOfflineAddedOutletId(offlineOutletId);
		}

		String warehouseId = applicationModel.getProductInfoApiModel().getWarehouseIdForAreaId(areaId);
		applicationModel.getVisitsModel().getActiveVisitData().setWarehouseId(warehouseId);

		// Outlet stage is recorded only when the LMS workflow value is above zero; otherwise it is
		// forced to empty.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			if (this.mOutletStageSpinner != null && this.mOutletStageSpinner.getSelectedItem() != null) {
				applicationModel.getVisitsModel().getActiveVisitData().setOutletStage(this.mOutletStageSpinner.getSelectedItem().toString());
			}
		} else {
			applicationModel.getVisitsModel().getActiveVisitData().setOutletStage("");
		}

		if (!mEdit) {

			applicationModel.getVisitsModel().getActiveVisitData()
			.setApproved("1");

			String Beatname =applicationModel.getTodaysBeatModel().getTodaysSavedBeatName();
			String BeatId = applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();

			// The beat passed in is used only when both name and id are non-empty and the id is
			// not "-1"; otherwise today's saved beat is used.
			if (kBeatName != null && !kBeatName.equalsIgnoreCase("")
					&& kBeatId != null && !kBeatId.equalsIgnoreCase("") && !kBeatId.equalsIgnoreCase("-1"))

			{
				applicationModel.getVisitsModel().getActiveVisitData()
				.setSelectedBeatName(kBeatName);

				applicationModel.getVisitsModel().getActiveVisitData().setSelectedBeatId(beatId);
			} else {

				applicationModel.getVisitsModel().getActiveVisitData()
				.setSelectedBeatName(Beatname);

				applicationModel.getVisitsModel().getActiveVisitData().setSelectedBeatId(BeatId);
			}
		}

		else {

			applicationModel.getVisitsModel().getActiveVisitData()
			.setSelectedBeatName(oldselectedBeatName);
			applicationModel.getVisitsModel().getActiveVisitData().
			setSelectedBeatId(oldSelectedBeatId);
			applicationModel.getVisitsModel().getActiveVisitData()
			.setApproved("1");
		}

		String todayBeatId =  applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
		String selectedBeatId = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
		// The outlet counts as a PJP outlet only when the selected beat id matches today's saved
		// beat id, compared case-insensitively.
		if ((todayBeatId != null) && (selectedBeatId != null) && (todayBeatId.equalsIgnoreCase(selectedBeatId))) {
			applicationModel.getVisitsModel().getActiveVisitData().setPjpOutlet(true);
		} else {
			applicationModel.getVisitsModel().getActiveVisitData().setPjpOutlet(false);
		}

		applicationModel.setPhoneNumber(kPhoneNumber);

		applicationModel.setOutletId(kId);

		applicationModel.setOutletAddress(kAddress);

		applicationModel.setOutletName(kName);

		// Both the model flag and the local flag are reset so the transaction prompt is not shown
		// again for this outlet.
		applicationModel.getmAddOutletModel().setShowAlert(false);

		showalertFlag = false;

		Intent salesTabbedActivity = new Intent();

		salesTabbedActivity.setClass(this,
				SalesTabbedActivity.class);
		startActivity(salesTabbedActivity);

	}
	private void additemstospinner(ArrayList<String> add_new_outlet) 
	{

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				add_new_outlet);
		dataAdapter1
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOutletTypeSpinner.setAdapter(dataAdapter1);
		// The type spinner and its label are made visible only when there is more than one type to
		// choose from.
		if(dataAdapter1.getCount()>1){
			mOutletTypeSpinner.setVisibility(View.VISIBLE);
			TextOutlet_Type.setVisibility(View.VISIBLE);
		}

		// Starts at -1 so the first increment gives index 0; if no name matches, the index ends
		// past the last item and is not used.
		mOutletTypeIndex = -1;

		boolean outletTypeFound = false;

		if (add_new_outlet != null)
			for (String name : add_new_outlet) {
				mOutletTypeIndex++;

				if (mOutletType != null
						&& mOutletType.equalsIgnoreCase(name)) {
					outletTypeFound = true;
					break;
				}
			}

		if (outletTypeFound) {
			mOutletTypeSpinner.setSelection(mOutletTypeIndex);
		}
		else
		{
			mOutletTypeSpinner.setSelection(0);
		}

		mOutletTypeSpinner
		.setOnItemSelectedListener(mOutletTypeSelectedListener);
	}

	/**
	 * With exactly one category the stored name is looked up instead of the spinner; with several,
	 * the spinner's selection is used. Returns null when there are no categories or the name is
	 * not in the map.
	 */
	public String getSelectedOutletCategoryId() {
		String selectedOutletCategoryId = null;
		if (!applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().isEmpty()) {
			if (applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().size() == 1) {
				selectedOutletCategoryId = applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().get(mOutletCategoryStr);
			} else {
				String selectedOutletCategoryName = this.mOutletCategorySpinner.getSelectedItem().toString();
				if (selectedOutletCategoryName != null) {
					selectedOutletCategoryId = applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().get(selectedOutletCategoryName);
				}
			}
		}
		return selectedOutletCategoryId;
	}

	/**
	 * Same as the category lookup, but only when the LMS workflow value is above zero.
	 */
	public String getSelectedOutletStageId() {
		String selectedOutletStageId = null;
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0 && !applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().isEmpty()) {
			if (applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().size() == 1) {
				selectedOutletStageId = applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().get(mOutletStageStr);
			} else {
				String selectedOutletStageName = this.mOutletStageSpinner.getSelectedItem().toString();
				if (selectedOutletStageName != null) {
					selectedOutletStageId = applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().get(selectedOutletStageName);
				}
			}
		}
		return selectedOutletStageId;
	}

	public MultipartEntity getContactEnteredDetails(
			LinkedHashMap<Integer, LinkedHashMap<String, String>> linkedHashMap,MultipartEntity params2) {
		// The contact index i in the part names is the position in the map, not the map key, so
		// the parts are numbered 0, 1, 2 in insertion order.
		List<Integer> keys = new ArrayList<Integer>(linkedHashMap.keySet());
	
		 for (int i = 0; i < keys.size(); i++) {
			 
			 int id = keys.get(i);
			 
			 LinkedHashMap<String, String> details= linkedHashMap.get(id);
			 
			 String name= details.get("name");
			 String phone= details.get("phone");
			 String alternatephone= details.get("alternatephone");
			 String email= details.get("email");
			 String designatin= details.get("designation");
			 
		
					 
					 try {
						params2.addPart("data[Outletcontact][" + i + "][name]"
								 ,new StringBody(name));
						 Logg.d(TAG, "data[Outletcontact][" + i + "][name],"
									+ name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][phone]"
									 ,new StringBody(phone));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][phone],"
										+ phone);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][alternatephone]"
			                         ,new StringBody(alternatephone));
			                 Logg.d(TAG, "data[Outletcontact][" + i + "][alternatephone],"
			                             + alternatephone);
			        } catch (UnsupportedEncodingException e) {
			                e.printStackTrace();
		            }
		    		 
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][email]"
									 ,new StringBody(email));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][email],"
										+ email);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][designation]"
									 ,new StringBody(designatin));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][designation],"
										+ designatin);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 
		    		 // Custom fields for a contact are looked up by the map key id, and each field
		    		 // key is appended as it stands after the index.
		    		 if(applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().containsKey(id))
		    		 {
		    			 LinkedHashMap<String, String> customContactField = applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().get(id);
		    			 List<String> keyset = new ArrayList<String>(customContactField.keySet());
		    			 
		    			 
		    			 
		    			 for(int count = 0; count < keyset.size(); count++)
		    			 {
		    				 String value = customContactField.get(keyset.get(count));
		    				 
		    				 try {
				    			 params2.addPart("data[Outletcontact][" + i + "]" + keyset.get(count)
											 ,new StringBody(value));
									 Logg.d(TAG, "data[Outletcontact][" + i + "]" + keyset.get(count) + "," + value);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
		    			 }
		    			
		    		 }
		    		
		}
		return params2;
	 
	}
	public boolean validateContactDetail(LinkedHashMap<Integer, String> contactsHashMap) {
		List<Integer> keys = new ArrayList<Integer>(contactsHashMap.keySet());
		 for (int i = 0; i < keys.size(); i++) {
			 int id = keys.get(i);
			 // Only keys between 1001 and 1999 are checked for a blank name; the first blank field
			 // takes focus and stops validation.
			 if(id>1000&&id<2000)
			 {
				 EditText et = (EditText)findViewById(id);
				 if(et.getText().toString().trim().equalsIgnoreCase(""))
				 {
					 showToast("Name field for contacts can not be blank", Toast.LENGTH_SHORT);
					 et.requestFocus();
					 return false;
				 }
			 }
		 }
		return true;
	}
	/**
	 * Returns false when there are no beats, and the spinner is then left untouched.
	 */
	private boolean addItemsToBeats() {

		LinkedHashMap<String, String> beatDetails = applicationModel
				.getBeatWiseOutletModel().getBeats();

		boolean beatsAvailable = false;

		if (null != beatDetails && !beatDetails.isEmpty()) {

			beatsAvailable = true;

			ArrayList<String> beatName = new ArrayList<String>(
					beatDetails.values());
			mBeatsIdList = new ArrayList<String>(beatDetails.keySet());
			// When the first beat is the "No Beat assigned for today" placeholder it is shown as
			// "Please Select" instead; the id list keeps its original first entry, so indices
			// still line up.
			if (beatName!=null && beatName.size()>0 && (beatName.get(0).equalsIgnoreCase("No Beat assigned for today")
			)) {
				beatName.remove(0);
				beatName.add(0,"Please Select");
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, beatName);
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBeatSpinner.setAdapter(dataAdapter);
			if(dataAdapter.getCount()>=1){
			
			mBeatSpinner.setVisibility(View.VISIBLE);

			mBeatTitle.setVisibility(View.VISIBLE);
			}
			else{
				mBeatSpinner.setVisibility(View.GONE);
				mBeatTitle.setVisibility(View.GONE);	
			}

			// Starts at -1 so the first increment gives index 0; an unmatched beat falls back to
			// the first entry.
			mBeatIndex = -1;

			boolean beatTypeFound = false;

			if (beatName != null)
				for (String name : beatName) {

					mBeatIndex++;

					if (mBeatTypeStr != null
							&& mBeatTypeStr.equalsIgnoreCase(name)) {

						beatTypeFound = true;

						break;
					}
				}

			if (beatTypeFound) {
				mBeatSpinner.setSelection(mBeatIndex);
			}
			else
			{
				mBeatSpinner.setSelection(0);
			}

		} else {

			beatsAvailable = false;
		}

		return beatsAvailable;
	}
	/**
	 * Update custom field data off AddOutlet to the internal DataBase i.e
	 * TelvanoCustomOutletInfo Table
	 * @param outletId
	 * @param customKeyHashMap2
	 */
	public void updateTelvanoCustomFieldData(String outletId, LinkedHashMap<String, String> customKeyHashMap2) {

		// All custom rows for the outlet are removed first so the insert/update pass below
		// rebuilds them from scratch without stale keys.
		applicationModel.getDbHelper().delete(
				"TelvanoCustomOutletInfo", "outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)),
				null);

		String lastField = "";
		String fieldValues = "";

		for (Map.Entry<String, String> entry : customKeyHashMap2.entrySet()) {
			boolean fieldGroup = false;
			String field = entry.getKey();
			String vals = entry.getValue();
			ContentValues contentValues = new ContentValues();

			// Keys arrive wrapped in one delimiter character at each end, which is stripped; a "#"
			// suffix is then dropped so that "[f#1]" and "[f#2]" both become "f". A key shorter
			// than two characters makes substring throw.
			field = field.substring(1, field.length() - 1);
			int index = field.indexOf("#");
			if (index >= 0) {
				field = field.substring(0, index);
			}

			// Grouping only works for consecutive entries: the map's iteration order must keep
			// same-field keys adjacent, otherwise a later repeat inserts a second row instead of
			// appending. Example: "[f#1]"="a", "[f#2]"="b" gives one row f="a,b".
			if (field.equals(lastField)) {
				fieldGroup = true;
				fieldValues += "," + vals;
			} else {
				fieldValues = vals;
			}

			contentValues.put("key", field);
			contentValues.put("value", fieldValues);
			contentValues.put("outlet_id", outletId);
			// The first key of a group inserts the row; each following key rewrites that same row
			// with the growing comma list.
			if (fieldGroup) {
				applicationModel.getDbHelper().update(
						"TelvanoCustomOutletInfo",
						contentValues,
						"outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId))
								+ " AND key=" + DatabaseUtils.sqlEscapeString(field),
						null);
			} else {
				applicationModel.getDbHelper().insert(
						"TelvanoCustomOutletInfo", null, contentValues);
			}
			lastField = field;

		}


	}
	/**
	 * Add area and corresponding id to the respective list
	 */
	public void addAreaToList() {
		// Runs only with more than one area; a single area needs no ordering.
		if(applicationModel.getGetAllAreasForUsersModel().getArea_name_List()!=null
				&&applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size()>1)
		{
			String defaultarea=applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDefaultareaname();
			List<String> areaNameList=applicationModel.getGetAllAreasForUsersModel().getArea_name_List();

			// Names are sorted before the id list is rebuilt, so ids are looked up in the sorted
			// order and index i of both lists refers to the same area.
			Collections.sort(areaNameList, new AddOutletsActivity.Sort());

			applicationModel.getGetAllAreasForUsersModel().setArea_name_List(areaNameList);
			applicationModel.getGetAllAreasForUsersModel().getArea_id_List().clear();
			applicationModel.getGetAllAreasForUsersModel().getAreaListHAshMap();

			for(int i=0;i<applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();i++)
			{
				String area_name=applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i);

				Cursor cursor = application
						.getRawQueryCursor("Select id from TelvanoArea where  name" + "="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(area_name)));
				if (cursor != null) {
					while (cursor.moveToNext()) {

						String area_id = cursor.getString(cursor.getColumnIndex("id"));
						
						if(area_id!=null&&!area_id.equalsIgnoreCase(""))
						{

							// An id already present is skipped, so two names resolving to the same
							// id leave the id list shorter than the name list and later indices
							// misalign.
							if(!applicationModel.getGetAllAreasForUsersModel().getArea_id_List().contains(area_id))
							{	
								applicationModel.getGetAllAreasForUsersModel().addtoArea_id_List(i,area_id);
							}
						}
					}
					cursor.close();
				}

				// When the default area is reached it is moved to position 0 in both lists,
				// shifting the earlier entries down by one; ids and names stay aligned only if
				// every name produced exactly one id above.
				if(applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i).equalsIgnoreCase(defaultarea))
				{
					String id=applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i);
					applicationModel.getGetAllAreasForUsersModel().removeatArea_name_List(i);
					applicationModel.getGetAllAreasForUsersModel().removeatArea_id_List(i);
					applicationModel.getGetAllAreasForUsersModel().addtoArea_name_List(0,defaultarea);
					applicationModel.getGetAllAreasForUsersModel().addtoArea_id_List(0,id);
				}
			}
		} 
	}
}
