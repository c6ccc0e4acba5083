/*
 * Builds form fields at run time inside one LinearLayout, adding views in call order. Each builder
 * first adds a caption TextView, with " *" appended when a required flag is set, and then the
 * input view, both with the same shared layout parameters. Text boxes, pickers and image buttons
 * take the caller's id, and drop-downs take a fixed offset from it. Their captions sit a further
 * fixed offset away, which differs by field kind. Radio groups and check boxes instead number
 * their buttons from counters held in this object that rise by 100 per call. Optional caller lists
 * collect the created inputs so their values can be read back later, and the Depend builders add
 * their caption hidden.
 */
package telvano.ikya.android.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PClaimfieldoption;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.view.custom.CustomSearchableSpinner;

import java.util.Calendar;
import java.util.List;

public class CustomFieldsUtil {
    private final String TAG = getClass().getSimpleName();
	/**
	 * Running base for radio button ids, shared by every RadioButton call on this object: each
	 * call first raises it by 100, so the first group's buttons get 3101, 3102 and so on, and the
	 * second group's start at 3201.
	 */
	int RadioButton_ID = 3000;
	/**
	 * Same scheme for check boxes: the first CheckBox call numbers its boxes from 7101, the next
	 * from 7201.
	 */
	int CheckBox_ID = 7000;
	/**
	 * Appended to a caption when its field is required, so "Name" becomes "Name *".
	 */
	String CONSTANT_STAR = " *";
	/**
	 * Set by each plain or Depend drop-down call to Spinner_ID + 100 and then used as that
	 * spinner's id; it holds only the value from the latest call.
	 */
	int mSpinner_ID = 1000;
	private Activity callingActivity;

	// Defining the Layout Parameters
	LinearLayout DynamicLayout;
	/**
	 * The one LayoutParams object passed to every addView call, so all captions and inputs share
	 * the same sizing.
	 */
	LinearLayout.LayoutParams Layout_param;
	/**
	 * Every builder appends to the layout given here and creates its views with this activity as
	 * context, so neither may be null when a builder runs.
	 */
	public CustomFieldsUtil(Activity activity, LinearLayout dynamiclayout, LinearLayout.LayoutParams layoutparams) {
		callingActivity = activity;
		DynamicLayout=dynamiclayout;
		Layout_param = layoutparams;
	}

	// Creating TextBox
	public EditText SingleLineText(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		// Editable by default: delegates with isEditable true.
		return SingleLineText(setname, id, edittext_listview_single_line, value, isRequired, true);
	}

	/**
	 * Adds a caption and a one-line text box under it; the box gets the caller's id and the
	 * caption id + 5000, so for id 12 the caption is 5012. The box is also appended to the
	 * caller's list when one is given.
	 */
	public EditText SingleLineText(String setname, int id,
								   List<EditText> edittext_listview_single_line, String value, boolean isRequired, boolean isEditable) {
		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 5000);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		// With isEditable false the box still shows value but takes no input.
		et.setEnabled(isEditable);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	// Creating Radio Button
	public RadioGroup RadioButton(String setname,
			List<String> radiobutton_list,
			List<RadioGroup> radiobutton_listview, int value, boolean isRequired) {
		// Defining TextView
		{
			// The caption is built in its own block so tv is out of scope before the group is
			// made; unlike the text-box captions it gets no id.
			TextView tv = new TextView(callingActivity);

			String settext = setname;
			if (isRequired)
				settext = setname + CONSTANT_STAR;
			tv.setText(settext);
			// Adding TextView to Layout
			DynamicLayout.addView(tv, Layout_param);
		}

		// Setting Unique Id To the RadioButton
		RadioButton_ID = RadioButton_ID + 100;
		// Button ids start one above the new base; they stay apart from the next group's ids only
		// while a group has fewer than 100 options.
		int mRadioButton = RadioButton_ID;

		// Creating object to the RadioGroup
		RadioGroup radioGroup = new RadioGroup(callingActivity);
		
		// The field name is stored as the group's tag, so the group can be matched to its field by
		// name rather than by id.
		radioGroup.setTag(setname);
		// Adding RadioGroup to Layout
		DynamicLayout.addView(radioGroup, Layout_param);

		// Buttons are added in list order, so option i gets base + i + 1; with base 3100 and
		// options Yes, No, Yes is 3101 and No is 3102.
		for (int i = 0; i < radiobutton_list.size(); i++) {
			// Creating Radio Button
			mRadioButton++;
			RadioButton radioButtonView = new RadioButton(callingActivity);
			radioButtonView.setText(radiobutton_list.get(i).toString());
			// Set Id
			radioButtonView.setId(mRadioButton);
			// value is an option index: only the button at that position starts checked, and a
			// negative or too large index leaves none checked.
			if (i == value){
				radioButtonView.setChecked(true);

			}
			// Add to RadioGroup
			radioGroup.addView(radioButtonView, Layout_param);
		}

		// Adding RadioGroup to RadioGroup ListView
		if (radiobutton_listview != null)
			radiobutton_listview.add(radioGroup);

		return radioGroup;
	}

