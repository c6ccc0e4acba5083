package telvano.ikya.android.activity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import telvano.ikya.android.data.outletfields.MCustomOrderFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of a custom form: which field kinds are present, the widgets created for each
 * kind, and the field names and option lists that back them.
 */
public class CustomFormsFieldsContainer {


	// Holder for custom form data and its UI elements.
	protected boolean SingleLineText = false;
	protected boolean SingleLineTextNumeric = false;
	protected boolean CheckBox = false;
	protected boolean DropDown = false;
	protected boolean RadioButton = false;
	protected boolean Paragraph = false;
	protected boolean Image = false;
	/**
	 * Setters in this class store the list reference they are given, and getters return the live
	 * list, so changes made by a caller are seen by the container.
	 */
	protected List<ImageButton> imageButtonList = new ArrayList<ImageButton>();

	public List<ImageButton> getImageButtonList() {
		return imageButtonList;
	}

	public void setImageButtonList(List<ImageButton> imageButtonList) {
		this.imageButtonList = imageButtonList;
	}

	protected Activity mActivity;


	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}


	public boolean isImage() {
		return Image;
	}

	public void setImage(boolean image) {
		Image = image;
	}


	/**
	 * Integer counters for single-line, paragraph and drop-down fields. They can be read and set
	 * from outside, and neither clear method resets them.
	 */
	int mSingleLineText=0;
	int mParagraph=0;
	int mDropDown = 0;
	/**
	 * Form definition object; null until setmO is called, and kept by both clear methods.
	 */
	MCustomOrderFields mO = null;

	// EditText list of singleLIneTextField(SingleLineTextNumeric ,Single Line Text)
	List<EditText> edittext_listview_single_line = new ArrayList<EditText>(); 	
	// EditText list of multi-line text fields
	List<EditText> edittext_listview_multiple_line = new ArrayList<EditText>();
	// check box list view define 
	List<CheckBox> checkbox_listview = new ArrayList<CheckBox>();
	/// Drop down list view define 
	List<Spinner> dropdown_list_spinner = new ArrayList<Spinner>();
	/// radio button  list view define 
	List<RadioGroup> radiobutton_listview = new ArrayList<RadioGroup>();

	// all text field string in a list 
	ArrayList<String> SingleLineText_Name_list = new ArrayList<String>();
	ArrayList<String> Paragraph_Name_list = new ArrayList<String>();
	ArrayList<String> DropDown_Name_list = new ArrayList<String>();
	ArrayList<String> CheckBox_Name_list = new ArrayList<String>();
	ArrayList<String> RadioButton_Name_list = new ArrayList<String>();

	/// drop down list
	ArrayList<String> dropdown_list = new ArrayList<String>();
	/// checkbox  list view
	ArrayList<String> checkbox_list = new ArrayList<String>();
	/// Radio Button  list view
	ArrayList<String> radiobutton_list = new ArrayList<String>();

	/**
	 * These start as empty, non-null strings, and clearAll resets them to empty strings again, so
	 * readers never see null unless a setter passes one.
	 */
	String Field_name_lineText = new String();
	String Field_name_Paragraph = new String();
	String Field_name_Spinner = new String();
	String Field_name_Radio_Button = new String();
	String Field_name_Checkbox = new String();


	/**
	 * Checkbox ids are kept as Integers while radio button ids are kept as Strings; code filling
	 * or reading them has to match these element types.
	 */
	ArrayList<Integer> CheckBoX_Id_list_size = new ArrayList<Integer>();
	ArrayList<String> RadioButton_Id_list_size = new ArrayList<String>();
	/**
	 * @return the singleLineText
	 */
	public boolean isSingleLineText() {
		return SingleLineText;
	}
	/**
	 * @param singleLineText the singleLineText to set
	 */
	public void setSingleLineText(boolean singleLineText) {
		SingleLineText = singleLineText;
	}
	/**
	 * @return the checkBox
	 */
	public boolean isCheckBox() {
		return CheckBox;
	}
	/**
	 * @param checkBox the checkBox to set
	 */
	public void setCheckBox(boolean checkBox) {
		CheckBox = checkBox;
	}
	/**
	 * @return the dropDown
	 */
	public boolean isDropDown() {
		return DropDown;
	}
	/**
	 * @param dropDown the dropDown to set
	 */
	public void setDropDown(boolean dropDown) {
		DropDown = dropDown;
	}
	/**
	 * @return the radioButton
	 */
	public boolean isRadioButton() {
		return RadioButton;
	}
	/**
	 * @param radioButton the radioButton to set
	 */
	public void setRadioButton(boolean radioButton) {
		RadioButton = radioButton;
	}
	/**
	 * @return the paragraph
	 */
	public boolean isParagraph() {
		return Paragraph;
	}
	/**
	 * @param paragraph the paragraph to set
	 */
	public void setParagraph(boolean paragraph) {
		Paragraph = paragraph;
	}
	/**
	 * @return the edittext_listview_single_line
	 */
	public List<EditText> getEdittext_listview_single_line() {
		return edittext_listview_single_line;
	}
	/**
	 * @param edittext_listview_single_line the edittext_listview_single_line to set
	 */
	public void setEdittext_listview_single_line(
			List<EditText> edittext_listview_single_line) {
		this.edittext_listview_single_line = edittext_listview_single_line;
	}
	/**
	 * @return the edittext_listview_multiple_line
	 */
	public List<EditText> getEdittext_listview_multiple_line() {
		return edittext_listview_multiple_line;
	}
	/**
	 * @param edittext_listview_multiple_line the edittext_listview_multiple_line to set
	 */
	public void setEdittext_listview_multiple_line(
			List<EditText> edittext_listview_multiple_line) {
		this.edittext_listview_multiple_line = edittext_listview_multiple_line;
	}
	/**
	 * @return the checkbox_listview
	 */
	public List<CheckBox> getCheckbox_listview() {
		return checkbox_listview;
	}
	/**
	 * @param checkbox_listview the checkbox_listview to set
	 */
	public void setCheckbox_listview(List<CheckBox> checkbox_listview) {
		this.checkbox_listview = checkbox_listview;
	}
	/**
	 * @return the dropdown_list_spinner
	 */
	public List<Spinner> getDropdown_list_spinner() {
		return dropdown_list_spinner;
	}
	/**
	 * @param dropdown_list_spinner the dropdown_list_spinner to set
	 */
	public void setDropdown_list_spinner(List<Spinner> dropdown_list_spinner) {
		this.dropdown_list_spinner = dropdown_list_spinner;
	}
	/**
	 * @return the radiobutton_listview
	 */
	public List<RadioGroup> getRadiobutton_listview() {
		return radiobutton_listview;
	}
	/**
	 * @param radiobutton_listview the radiobutton_listview to set
	 */
	public void setRadiobutton_listview(List<RadioGroup> radiobutton_listview) {
		this.radiobutton_listview = radiobutton_listview;
	}
	/**
	 * @return the singleLineText_Name_list
	 */
	public ArrayList<String> getSingleLineText_Name_list() {
		return SingleLineText_Name_list;
	}
	/**
	 * @param singleLineText_Name_list the singleLineText_Name_list to set
	 */
	public void setSingleLineText_Name_list(ArrayList<String> singleLineText_Name_list) {
		SingleLineText_Name_list = singleLineText_Name_list;
	}
	/**
	 * @return the paragraph_Name_list
	 */
	public ArrayList<String> getParagraph_Name_list() {
		return Paragraph_Name_list;
	}
	/**
	 * @param paragraph_Name_list the paragraph_Name_list to set
	 */
	public void setParagraph_Name_list(ArrayList<String> paragraph_Name_list) {
		Paragraph_Name_list = paragraph_Name_list;
	}
	/**
	 * @return the dropDown_Name_list
	 */
	public ArrayList<String> getDropDown_Name_list() {
		return DropDown_Name_list;
	}
	/**
	 * @param dropDown_Name_list the dropDown_Name_list to set
	 */
	public void setDropDown_Name_list(ArrayList<String> dropDown_Name_list) {
		DropDown_Name_list = dropDown_Name_list;
	}
	/**
	 * @return the checkBox_Name_list
	 */
	public ArrayList<String> getCheckBox_Name_list() {
		return CheckBox_Name_list;
	}
	/**
	 * @param checkBox_Name_list the checkBox_Name_list to set
	 */
	public void setCheckBox_Name_list(ArrayList<String> checkBox_Name_list) {
		CheckBox_Name_list = checkBox_Name_list;
	}
	/**
	 * @return the radioButton_Name_list
	 */
	public ArrayList<String> getRadioButton_Name_list() {
		return RadioButton_Name_list;
	}
	/**
	 * @param radioButton_Name_list the radioButton_Name_list to set
	 */
	public void setRadioButton_Name_list(ArrayList<String> radioButton_Name_list) {
		RadioButton_Name_list = radioButton_Name_list;
	}
	/**
	 * @return the dropdown_list
	 */
	public ArrayList<String> getDropdown_list() {
		return dropdown_list;
	}
	/**
	 * @param dropdown_list the dropdown_list to set
	 */
	public void setDropdown_list(ArrayList<String> dropdown_list) {
		this.dropdown_list = dropdown_list;
	}
	/**
	 * @return the checkbox_list
	 */
	public ArrayList<String> getCheckbox_list() {
		return checkbox_list;
	}
	/**
	 * @param checkbox_list the checkbox_list to set
	 */
	public void setCheckbox_list(ArrayList<String> checkbox_list) {
		this.checkbox_list = checkbox_list;
	}
	/**
	 * @return the radiobutton_list
	 */
	public ArrayList<String> getRadiobutton_list() {
		return radiobutton_list;
	}
	/**
	 * @param radiobutton_list the radiobutton_list to set
	 */
	public void setRadiobutton_list(ArrayList<String> radiobutton_list) {
		this.radiobutton_list = radiobutton_list;
	}
	/**
	 * @return the field_name_lineText
	 */
	public String getField_name_lineText() {
		return Field_name_lineText;
	}
	/**
	 * @param field_name_lineText the field_name_lineText to set
	 */
	public void setField_name_lineText(String field_name_lineText) {
		Field_name_lineText = field_name_lineText;
	}
	/**
	 * @return the field_name_Paragraph
	 */
	public String getField_name_Paragraph() {
		return Field_name_Paragraph;
	}
	/**
	 * @param field_name_Paragraph the field_name_Paragraph to set
	 */
	public void setField_name_Paragraph(String field_name_Paragraph) {
		Field_name_Paragraph = field_name_Paragraph;
	}
	/**
	 * @return the field_name_Spinner
	 */
	public String getField_name_Spinner() {
		return Field_name_Spinner;
	}
	/**
	 * @param field_name_Spinner the field_name_Spinner to set
	 */
	public void setField_name_Spinner(String field_name_Spinner) {
		Field_name_Spinner = field_name_Spinner;
	}
	/**
	 * @return the field_name_Radio_Button
	 */
	public String getField_name_Radio_Button() {
		return Field_name_Radio_Button;
	}
	/**
	 * @param field_name_Radio_Button the field_name_Radio_Button to set
	 */
	public void setField_name_Radio_Button(String field_name_Radio_Button) {
		Field_name_Radio_Button = field_name_Radio_Button;
	}
	/**
	 * @return the field_name_Checkbox
	 */
	public String getField_name_Checkbox() {
		return Field_name_Checkbox;
	}
	/**
	 * @param field_name_Checkbox the field_name_Checkbox to set
	 */
	public void setField_name_Checkbox(String field_name_Checkbox) {
		Field_name_Checkbox = field_name_Checkbox;
	}
	/**
	 * @return the msingleLineText
	 */
	public int getmSingleLineText() {
		return mSingleLineText;
	}
	/**
	 * @param msingleLineText the msingleLineText to set
	 */
	public void setmSingleLineText(int mSingleLineText) {
		this.mSingleLineText = mSingleLineText;
	}
	/**
	 * @return the mParagraph
	 */
	public int getmParagraph() {
		return mParagraph;
	}
	/**
	 * @param mParagraph the mParagraph to set
	 */
	public void setmParagraph(int mParagraph) {
		this.mParagraph = mParagraph;
	}
	/**
	 * @return the mDropDown
	 */
	public int getmDropDown() {
		return mDropDown;
	}
	/**
	 * @param mDropDown the mDropDown to set
	 */
	public void setmDropDown(int mDropDown) {
		this.mDropDown = mDropDown;
	}
	
	/**
	 * @return the checkBoX_Id_list_size
	 */
	public ArrayList<Integer> getCheckBoX_Id_list_size() {
		return CheckBoX_Id_list_size;
	}
	/**
	 * @param checkBoX_Id_list_size the checkBoX_Id_list_size to set
	 */
	public void setCheckBoX_Id_list_size(ArrayList<Integer> checkBoX_Id_list_size) {
		CheckBoX_Id_list_size = checkBoX_Id_list_size;
	}
	
	
	/**
	 * @return the radioButton_Id_list_size
	 */
	public ArrayList<String> getRadioButton_Id_list_size() {
		return RadioButton_Id_list_size;
	}
	/**
	 * @param radioButton_Id_list_size the radioButton_Id_list_size to set
	 */
	public void setRadioButton_Id_list_size(ArrayList<String> radioButton_Id_list_size) {
		RadioButton_Id_list_size = radioButton_Id_list_size;
	}
	
	/**
	 * @return the mO
	 */
	public MCustomOrderFields getmO() {
		return mO;
	}
	/**
	 * @param mO the mO to set
	 */
	public void setmO(MCustomOrderFields mO) {
		this.mO = mO;
	}
	
	// clear the UI element but keep the Data 
	public void clearUiElementList() {
		edittext_listview_single_line.clear();
		edittext_listview_multiple_line.clear(); 	
		checkbox_listview.clear();
		dropdown_list_spinner.clear();
		radiobutton_listview.clear();
	}
	
	//  clear data and UI elements ( customFieldslisView)
	public void clearAll() {
		edittext_listview_single_line.clear();
		edittext_listview_multiple_line.clear(); 	
		checkbox_listview.clear();
		dropdown_list_spinner.clear();
		radiobutton_listview.clear();

		dropdown_list.clear();
		checkbox_list.clear();
		radiobutton_list.clear();

		Field_name_lineText = new String();
		Field_name_Paragraph = new String();
		Field_name_Spinner = new String();
		Field_name_Radio_Button = new String();
		Field_name_Checkbox = new String();

		CheckBoX_Id_list_size.clear();
		RadioButton_Id_list_size.clear();
		SingleLineText_Name_list.clear();
		Paragraph_Name_list.clear();
		DropDown_Name_list.clear();
		CheckBox_Name_list.clear();
		RadioButton_Name_list.clear();
	}

	public boolean isSingleLineTextNumeric() {
		return SingleLineTextNumeric;
	}

	public void setSingleLineTextNumeric(boolean singleLineTextNumeric) {
		SingleLineTextNumeric = singleLineTextNumeric;
	}
	
	

}
