/*
 * Takes a JSON field definition from the "response" extra, parses it with Gson into
 * MCustomOrderFields and walks its fields. For each field, the type string sets flags. When the
 * field carries settings with an en block, a pending single-line flag is consumed to add a text
 * input through CustomFieldsUtil into the dynamic layout. The sticky per-type flags record which
 * kinds of field appeared. onCreate returns them in a result Intent with RESULTCODE and finishes
 * at once, so the caller learns which field types the definition contains.
 */
package telvano.ikya.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class mCustomFieldsAddoutlet extends Activity {

	String TAG = this.getClass().getSimpleName();
	int mParagraph = 0;
	int mRadioButton = 0;
	int mDropDown = 0;
	int Spinner_ID = 1000;
	int RadioButton_ID = 3000;
	int CheckBox_ID = 7000;
	int mSingleLineText = 0;
	LinearLayout DynamicLayout;
	String Field_name_Spinner;
	String Field_name_Radio_Button;
	String Field_name_Paragraph;
	String Field_name_Checkbox;
	String Field_name_lineText;
	TextView viewData;
	LinearLayout.LayoutParams Layout_param;
	String retrievedData;
	private List<Spinner> dropdown_list_spinner;
	private List<CheckBox> checkbox_listview;
	private List<RadioGroup> radiobutton_listview;
	private List<EditText> edittext_listview_single_line;
	private List<EditText> edittext_listview_multiple_line;
	MCustomOrderFields mO;
	CustomFieldsUtil mUtilCustomFields;
	private ArrayList<String> SingleLineText_Name_list = new ArrayList<String>();
	private ArrayList<String> checkbox_list = new ArrayList<String>();
	private ArrayList<String> Paragraph_Name_list = new ArrayList<String>();
	private ArrayList<String> DropDown_Name_list = new ArrayList<String>();
	private ArrayList<String> CheckBox_Name_list = new ArrayList<String>();
	private ArrayList<String> RadioButton_Name_list = new ArrayList<String>();
	private ArrayList<String> RadioButton_Id_list_size = new ArrayList<String>();
	private ArrayList<Integer> CheckBoX_Id_list_size = new ArrayList<Integer>();
	private ArrayList<String> dropdown_list = new ArrayList<String>();
	private ArrayList<String> radiobutton_list = new ArrayList<String>();
	/**
	 * These flags are sticky: each is set true the first time a field of its type is seen and is
	 * never reset, and together they form the returned result.
	 */
	boolean SingleLineText = false;
	boolean CheckBox = false;
	boolean DropDown = false;
	boolean RadioButton = false;
	boolean Paragraph = false;
	boolean image = false;
	/**
	 * singleline and singlelinenumeric describe the current field only; the type check sets them
	 * and they are cleared once the matching widget is added.
	 */
	private boolean singleline = false;
	private boolean singlelinenumeric = false;
	private boolean multipleline = false;
	private boolean checkbox = false;
	private boolean radiobutton = false;
	private boolean dropdown = false;
	/**
	 * The result code the caller receives along with the type flags.
	 */
	static int RESULTCODE = 2; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_add_outlet_activity);
		dropdown_list_spinner = new ArrayList<Spinner>();
		edittext_listview_single_line = new ArrayList<EditText>();
		edittext_listview_multiple_line = new ArrayList<EditText>();
		checkbox_listview = new ArrayList<CheckBox>();
		radiobutton_listview = new ArrayList<RadioGroup>();
		DynamicLayout = (LinearLayout) findViewById(R.id.dynamiclayout);
		Layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Bundle extra = getIntent().getExtras();
		// Built before parsing, so every widget call below writes into DynamicLayout with the
		// match-parent width params.
		mUtilCustomFields = new CustomFieldsUtil(this,DynamicLayout,Layout_param);
		// Without extras nothing is parsed, and the result carries all-false flags.
		if (extra != null) {
			retrievedData = extra.getString("response");
			Gson gsonParser = new Gson();
			try {
				mO = gsonParser.fromJson(retrievedData,MCustomOrderFields.class);
				Logg.d(TAG, "CustomField calling function");
				List<DFields> df_list = mO.getFields();
				for (DFields outletFields : df_list) {
					Logg.d(TAG,"OUTLETTYPE NAME"+outletFields.getName()+ "OUTLETTYPE type"+ outletFields.getType());
					// Type names compare case-insensitively. A null type sets no flag, but the
					// field still reaches the settings step.
					if (outletFields.getType() != null) {
						if (outletFields.getType().toString().equalsIgnoreCase("SingleLineText")) {
							// singelinetext Validation "numeric"
							if (outletFields.getSettings() != null&& outletFields.getSettings().getRestriction() != null&& outletFields.getSettings().getRestriction().equals("numeric")) 
							{
								// Only an exact, case-sensitive "numeric" restriction makes the
								// box numeric. Both paths mark SingleLineText for the result.
								singlelinenumeric = true;
								SingleLineText = true;
							} 
							else 
							{
								singleline = true;
								SingleLineText = true;
							}
						} 
						else if (outletFields.getType().toString()
								.equalsIgnoreCase("CheckBox")) 
						{
							CheckBox = true;

						} 
						else if (outletFields.getType().toString().equalsIgnoreCase("DropDown")) 
						{
							DropDown = true;
						} 
						else if (outletFields.getType().toString().equalsIgnoreCase("RadioButton")) 
						{
							RadioButton = true;
						} 
						else if (outletFields.getType().toString().equalsIgnoreCase("Paragraph")) 
						{
							Paragraph = true;
						}
						else if (outletFields.getType().toString().equalsIgnoreCase("image")) 
						{
							image = false;
						}
					}
					Logg.d(TAG, "OUTLETTYPE NAME" + outletFields.getName()
							+ "OUTLETTYPE type" + outletFields.getType());
					// check getSettings=null
					if (outletFields.getSettings() != null) {
						PSettings s = outletFields.getSettings();
						if (s.getEn() != null) {
							// FETCHED getEn DATA IN Class EN
							Qen en = s.getEn();
							int row = 0;
							String value = "";
							ArrayList<String> checkButtonArray = en
									.get_checkButtonArrayDefault();
							ArrayList<Integer> positionArray = en
									.get_positionArrayDefault();
							String Count = en.getCount();
							String description = en.getDescription();
							String label = en.getLabel();
							String styles = en.getStyles();
							value = en.getValue();
							Logg.d(TAG, "OUTLETTYPE checkbuttonarraydefault"
									+ checkButtonArray);
							Logg.d(TAG, "OUTLETTYPE positionarray"
									+ positionArray);
							Logg.d(TAG, "OUTLETTYPE getcount" + Count
									+ "getdescription" + description);
							Logg.d(TAG, "OUTLETTYPE getlabel" + label
									+ "getstyles" + styles + "values" + value);
							// The pending flag is cleared before the widget call so it does not
							// carry into the next field. Both variants append to
							// edittext_listview_single_line, pass mSingleLineText (which stays 0
							// here) and start with empty text.
							if (singleline == true || singlelinenumeric == true) 
							{
								SingleLineText_Name_list.add(outletFields.getName()
										.toString());
								Field_name_lineText = outletFields.getName();
								
								if (singleline) 
								{
									singleline = false;
									mUtilCustomFields.SingleLineText(Field_name_lineText,mSingleLineText,edittext_listview_single_line, "",false);
								}
								else
								{
									singlelinenumeric = false;
									mUtilCustomFields.SingleLineTextNumeric(Field_name_lineText,mSingleLineText, edittext_listview_single_line, "",false,0);
								}
							} 
							else {
								if(multipleline == true) {
									Field_name_Paragraph = outletFields.getName();
									multipleline = false;
									Paragraph_Name_list.add(outletFields.getName().toString());
									mUtilCustomFields.Paragraph(Field_name_Paragraph, mParagraph, edittext_listview_multiple_line, "", false);
								}
								else if(dropdown == true) {
									Field_name_Spinner = outletFields.getName();
									dropdown = false;
									DropDown_Name_list.add(outletFields.getName().toString());
									// dropdown_list accumulates across fields, with "Please
									// Select" added before each field's options. The DropDown call
									// itself receives checkButtonArray.
									dropdown_list.add("Please Select");
									int size = checkButtonArray.size();
									for (int m = 0; m < size; m++) {
										dropdown_list.add(checkButtonArray.get(m));
									}
									mUtilCustomFields.DropDown(checkButtonArray, Field_name_Spinner, Spinner_ID, dropdown_list_spinner, mDropDown, row,false);

								}else if(checkbox == true) {
									Field_name_Checkbox = outletFields.getName();
									// checkbox_list is cleared per field, so the utility gets only
									// this field's options. CheckBoX_Id_list_size keeps each
									// field's option count in field order.
									checkbox_list.clear();
									checkbox = false;
									CheckBox_Name_list.add(outletFields.getName());
									int PositionMaker = checkButtonArray.size();
									CheckBoX_Id_list_size.add(PositionMaker);
									for (int q = 0; q < PositionMaker; q++) {
										checkbox_list.add(checkButtonArray.get(q));
									}
									mUtilCustomFields.CheckBox(outletFields.getName(),Field_name_Checkbox, checkbox_list, checkbox_listview,null, null, false);
								}
								else if(radiobutton == true) {
									Field_name_Radio_Button = outletFields.getName();
									radiobutton = false;
									radiobutton_list.clear();
									RadioButton_Name_list.add(outletFields.getName());
									int PositionMaker = checkButtonArray.size();
									// Radio option counts are stored as strings, one per field in
									// order, while radiobutton_list is cleared per field like the
									// checkbox list.
									RadioButton_Id_list_size.add(String.valueOf(PositionMaker));
									for (int q = 0; q < PositionMaker; q++) {
										radiobutton_list.add(checkButtonArray.get(q));
									}
									mUtilCustomFields.RadioButton(Field_name_Radio_Button, radiobutton_list, radiobutton_listview,999, false);
								} 
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from parsing or building, including a missing field list, is
				// logged and swallowed, and the flags gathered so far are still returned.
				Logg.d(TAG, "CATCH IN ONRESUME");
			}
		}
		// The result keys mirror the sticky flags; image is not reported.
		Bundle extras = new Bundle();
		extras.putBoolean("singlelinetext", SingleLineText);
		extras.putBoolean("paragraph", Paragraph);
		extras.putBoolean("dropdown", DropDown);
		extras.putBoolean("checkbox", CheckBox);
		extras.putBoolean("radiobutton", RadioButton);
		Intent intent = new Intent();
		intent.putExtras(extras);
		setResult(RESULTCODE, intent);
		// Finishing inside onCreate hands the result back to the caller as soon as the activity is
		// created.
		finish();
	}

}