	// Creating EditText
	public EditText Paragraph(String setname, int mParagraph,
			List<EditText> edittext_listview_multiple_line, String value, boolean isRequired) {
		// Delegates with isEditable true.
		return Paragraph(setname, mParagraph, edittext_listview_multiple_line, value, isRequired, true);
	}

	/**
	 * Same as the single-line box but multi-line and without horizontal scrolling, so long text
	 * wraps; caption id is mParagraph + 5000, box id is mParagraph.
	 */
	public EditText Paragraph(String setname, int mParagraph,
							  List<EditText> edittext_listview_multiple_line, String value, boolean isRequired, boolean isEditable) {
		// Creating Textview to view
		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(mParagraph + 5000);
		DynamicLayout.addView(tv, Layout_param);

		// Creating Edittext to view
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		et.setFocusable(true);
		et.setSingleLine(false);
		et.setHorizontalScrollBarEnabled(false);
		et.setHint("Type Here ");
		et.setText(value);
		et.setEnabled(isEditable);
		et.setId(mParagraph);
		DynamicLayout.addView(et, Layout_param);
		mParagraph++;
		if (edittext_listview_multiple_line != null)
			edittext_listview_multiple_line.add(et);

		return et;
	}

	// Creating DropDown
	public Spinner DropDown1(
			List<PClaimfieldoption> get_checkButtonArrayDefault,String setname, int Spinner_ID, List<Spinner> dropdown_list_spinner, int mDropDown, int value, boolean isRequired){
		// Defining the Textview to View the String
		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);

		// Caption id is Spinner_ID + 5100 and the spinner id Spinner_ID + 100, so Spinner_ID 20
		// gives caption 5120 and spinner 120.
		tv.setId(Spinner_ID + 100+5000);
		DynamicLayout.addView(tv, Layout_param);

		// Creating object of Spinner
		mSpinner_ID = Spinner_ID + 100;
		// An ArrayAdapter with the simple spinner layouts shows each PClaimfieldoption through its
		// toString, so that method decides the text the user sees.
		Spinner spinner = new Spinner(callingActivity);

		// Customizing the drop-down list by using the ArrayAdapter
		ArrayAdapter<PClaimfieldoption> spinnerArrayAdapter = new ArrayAdapter<PClaimfieldoption>(
				callingActivity, android.R.layout.simple_spinner_item,
				get_checkButtonArrayDefault);
		// Setting the Layout used for each item viewed when the Spinner is
		// dropped
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Assigning the Adapter to Spinner
		spinner.setAdapter(spinnerArrayAdapter);
		// Set the unique Id to Spinner
		spinner.setId(mSpinner_ID);
		// value is the position selected at start, counted in the option list passed in.
		spinner.setSelection(value);
		
		// Adding Spinner to Layout
		DynamicLayout.addView(spinner, Layout_param);

