/*
 * Turns a parsed custom-order field description into form widgets through a CustomFieldsUtil
 * helper. createFields walks the fields in order and sets one type flag from each field's type
 * string. When the field has settings with a getEn block, it records the field's name in the list
 * for that type and passes its label and options, along with the shared widget lists, to the
 * matching helper method. Radio options are also put into the static Radio_hash of
 * SalesTabbedActivity under generated ids. Callers then read the name and widget lists through the
 * getters.
 */
package telvano.ikya.android.view;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class CustomFormGen extends BaseView {
	String TAG = "CustomFormGen";
	/**
	 * These flags are scratch state describing the current field's type. At most one is true at a
	 * time, and each branch below resets its own flag once used.
	 */
	private boolean SingleLineText = false;
	private boolean SingleLineTextNumeric = false;
	private boolean CheckBox = false;
	private boolean DropDown = false;
	private boolean RadioButton = false;
	private boolean Paragraph = false;
	/**
	 * Name lists grow in field order and are not cleared by createFields, so a second call appends
	 * to the names from the first.
	 */
	ArrayList<String> SingleLineText_Name_list = new ArrayList<String>();
	ArrayList<String> Paragraph_Name_list = new ArrayList<String>();
	ArrayList<String> DropDown_Name_list = new ArrayList<String>();
	ArrayList<String> CheckBox_Name_list = new ArrayList<String>();
	ArrayList<String> RadioButton_Name_list = new ArrayList<String>();
	/**
	 * Widget lists are never created in this class; the helper receives whatever the setters last
	 * stored, or null.
	 */
	List<EditText> edittext_listview_single_line;
	List<EditText> edittext_listview_multiple_line;
	List<CheckBox> checkbox_listview;
	List<RadioGroup> radiobutton_listview;
	private ArrayList<String> checkbox_list = new ArrayList<String>();
	private ArrayList<String> RadioButton_Id_list_size = new ArrayList<String>();
	private ArrayList<Integer> CheckBoX_Id_list_size = new ArrayList<Integer>();
	private ArrayList<String> dropdown_list = new ArrayList<String>();
	private ArrayList<String> radiobutton_list = new ArrayList<String>();

	List<Spinner> dropdown_list_spinner;

	String Field_name_lineText;
	String Field_name_Spinner;
	String Field_name_Checkbox;
	String Field_name_Radio_Button;
	String Field_name_Paragraph;

	/**
	 * These counters are passed to the helper as they stand and are not changed anywhere in this
	 * class, so each stays 0.
	 */
	int mSingleLineText = 0;
	int mParagraph = 0;
	int mRadioButton = 0;
	int mDropDown = 0;

	/**
	 * Spinner_ID and CheckBox_ID keep their start values. RadioButton_ID grows by 100 per radio
	 * field and is never reset, so a later createFields call continues from where the last one
	 * stopped.
	 */
	int Spinner_ID = 1000;
	int RadioButton_ID = 3000;
	int CheckBox_ID = 7000;
	CustomFieldsUtil mUtilPaymentFields;

	public CustomFormGen(TelvanoApp application) {
		super(application);
	}

	/**
	 * Only fields that have settings and an "en" block are built; the type flags are cleared for
	 * each field, so a flag set without them is not carried to a later field.
	 */
	public void createFields(MCustomOrderFields mO) {
		// A null description does nothing. Fields are read only when getResult equals "true"
		// ignoring case; any other value skips the loop but still runs the setters below.
		if (mO != null) {
			if (mO.getResult().equalsIgnoreCase("true")) {
			DFields item = null;
				for (int i = 0; i < mO.getFields().size(); i++) {
					item =mO.getFields().get(i);

					Logg.d(TAG, "OUTLETTYPE NAME" + item.getName()
							+ "OUTLETTYPE type" + item.getType());
					SingleLineText = SingleLineTextNumeric = CheckBox = DropDown = RadioButton = Paragraph = false;
					if (item.getType() != null) {
						// Type names match ignoring case. An unknown or null type sets no flag, so
						// that field is logged but no widget is built.
						if (item.getType().toString()
								.equalsIgnoreCase("SingleLineText")) {

							// The numeric variant needs required to equal "numeric" exactly, so
							// "Numeric" gives a plain text field.
							if (item.getSettings() != null
									&& (item.getSettings().getRequired() != null)
									&& (item.getSettings().getRequired()
											.equals("numeric"))) {
								SingleLineTextNumeric = true;
							} else {
								SingleLineText = true;
							}
						} else if (item.getType().toString()
								.equalsIgnoreCase("CheckBox")) {
							CheckBox = true;
						} else if (item.getType().toString()
								.equalsIgnoreCase("DropDown")) {
							DropDown = true;
						} else if (item.getType().toString()
								.equalsIgnoreCase("RadioButton")) {
							RadioButton = true;
						} else if (item.getType().toString()
								.equalsIgnoreCase("Paragraph")) {
							Paragraph = true;
						}
					}

					if (item.getSettings() != null) {
						
						PSettings i2 = item.getSettings();

						String fordevice = i2.getFordevice();
						String required = i2.getRequired();
						String style = i2.getStyles();
						String persistable = i2.get_persistable();
						String value = null;

						Logg.d(TAG, "OUTLETTYPE GETFORDEVICE" + fordevice + "OUTLETTYPE getrequired"
								+ required);
						Logg.d(TAG, "OUTLETTYPE GETSTYLE"
								+ style + "PERSISTABLE" +
								persistable);

						if (i2.getEn() != null) {
							Qen i3 = i2.getEn();

							List<String> checkbuttonarraydefault = i3
									.get_checkButtonArrayDefault();

							List<String> positionarray = i3
									.get_positionArrayDefault();

							String getcount = i3.getCount();
							String getdescription = i3.getDescription();
							String getlabel = i3.getLabel();
							String getstyles = i3.getStyles();
							value = i3.getValue();

							Logg.d(TAG,
									"OUTLETTYPE checkbuttonarraydefault"
											+ checkbuttonarraydefault);

							Logg.d(TAG, "OUTLETTYPE positionarray"
									+ positionarray);

							Logg.d(TAG, "OUTLETTYPE getcount" + getcount
									+ "getdescription" + getdescription);

							Logg.d(TAG, "OUTLETTYPE getlabel" + getlabel
									+ "getstyles" + getstyles + "values"
									+ value);

							// The branches are tried in this order and at most one flag is set, so
							// each field reaches one helper call at most.
							if (SingleLineText || SingleLineTextNumeric) {

								SingleLineText_Name_list.add(item.getName()
										.toString());

								Field_name_lineText = item.getName();
								if (SingleLineText) {
									SingleLineText = false;
									// Both text variants share edittext_listview_single_line and
									// pass an empty initial value.
									mUtilPaymentFields.SingleLineText(
											Field_name_lineText, mSingleLineText,
											edittext_listview_single_line, "",
											false);
								} else {
									SingleLineTextNumeric = false;
									mUtilPaymentFields.SingleLineTextNumeric(
											Field_name_lineText, mSingleLineText,
											edittext_listview_single_line, "",
											false, 0);
								}

							} 
							   else if (Paragraph) {

								Field_name_Paragraph = item.getName();
								Paragraph = false;
								Paragraph_Name_list.add(item.getName().toString());
								
								mUtilPaymentFields.Paragraph(Field_name_Paragraph,
										mParagraph, edittext_listview_multiple_line,
										"",false);
							}else if (DropDown) {

								Field_name_Spinner = item.getName();
								DropDown = false;
								DropDown_Name_list.add(item.getName().toString());
								dropdown_list.add("Please Select");
								

								int size = i3.get_checkButtonArrayDefault().size();

								for (int j = 0; j < size; j++) {
									dropdown_list.add(i3
											.get_checkButtonArrayDefault().get(j));
								}

								// The helper gets the raw option list from the getEn block and the
								// unchanging Spinner_ID of 1000.
								mUtilPaymentFields.DropDown(
										i3.get_checkButtonArrayDefault(),
										Field_name_Spinner, Spinner_ID,
										dropdown_list_spinner, mDropDown, 0,
										false);
							} else if (CheckBox) {

								Field_name_Checkbox = item.getName();
								// One list object is refilled for every checkbox field, so during
								// each helper call it holds only that field's options.
								checkbox_list.clear();

								CheckBox = false;
								CheckBox_Name_list.add(item.getName());

								int size = i3.get_checkButtonArrayDefault().size();
								// Records the option count per checkbox field in field order; for
								// example, fields with 3 and 2 options give [3, 2].
								CheckBoX_Id_list_size.add(size);

								for (int j = 0; j < i3
										.get_checkButtonArrayDefault().size(); j++) {
									checkbox_list.add(i3
											.get_checkButtonArrayDefault().get(j));
								}
								mUtilPaymentFields.CheckBox(item.getName(),
										Field_name_Checkbox, checkbox_list,
										checkbox_listview, null, null, false);
							} else if (RadioButton) {

								Field_name_Radio_Button = item.getName();
								radiobutton_list.clear();
								RadioButton = false;
								RadioButton_Name_list.add(item.getName());

								int size = i3.get_checkButtonArrayDefault().size();
								// Holds the same per-field option count for radio fields, stored
								// as text.
								RadioButton_Id_list_size
										.add(String.valueOf(size));
								// Each radio field moves the base id up by 100, and its options
								// take base+1, base+2 and so on. The first field with options Yes
								// and No maps 3101 to Yes and 3102 to No, and the next field
								// starts at 3201. Ids stay distinct while a field has fewer than
								// 100 options.
								RadioButton_ID = RadioButton_ID + 100;
								int RadioandCheckBoxID = RadioButton_ID;

								for (int j = 0; j < i3
										.get_checkButtonArrayDefault().size(); j++) {
									Logg.d(TAG, "RADIOBUTTON ID>>"
											+ RadioButton_ID);

									RadioandCheckBoxID = RadioandCheckBoxID + 1;
									radiobutton_list.add(i3
											.get_checkButtonArrayDefault().get(j));
									// Radio_hash is static, so these entries are shared by every
									// instance and persist after this method returns.
									SalesTabbedActivity.Radio_hash.put(RadioandCheckBoxID, i3
											.get_checkButtonArrayDefault().get(j));
									
								}

								// The helper receives the fixed value 999 rather than the
								// generated ids.
								mUtilPaymentFields.RadioButton(
										Field_name_Radio_Button, radiobutton_list,
										radiobutton_listview, 999, false);
							}
						}
					}
				}
			}
			setEdittext_listview_multiple_line(edittext_listview_multiple_line);
			setEdittext_listview_single_line(edittext_listview_single_line);
			setRadioButton_Name_list(RadioButton_Name_list);
			setCheckBox_Name_list(CheckBox_Name_list);
			setDropDown_Name_list(DropDown_Name_list);
			setCheckbox_listview(checkbox_listview);
			setDropdown_list_spinner(dropdown_list_spinner);
		}
	}

	public void setEdittext_listview_single_line(
			List<EditText> edittext_listview_single_line) {
		this.edittext_listview_single_line = edittext_listview_single_line;
	}

	
	public void setRadioButton_Name_list(ArrayList<String> radioButton_Name_list) {
		RadioButton_Name_list = radioButton_Name_list;
	}

	public void setEdittext_listview_multiple_line(
			List<EditText> edittext_listview_multiple_line) {
		this.edittext_listview_multiple_line = edittext_listview_multiple_line;
	}

	public void setCheckBox_Name_list(ArrayList<String> checkBox_Name_list) {
		CheckBox_Name_list = checkBox_Name_list;
	}

	public void setDropDown_Name_list(ArrayList<String> dropDown_Name_list) {
		DropDown_Name_list = dropDown_Name_list;
	}

	public void setCheckbox_listview(List<CheckBox> checkbox_listview) {
		this.checkbox_listview = checkbox_listview;
	}

	public void setDropdown_list_spinner(List<Spinner> dropdown_list_spinner) {
		this.dropdown_list_spinner = dropdown_list_spinner;
	}

	public List<RadioGroup> getRadiobutton_listview() {
		return radiobutton_listview;
	}

	public void setRadiobutton_listview(List<RadioGroup> radiobutton_listview) {
		this.radiobutton_listview = radiobutton_listview;
	}
	
	/**
	 * Getters return the live lists, so a caller's changes carry into later createFields calls.
	 */
	public ArrayList<String> getSingleLineText_Name_list() {
		return SingleLineText_Name_list;
	}


	/**
	 * A list set here replaces the current one, and later createFields calls append to it.
	 */
	public void setSingleLineText_Name_list(
			ArrayList<String> singleLineText_Name_list) {
		SingleLineText_Name_list = singleLineText_Name_list;
	}

	public void setParagraph_Name_list(ArrayList<String> paragraph_Name_list) {
		Paragraph_Name_list = paragraph_Name_list;
	}

	public ArrayList<String> getDropDown_Name_list() {
		return DropDown_Name_list;
	}

	public ArrayList<String> getParagraph_Name_list() {
		return Paragraph_Name_list;
	}

	public ArrayList<String> getCheckBox_Name_list() {
		return CheckBox_Name_list;
	}

	public ArrayList<String> getRadioButton_Name_list() {
		return RadioButton_Name_list;
	}

	public List<EditText> getEdittext_listview_single_line() {
		return edittext_listview_single_line;
	}
	
	public List<EditText> getEdittext_listview_multiple_line() {
		return edittext_listview_multiple_line;
	}

	public List<CheckBox> getCheckbox_listview() {
		return checkbox_listview;
	}

	public List<Spinner> getDropdown_list_spinner() {
		return dropdown_list_spinner;
	}

}