		// Adding Spinner to Spinner ListView
		if (dropdown_list_spinner != null)
			dropdown_list_spinner.add(spinner);
		mDropDown++;
		return spinner;
	}
	
	/**
	 * Same as DropDown1, with the same ids, but the options are plain strings shown as given.
	 */
	public Spinner DropDown(
			List<String> get_checkButtonArrayDefault,String setname, int Spinner_ID, List<Spinner> dropdown_list_spinner, int mDropDown, int value, boolean isRequired){
		// Defining the Textview to View the String
		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);

		tv.setId(Spinner_ID + 100+5000);
		DynamicLayout.addView(tv, Layout_param);

		// Creating object of Spinner
		mSpinner_ID = Spinner_ID + 100;
		Spinner spinner = new Spinner(callingActivity);

		// Customizing the drop-down list by using the ArrayAdapter
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				callingActivity, android.R.layout.simple_spinner_item,
				get_checkButtonArrayDefault);
		// Setting the Layout used for each item viewed when the Spinner is
		// dropped
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Assigning the Adapter to Spinner
		spinner.setAdapter(spinnerArrayAdapter);
		// Set the unique Id to Spinner
		spinner.setId(mSpinner_ID);
		spinner.setSelection(value);
		// Adding Spinner to Layout
		DynamicLayout.addView(spinner, Layout_param);

		// Adding Spinner to Spinner ListView
		if (dropdown_list_spinner != null)
			dropdown_list_spinner.add(spinner);
		mDropDown++;
		return spinner;
	}

	/**
	 * Searchable drop-down: caption id is Spinner_ID + 15100 and the control id Spinner_ID +
	 * 30000, so Spinner_ID 20 gives 15120 and 30020. Unlike the plain drop-downs it is added to no
	 * caller list; the returned control is the only handle.
	 */
	public CustomSearchableSpinner createSearchableDropDown1(
			List<PClaimfieldoption> get_checkButtonArrayDefault,
			String setname, int Spinner_ID, int mDropDown, int value, boolean isRequired) {

		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);

		tv.setId(Spinner_ID + 100 + 15000);
		DynamicLayout.addView(tv, Layout_param);

		// Creating object of Spinner
		CustomSearchableSpinner searchableSpinner = new CustomSearchableSpinner(callingActivity);
		searchableSpinner.setId(Spinner_ID + 15000 * 2);

		searchableSpinner.setOptions(get_checkButtonArrayDefault, true);
		searchableSpinner.setSelection(value);

		DynamicLayout.addView(searchableSpinner, Layout_param);

		mDropDown++;
		return searchableSpinner;
	}

	/**
	 * String-option form of the searchable drop-down, using the same id offsets.
	 */
	public CustomSearchableSpinner createSearchableDropDown(
			List<String> get_checkButtonArrayDefault,
			String setname, int Spinner_ID, int mDropDown, int value, boolean isRequired) {

		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);

		tv.setId(Spinner_ID + 100 + 15000);
		DynamicLayout.addView(tv, Layout_param);

		// Creating object of Spinner
		CustomSearchableSpinner searchableSpinner = new CustomSearchableSpinner(callingActivity);
		searchableSpinner.setId(Spinner_ID + 15000 * 2);

		searchableSpinner.setOptions(get_checkButtonArrayDefault);
		searchableSpinner.setSelection(value);

		DynamicLayout.addView(searchableSpinner, Layout_param);

		mDropDown++;
		return searchableSpinner;
	}

	// Creating CheckBox
	public void CheckBox(String string, String setname, List<String> checkbox_list,
			List<CheckBox> checkbox_listview, CompoundButton.OnCheckedChangeListener ocl, List<String> value, boolean isRequired) {
		{
			TextView tv = new TextView(callingActivity);

			String settext = setname;
			if (isRequired)
				settext = setname + CONSTANT_STAR;
			tv.setText(settext);
			// Adding TextView to Layout
			DynamicLayout.addView(tv, Layout_param);
		}
		// The shared counter rises by 100 per call and the boxes are numbered from one above it,
		// in list order.
		CheckBox_ID = CheckBox_ID + 100;
		int mCheckbox = CheckBox_ID;

		// Creating and Adding CheckBox to the Layout
		for (int i = 0; i < checkbox_list.size(); i++) {
			String fieldText = checkbox_list.get(i).toString();
			// Creating CheckBox
			mCheckbox++;
			checkbox_list.get(i);
			CheckBox ch = new CheckBox(callingActivity);
			ch.setText(fieldText);
            // Pre-checking is by position: box i starts checked only when value has a non-null
            // entry at i that equals the box text once both are trimmed. With options A, B and
            // value [null, "B "], only B is checked; with value ["B"] none is, since A is compared
            // with B.
            if(value != null){
                if(i < value.size()){
                    String setValue = value.get(i);
                    if(setValue != null){
                        if(fieldText.trim().equals(setValue.trim())){
                            ch.setChecked(true);
                        }
                    }
                }
            }
			// Set Unique id
			ch.setId(mCheckbox);
			// Each box carries the field name as its tag, so one shared listener can tell which
			// field a box belongs to.
			ch.setTag(setname);
			if (ocl != null)
				ch.setOnCheckedChangeListener(ocl);
			// Adding CheckBox to Layout
			DynamicLayout.addView(ch, Layout_param);
			if (checkbox_listview != null)
				checkbox_listview.add(ch);
		}
	}

	// Creating SingleLineTextNumeric
	public ExtendedEditText SingleLineTextNumeric(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired, int lengthLimit) {
		// Delegates with isEditable true, passing lengthLimit through.
		return SingleLineTextNumeric(setname, id, edittext_listview_single_line, value, isRequired, lengthLimit, true);
	}

	/**
	 * Number-keyboard form of the single-line box; the caption is at id + 5000.
	 */
	public ExtendedEditText SingleLineTextNumeric(String setname, int id,
												  List<EditText> edittext_listview_single_line, String value, boolean isRequired, int lengthLimit, boolean isEditable) {
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 5000);
		DynamicLayout.addView(tv, Layout_param);
		ExtendedEditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		et.setEnabled(isEditable);
		// A limit of zero or less installs no filter, leaving length unbounded; a limit of 6 stops
		// input after six characters.
		if (lengthLimit > 0) {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(lengthLimit);
			et.setFilters(fArray);
		}
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	public EditText SingleLineTextEmailId(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		return SingleLineTextEmailId(setname, id, edittext_listview_single_line, value, isRequired, true);
	}

	public EditText SingleLineTextEmailId(String setname, int id,
										  List<EditText> edittext_listview_single_line, String value, boolean isRequired, boolean isEditable) {
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		// This caption uses id + 550 rather than the 5000 offset of the other text boxes, so for
		// id 12 it is 562.
		tv.setId(id + 550);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		// Selects an email-address keyboard layout for the box.
		et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Enter email here");
		et.setText(value);
		et.setEnabled(isEditable);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);

		return et;
	}

	public EditText SingleLineTextPhone(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		return SingleLineTextPhone(setname, id, edittext_listview_single_line, value, isRequired, true);
	}

	public EditText SingleLineTextPhone(String setname, int id,
										List<EditText> edittext_listview_single_line, String value, boolean isRequired, boolean isEditable) {
		TextView tv = new TextView(callingActivity);

		// Same caption rule as the other builders, with the marker written out literally.
		tv.setText(isRequired ? setname + " *" : setname);
		tv.setId(id + 5000);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		et.setFocusable(true);
		et.setSingleLine(true);
		// At most 10 characters; because this filter is in place before setText, a preset value
		// longer than 10 is cut to its first 10.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(10);
		et.setFilters(fArray);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		et.setEnabled(isEditable);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);

		return et;
	}

	// Creating ImageButton
	public ImageButton imageButtonTakePic(String setname, int id, boolean isRequired) {
		TextView tv = new TextView(callingActivity);

        String settext = setname;
        if (isRequired)
            settext = setname + CONSTANT_STAR;
        tv.setText(settext);
		tv.setId(id + 11000);
		DynamicLayout.addView(tv, Layout_param);

		// The camera icon comes from the app's drawables; the caption sits at id + 11000. No click
		// listener is set here, so the caller wires up the returned button.
		Drawable drawable = callingActivity.getResources()
				.getDrawable(R.drawable.cam_icon_new);

		ImageButton imagebutton = new ImageButton(callingActivity);
		imagebutton.setId(id);
		imagebutton.setImageDrawable(drawable);
		DynamicLayout.addView(imagebutton, Layout_param);
		return imagebutton;

	}

	// Creating DatePicker
	public DatePicker datePicker(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		// Default date is today moved one month ahead; Calendar rolls the year and pins the day,
		// so 31 January becomes the last day of February.
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, +1);
		return datePicker(setname, id, edittext_listview_single_line, value, isRequired, c);
	}

	public DatePicker datePicker(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired,
			Calendar c) {
		// Delegates with no date-change listener.
		return datePicker(setname, id, edittext_listview_single_line, value, isRequired, c, null);
	}

	public DatePicker datePicker(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired,
			Calendar c, DatePicker.OnDateChangedListener onDateChangedListener) {
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		// Caption id is id + 9000.
		tv.setId(id + 9000);
		DynamicLayout.addView(tv, Layout_param);

		final DatePicker datePicker = new DatePicker(callingActivity);

		int date = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, as DatePicker.init expects, so it is passed on unchanged.
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		// init sets the shown date and registers the listener, which may be null.
		datePicker.init(year, month, date, onDateChangedListener);

		datePicker.setId(id);
		DynamicLayout.addView(datePicker, Layout_param);
		id++;
		return datePicker;
	}

	// Creating TimePicker
	public TimePicker timePicker(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		TextView tv = new TextView(callingActivity);

        String settext = setname;
        if (isRequired)
            settext = setname + CONSTANT_STAR;
        tv.setText(settext);
		// Caption id is id + 11000.
		tv.setId(id + 11000);
		DynamicLayout.addView(tv, Layout_param);

		TimePicker timePicker = new TimePicker(callingActivity);
		Calendar c = Calendar.getInstance();
		// Starts at the current time; the hour is read in 24-hour form while the picker displays
		// AM/PM.
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		timePicker.setIs24HourView(false);
		timePicker.setId(id);
		DynamicLayout.addView(timePicker, Layout_param);
		id++;
		return timePicker;
	}

	// Creating HyperLink
	public TextView hyperlink(String setname, int id, String value) {
		TextView tv = new TextView(callingActivity);

        // Link captions never get the required marker; their id is id + 12000.
        String settext = setname;
        tv.setText(settext);
		tv.setId(id + 12000);
		DynamicLayout.addView(tv, Layout_param);
		
		TextView tv1 = new TextView(callingActivity);
		tv1.setText(value);
		tv1.setId(id);
		// Quotes and angle brackets in the value become HTML entities before it goes into both the
		// href and the link text; a null value becomes the text "null".
		String url = TextUtils.htmlEncode(String.valueOf(value));// Setting the text as link using html code
		tv1.setText(Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>"));
		// LinkMovementMethod makes the anchor respond to taps; without it the link would only be
		// styled.
		tv1.setMovementMethod(LinkMovementMethod.getInstance());
		DynamicLayout.addView(tv1, Layout_param);
		id++;
		return tv1;
	}

	// Creating SingleLineText Dependency
	public EditText SingleLineTextDepend(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {

		// Depend builders add their caption hidden with GONE, so it takes no space while the box
		// itself shows, and it can be found later by id + 12000. They take no isEditable flag, so
		// the box is always enabled.
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 12000);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);

		return et;
	}

	// Creating SingleLineText Numeric Depend
	public EditText SingleLineTextNumericDepend(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired, int lengthLimit) {
		// Numeric Depend box: hidden caption at id + 12000 and the same lengthLimit rule as
		// SingleLineTextNumeric.
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 12000);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		if (lengthLimit > 0) {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(lengthLimit);
			et.setFilters(fArray);
		}
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	// Creating SingleLineText Email Depend
	public EditText SingleLineTextEmailIdDepend(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		// Email Depend box; its hidden caption uses id + 12000, not the id + 550 of the visible
		// email caption.
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 12000);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Enter email here");
		et.setText(value);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	// Creating SingleLineText Phone Depend
	public EditText SingleLineTextPhoneDepend(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		TextView tv = new TextView(callingActivity);

		// Like the phone box: the 10-character limit is in place before the preset value is set.
		tv.setText(isRequired ? setname + " *" : setname);
		tv.setId(id + 12000);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		et.setFocusable(true);
		et.setSingleLine(true);
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(10);
		et.setFilters(fArray);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	// Creating Depend DropDown
	public Spinner DropDownDepend(
			List<String> get_checkButtonArrayDefault,String setname, int Spinner_ID, List<Spinner> dropdown_list_spinner, int mDropDown, int value, boolean isRequired){
		// Defining the Textview to View the String
		TextView tv = new TextView(callingActivity);
		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);

		// Hidden caption at Spinner_ID + 21000; the spinner id is still Spinner_ID + 100, as in
		// DropDown.
		tv.setId(Spinner_ID + 21000);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);

		// Creating object of Spinner
		mSpinner_ID = Spinner_ID + 100;
		Spinner spinner = new Spinner(callingActivity);

		// Customizing the drop-down list by using the ArrayAdapter
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				callingActivity, android.R.layout.simple_spinner_item,
				get_checkButtonArrayDefault);
		// Setting the Layout used for each item viewed when the Spinner is
		// dropped
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Assigning the Adapter to Spinner
		spinner.setAdapter(spinnerArrayAdapter);
		// Set the unique Id to Spinner
		spinner.setId(mSpinner_ID);
		spinner.setSelection(value);
		// Adding Spinner to Layout
		DynamicLayout.addView(spinner, Layout_param);

		// Adding Spinner to Spinner ListView
		if (dropdown_list_spinner != null)
			dropdown_list_spinner.add(spinner);
		mDropDown++;
		return spinner;
	}

	// Creating SingleLineText Numeric
	public EditText SingleLineTextNumeric(String setname, int id,
			List<EditText> edittext_listview_single_line, String value, boolean isRequired) {
		// Five-argument numeric box: no length filter and always enabled; caption at id + 5000. It
		// returns EditText, while the overloads with lengthLimit return ExtendedEditText.
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		tv.setId(id + 5000);
		DynamicLayout.addView(tv, Layout_param);
		EditText et = new ExtendedEditText(callingActivity);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFocusable(true);
		et.setSingleLine(true);
		et.setHorizontalScrollBarEnabled(true);
		et.setHint("Type Here ");
		et.setText(value);
		et.setId(id);
		DynamicLayout.addView(et, Layout_param);
		id++;
		if (edittext_listview_single_line != null)
			edittext_listview_single_line.add(et);
		return et;
	}

	// Creating ImageButton
	public ImageButton imageButtonTakePicDepend(String setname, int id, boolean isRequired) {
		TextView tv = new TextView(callingActivity);

		String settext = setname;
		if (isRequired)
			settext = setname + CONSTANT_STAR;
		tv.setText(settext);
		// Hidden caption at id + 41000; the button itself shows with the camera icon, and no
		// listener is set.
		tv.setId(41000 + id);
		tv.setVisibility(tv.GONE);
		DynamicLayout.addView(tv, Layout_param);
		Drawable drawable = callingActivity.getResources()
				.getDrawable(R.drawable.cam_icon_new);

		ImageButton imagebutton = new ImageButton(callingActivity);
		imagebutton.setId(id);
		imagebutton.setImageDrawable(drawable);
		DynamicLayout.addView(imagebutton, Layout_param);
		return imagebutton;
	}
}
