/*
 * Builds form input views at runtime and appends them to the root LinearLayout given to the
 * constructor, or to a nested group layout looked up by id inside it. The views cover text fields,
 * radio groups, drop-downs, check boxes, camera and barcode image buttons, date and time pickers
 * and link text. Each builder draws fresh ids from one static counter shared by all instances and
 * assigns them to the views it inflates or creates. It then tags those views with a FieldViewData
 * recording the ids, so handlers can reach a field's header, input, add, delete and separator
 * views. A group layout from createGroupLinearLayout must already be in the root before a builder
 * is given its id as groupLayoutId.
 */
package telvano.ikya.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import telvano.ikya.android.R;
import telvano.ikya.android.data.FieldViewData;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CustomFieldsHelper1 {
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Static counter starting at 100, so ids keep increasing across every instance and call for
	 * the life of the process. Each builder advances it by the number of views it needs ids for.
	 */
	private static int VIEW_ID = 100;
	private Activity mActivity;
	private LinearLayout mDynamicLayout;
	private LinearLayout.LayoutParams mLayoutParams;

	/**
	 * Suffix appended to headers of required fields, e.g. "Name" becomes "Name *".
	 */
	private String CONSTANT_STAR = " *";
	private LayoutInflater mLayoutInflater;

	/**
	 * Hint shown in an edit text while it holds no text.
	 */
	private static final String NO_DATA_IN_FIELD = "Type Here ";

	/**
	 * CustomFieldsHelper constructor
	 * 
	 * @param activity        Activity to work on
	 * @param dynamicLayout   LinearLayout to present views in
	 * @param layoutParams    Layout parameters of LinearLayout
	 */
	public CustomFieldsHelper1(Activity activity, LinearLayout dynamicLayout, LinearLayout.LayoutParams layoutParams) {
		mActivity = activity;
		mDynamicLayout = dynamicLayout;
		mLayoutParams = layoutParams;
		// Inflater used by the builders that start from an XML row template rather than a view
		// created in code.
		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Create a single line text view
	 * 
	 * @param header		Field header
	 * @param value			Present data, may be null
	 * @param isRequired	Field required indicator
	 * 
	 * @return EditText
	 */
	public ExtendedEditText createSingleLineText(String header, String value, boolean isRequired, boolean isAddMore, Integer groupLayoutId) {
		// Single-line, non-numeric text with maxLength 0, so no length filter is installed.
		return createEditText(header, value, isRequired, false, false, isAddMore, groupLayoutId);
	}
	
	/**
	 * Create a paragraph view
	 * 
	 * @param header		Field header
	 * @param presentData	Present data, may be null
	 * @param isRequired	Field required indicator
	 * 
	 * @return EditText
	 */
	public ExtendedEditText createParagraph(String header, String presentData, boolean isRequired, boolean isAddMore, Integer groupLayoutId) {
		// Same as the single-line case except isParagraph is true, which lets the text wrap over
		// several lines.
		return createEditText(header, presentData, isRequired, true, false, isAddMore, groupLayoutId);
	}
	
	/**
	 * Create a single line text defined for numeric input view
	 * 
	 * @param header		Field header
	 * @param value			Present data, may be null
	 * @param isRequired	Field required indicator
	 * 
	 * @return EditText
	 */
	public ExtendedEditText createSingleLineTextNumeric(String header, String value, boolean isRequired, int maxLength, boolean isAddMore,
			Integer groupLayoutId) {
		ExtendedEditText text = createEditText(header, value, isRequired, false, true, maxLength, isAddMore, groupLayoutId);
		// Replaces the cap-words input type that createEditText sets, so the keyboard offers
		// digits only.
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		return text;
	}

	public EditText createSingleLineTextEmailId(String header, String value, boolean isRequired,boolean isAddMore, Integer groupLayoutId) {
		ExtendedEditText text = createEditText(header, value, isRequired, false, true, 0, isAddMore, groupLayoutId);
		// Overrides the input type chosen inside createEditText; maxLength 0 leaves input length
		// unlimited.
		text.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		return text;
	}

	public EditText createSingleLineTextPhone(String header, String value, boolean isRequired,boolean isAddMore, Integer groupLayoutId) {
		ExtendedEditText text = createEditText(header, value, isRequired, false, true, 0, isAddMore, groupLayoutId);
		// Overrides the input type with the phone class; as with email, no length filter is added.
		text.setInputType(InputType.TYPE_CLASS_PHONE);
		return text;
	}
	
	/**
	 * Creates an edit text according to view type
	 * 
	 * @param header		Header
	 * @param value			Present data, may be null
	 * @param isRequired	Field required indicator
	 * @param isParagraph	View type indicator
	 * 
	 * @return Edit Text
	 */
	public ExtendedEditText createEditText(String header, String value, boolean isRequired, boolean isParagraph, boolean isNumeric,
			boolean isAddMore, Integer groupLayoutId) {
		// Delegates with maxLength 0, which the full overload treats as no limit.
		return createEditText(header, value, isRequired, isParagraph, isNumeric, 0, isAddMore, groupLayoutId);
	}
	
	/**
	 * Creates an edit text according to view type
	 * 
	 * @param header		Header
	 * @param value			Present data, may be null
	 * @param isRequired	Field required indicator
	 * @param isParagraph	View type indicator
	 * @param isNumeric		Numeric flag
	 * @param maxLength		Max length, 0 for no limit
	 * 
	 * @return Edit Text
	 */
	public ExtendedEditText createEditText(String header, String value, boolean isRequired, boolean isParagraph, boolean isNumeric,
			int maxLength, boolean isAddMore, Integer groupLayoutId) {

		// Six ids are reserved in a fixed order, e.g. with the counter at 100: group 100, header
		// 101, edit text 102, add 103, delete 104, separator 105; the counter ends at 106.
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		int viewId = VIEW_ID++;
		FieldViewData fieldViewData  = new FieldViewData(headerId, viewId);
		if(groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}
		int addMoreId = VIEW_ID++;
		int deleteId = VIEW_ID++;
		int separatorId = VIEW_ID++;
		fieldViewData.setAddMoreId(addMoreId);
		fieldViewData.setDeleteId(deleteId);
		fieldViewData.setSeparatorId(separatorId);
		fieldViewData.setGroupViewId(groupId);

		if(groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}
		// Inflated with a null parent, so the row is detached until addView below, where
		// mLayoutParams supplies its layout parameters.
		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_edittext_layout,null);
		// The template's R.id values repeat in every inflated row, so each child gets a unique id;
		// otherwise findViewById on the root would return the first row's view for every field.
		linearLayout.setId(groupId);

		ImageView additem = linearLayout.findViewById(R.id.addMore);
		additem.setId(addMoreId);

		ImageView delete = linearLayout.findViewById(R.id.delete);
		delete.setId(deleteId);

		TextView textView = linearLayout.findViewById(R.id.editTextSeparator);
		textView.setId(separatorId);

		TextView headerView = linearLayout.findViewById(R.id.editTextHeader);
		headerView.setId(fieldViewData.getHeaderId());
		// Header text is the caller's label, with " *" appended when the field is required.
		headerView.setText(isRequired ? header + CONSTANT_STAR : header);

		ExtendedEditText editText = linearLayout.findViewById(R.id.editText);
		// Default input type; the numeric, email and phone builders replace it after this method
		// returns.
		editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		editText.setFocusable(true);
		// Paragraphs drop single-line mode and horizontal scrolling, so long text wraps instead of
		// scrolling sideways.
		editText.setSingleLine(isParagraph ? false : true);
		editText.setHorizontalScrollBarEnabled(isParagraph ? false : true);
		editText.setHint(NO_DATA_IN_FIELD);
		// A null value leaves the field empty, so the hint is shown.
		editText.setText(value);
		editText.setId(fieldViewData.getViewId());
		// The same FieldViewData is tagged on the header, edit text, add and delete views, so a
		// handler on any of them can reach all the field's ids.
		editText.setTag(fieldViewData);

		// maxLength 0 or less adds no filter; e.g. 10 installs a LengthFilter that stops input at
		// 10 characters. setFilters replaces the whole filter array.
		if (maxLength > 0) {
			InputFilter [] filter = new InputFilter[] {new InputFilter.LengthFilter(maxLength) };
			editText.setFilters(filter);
		}

		headerView.setTag(fieldViewData);
		additem.setTag(fieldViewData);
		delete.setTag(fieldViewData);

		// A non-null groupLayoutId must name a layout already inside mDynamicLayout, or the lookup
		// returns null and the cast call fails.
		if(groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(linearLayout, mLayoutParams);
		} else {
			mDynamicLayout.addView(linearLayout, mLayoutParams);
		}

		return editText;
	}

	
	/**
	 * Creates a radioButton
	 * 
	 * @param header		Header
	 * @param fieldValues	Radio button values
	 * @param checked		Default checked number from preset data, -1 if no preset data
	 * @param isRequired	Field required indicator
	 * 
	 * @return RadioGroup with radio buttons
	 */
	public RadioGroup createRadioButton(String header, List<String> fieldValues, int checked, boolean isRequired,
			Integer groupLayoutId) {
		
		// Ids for a group of n buttons, e.g. counter 100 and three values: group 100, header 101,
		// buttons 102–104, then add 105, delete 106, separator 107, counter 108. An empty list
		// gives viewIdEnd = viewId − 1, so no buttons are made and no ids are used for them.
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		// Radio buttons take the consecutive ids viewId..viewIdEnd
		int viewId = VIEW_ID;
		int viewIdEnd = VIEW_ID + fieldValues.size() - 1;
		VIEW_ID = viewIdEnd + 1;
		FieldViewData fieldViewData = new FieldViewData(headerId, viewId);
		fieldViewData.setViewEndId(viewIdEnd);
		fieldViewData.setGroupViewId(groupId);
		if(groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}
		int addMoreId = VIEW_ID++;
		int deleteId = VIEW_ID++;
		int separatorId = VIEW_ID++;
		fieldViewData.setAddMoreId(addMoreId);
		fieldViewData.setDeleteId(deleteId);
		fieldViewData.setSeparatorId(separatorId);
		fieldViewData.setGroupViewId(groupId);

		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_radiobutton_layout,null);
		linearLayout.setId(groupId);

		ImageView additem = linearLayout.findViewById(R.id.addMore);
		additem.setId(addMoreId);

		ImageView delete = linearLayout.findViewById(R.id.delete);
		delete.setId(deleteId);

		TextView textView = linearLayout.findViewById(R.id.radioGroupSeparator);
		textView.setId(separatorId);

		TextView headerView = linearLayout.findViewById(R.id.radioGroupHeader);
		headerView.setId(fieldViewData.getHeaderId());
		headerView.setText(isRequired ? header + CONSTANT_STAR : header);

		RadioGroup radioGroup = linearLayout.findViewById(R.id.radioGroup);
		radioGroup.setTag(fieldViewData);
		// The radio group itself takes groupId; its buttons own the ids viewId..viewIdEnd.
		radioGroup.setId(fieldViewData.getGroupViewId());

		if(groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(linearLayout, mLayoutParams);
		} else {
			mDynamicLayout.addView(linearLayout, mLayoutParams);
		}

		// Button ids follow list order, so the button for fieldValues[k] has id viewId + k, and a
		// handler can recover k by subtracting the start id stored in the tag.
		for (int i = viewId; i <= viewIdEnd; i++) {
			RadioButton radioButton = new RadioButton(mActivity);
			radioButton.setText(fieldValues.get(i - viewId).toString());
			radioButton.setId(i);
			radioButton.setTag(fieldViewData);
			// checked is a list position; −1, or any value outside 0..size−1, matches no button,
			// so nothing starts selected.
			if ((i - viewId) == checked) {
				radioButton.setChecked(true);
			}
			radioGroup.addView(radioButton, mLayoutParams);
		}
		return radioGroup;
		
	}
	
	/**
	 * Creates a spinner
	 * 
	 * @param header		Header
	 * @param fieldValues	Spinner values
	 * @param selection		Preset data selection, -1 if no data
	 * @param isRequired	Field required indicator
	 * 
	 * @return Spinner containing the values
	 */
	public Spinner createDropDown(String header, List<String> fieldValues, int selection, boolean isRequired,
			Integer groupLayoutId) {
		// Same six-id order as the edit text: group, header, spinner, then add, delete, separator,
		// e.g. 100 to 105 when the counter starts at 100.
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		int viewId = VIEW_ID++;

		FieldViewData fieldViewData = new FieldViewData(headerId, viewId);

		if (groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}

		int addMoreId = VIEW_ID++;
		int deleteId = VIEW_ID++;
		int separatorId = VIEW_ID++;
		fieldViewData.setAddMoreId(addMoreId);
		fieldViewData.setSeparatorId(separatorId);
		fieldViewData.setDeleteId(deleteId);
		fieldViewData.setGroupViewId(groupId);

		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_spinner_layout, null);
		linearLayout.setId(groupId);

		ImageView additem = linearLayout.findViewById(R.id.addMore);
		additem.setId(addMoreId);

		ImageView delete = linearLayout.findViewById(R.id.delete);
		delete.setId(deleteId);

		TextView textView = linearLayout.findViewById(R.id.spinnerSeparator);
		textView.setId(separatorId);

		TextView headerView = linearLayout.findViewById(R.id.spinnerHeader);
		headerView.setId(fieldViewData.getHeaderId());
		headerView.setText(isRequired ? header + CONSTANT_STAR : header);

		Spinner spinner = linearLayout.findViewById(R.id.spinner);

		// The adapter shows fieldValues in list order using the platform's stock item and
		// drop-down row layouts.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, fieldValues);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setId(fieldViewData.getViewId());
		// A negative selection, meaning no preset value, falls back to position 0, so the first
		// value shows as chosen.
		spinner.setSelection(selection < 0 ? 0 : selection);
		spinner.setTag(fieldViewData);

		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(linearLayout, mLayoutParams);
		} else {
			mDynamicLayout.addView(linearLayout, mLayoutParams);
		}

		return spinner;
	}
	
	/**
	 * Creates a list of checkboxes in order of the values
	 * 
	 * @param header				Header
	 * @param choices				Check boxes values
	 * @param onCheckedListener		OnCheckedChangeListener to apply on each check box element
	 * @param values				values
	 * @param isRequired			Field required indicator
	 * 
	 * @return Header
	 */
	public TextView createCheckBox(String header, List<String> choices, CompoundButton.OnCheckedChangeListener onCheckedListener,
								   List<String> values, boolean isRequired, Integer groupLayoutId) {
		
		// Ids for n boxes, e.g. counter 100 and four choices: group 100, header 101, boxes
		// 102–105, separator 106, counter 107. No add or delete ids are reserved for check boxes.
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		// Check boxes take the consecutive ids viewId..viewIdEnd
		int viewId = VIEW_ID;
		int viewIdEnd = VIEW_ID + choices.size() - 1;
		VIEW_ID = viewIdEnd + 1;
		FieldViewData headerFieldViewData = new FieldViewData(headerId, viewId);
		
		if (groupLayoutId != null) {
			headerFieldViewData.setGroupLayoutId(groupLayoutId);
		}
		headerFieldViewData.setViewEndId(viewIdEnd);
		int separatorId = VIEW_ID++;
		headerFieldViewData.setSeparatorId(separatorId);
		headerFieldViewData.setGroupViewId(groupId);

		// No template is inflated here: the header and each box are added one by one to the same
		// parent, so they appear as consecutive siblings.
		TextView headerTextView = createHeader(header, isRequired, headerFieldViewData);

		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(headerTextView, mLayoutParams);
		} else {
			mDynamicLayout.addView(headerTextView, mLayoutParams);
		}
		
		for (int i = 0; i < choices.size(); i++) {
			String fieldText = choices.get(i).toString();
			// Each box gets its own FieldViewData with its list position, while sharing the header
			// id and id range, so a listener can tell which choice changed.
			FieldViewData fieldViewData = new FieldViewData(headerFieldViewData.getHeaderId(), viewId);
			fieldViewData.setViewEndId(headerFieldViewData.getViewEndId());
			fieldViewData.setGroupViewId(groupId);
			fieldViewData.setPosition(i);
			if (groupLayoutId != null) {
				fieldViewData.setGroupLayoutId(groupLayoutId);
			}
			CheckBox checkBox = new CheckBox(mActivity);
			checkBox.setText(fieldText);

			// Presets are matched by position, after trimming both strings. For choices
			// ["Red","Blue"], values ["Red", null] checks Red only. Values ["Blue"] checks
			// nothing, because index 0 holds "Red".
			if ((values != null) && (i < values.size())) {
				String checkedValue = values.get(i);
				if ((checkedValue != null) && (fieldText.trim().equals(checkedValue.trim()))) {
					checkBox.setChecked(true);
				}
			}

			checkBox.setId(viewId + i);
			checkBox.setTag(fieldViewData);
			// The listener is attached after the preset setChecked, so restoring saved values does
			// not fire it.
			if (onCheckedListener != null) {
				checkBox.setOnCheckedChangeListener(onCheckedListener);
			}

			if (groupLayoutId != null) {
				((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(checkBox, mLayoutParams);
			} else {
				mDynamicLayout.addView(checkBox, mLayoutParams);
			}
		}
		
		return headerTextView;
		
	}
	
	/**
	 * Creates a list of image buttons
	 * 
	 * @param field      Field object and data
	 * 
	 * @return A list of image buttons
	 */
	public List<ImageButton> createImageButtonTakePic(DFields field, boolean isAddMore, boolean isDelete,
			Integer groupLayoutId) {
		
		// Without settings the field gets one image, is not required, and has an empty group
		// number and header.
		int imageCount = 0;
		boolean isRequired = false;
		String groupNo = "";
		if (field.getSettings() != null) {
			imageCount = NumberUtils.parseInt(field.getSettings().getCount());
			// A parsed required value above 0 marks the field required; 0 or below leaves it
			// optional.
			if (NumberUtils.parseInt(field.getSettings().getRequired()) > 0) {
				isRequired = true;
			} else {
				isRequired = false;
			}
			groupNo = field.getSettings().getGroupno();
		}

		// A parsed count of 0 still shows one camera button.
		if (imageCount == 0) {
			imageCount = 1;
		}
			
		String header = field.getSettings() != null ? field.getSettings().getEn().getLabel() : "";

		return createImageButtonTakePic(header, groupNo, imageCount, isRequired, isAddMore, isDelete, groupLayoutId);
			
	}
	

	public List<ImageButton> createImageButtonTakePic(String header, String groupNo, int imageCount, boolean isRequired,
			boolean isAddMore, boolean isDelete, Integer groupLayoutId) {


		// Id order, e.g. counter 100 and two images: group 100, header 101, buttons 102–103, add
		// 104, delete 105, separator 106, image container 107, counter 108.
		List<ImageButton> imageList = new ArrayList<>();
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		// Image buttons take the consecutive ids viewId..viewEndId
		int viewId = VIEW_ID;
		int viewEndId = VIEW_ID + imageCount - 1;
		VIEW_ID = viewEndId + 1;
		// This shared tag goes on the header, add and delete views and carries only the header id,
		// id range and group layout; the per-button tags below also hold the add, delete,
		// separator and group ids.
		FieldViewData fieldViewData = new FieldViewData(headerId, viewId);
		fieldViewData.setViewEndId(viewEndId);

		if (groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}

		int addMoreId = VIEW_ID++;
		int deleteId = VIEW_ID++;
		int separatorId = VIEW_ID++;

		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_imagebutton, null);
		linearLayout.setId(groupId);

		ImageView additem = linearLayout.findViewById(R.id.addMore);
		additem.setId(addMoreId);

		ImageView delete =  linearLayout.findViewById(R.id.delete);
		delete.setId(deleteId);

		TextView textView = linearLayout.findViewById(R.id.imageSeparator);
		textView.setId(separatorId);

		TextView headerView = linearLayout.findViewById(R.id.imageHeader);
		headerView.setId(fieldViewData.getHeaderId());
		headerView.setText(isRequired ? header + CONSTANT_STAR : header);

		LinearLayout imageLayout = linearLayout.findViewById(R.id.imageButtons);
		// The nested button container gets its own fresh id, taken after the separator id.
		imageLayout.setId(VIEW_ID++);

		for (int i = viewId; i <= viewEndId; i++) {
			// Every button's tag starts at viewId rather than at its own id, so a handler
			// distinguishes buttons by the button's id i within viewId..viewEndId.
			FieldViewData consecFieldViewData = new FieldViewData(headerId, viewId);
			consecFieldViewData.setViewEndId(viewEndId);
			consecFieldViewData.setAddMoreId(addMoreId);
			consecFieldViewData.setDeleteId(deleteId);
			consecFieldViewData.setSeparatorId(separatorId);
			consecFieldViewData.setGroupViewId(groupId);

			if (groupLayoutId != null) {
				consecFieldViewData.setGroupLayoutId(groupLayoutId);
			}

			ImageButton imgBtn = new ImageButton(mActivity);
			imgBtn.setImageResource(R.drawable.cam_icon_new);
			imgBtn.setId(i);
			imgBtn.setTag(consecFieldViewData);

			// Buttons use wrap-content parameters rather than mLayoutParams, so several fit side
			// by side in the container.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgBtn.setLayoutParams(layoutParams);

			imageLayout.addView(imgBtn);
			imageList.add(imgBtn);
		}

		headerView.setTag(fieldViewData);
		additem.setTag(fieldViewData);
		delete.setTag(fieldViewData);

		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(linearLayout, mLayoutParams);
		} else {
			mDynamicLayout.addView(linearLayout, mLayoutParams);
		}

		return imageList;

	}
	
	
	/**
	 * Creates a barcode scanning elements
	 * 
	 * @param header				Header
	 * @param imageCount			Number of image buttons
	 * @param barcodedata			Present barcode value, may be null
	 * @param isRequired			Field required indicator
	 * 
	 * @return A list of image buttons
	 */
	public List<ImageButton> createBarcode(String header, String groupNo, int imageCount, String barcodedata,
			boolean isRequired, boolean isAddMore, boolean isDelete, Integer groupLayoutId) {

		// Id order, e.g. counter 100 and one image: group 100, header 101, button 102, add 103,
		// delete 104, separator 105, barcode text 106, counter 107.
		List<ImageButton> imageList = new ArrayList<>();
		int groupId = VIEW_ID++;
		int headerId = VIEW_ID++;
		// Image buttons take the consecutive ids viewId..viewEndId
		int viewId = VIEW_ID;
		int viewEndId = VIEW_ID + imageCount - 1;
		VIEW_ID = viewEndId + 1;
		FieldViewData fieldViewData = new FieldViewData(headerId, viewId);
		fieldViewData.setViewEndId(viewEndId);
		if (groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}
		LinearLayout linearLayout= (LinearLayout) mLayoutInflater.inflate(R.layout.item_barcode,null);

		int addMoreId = VIEW_ID++;
		int deleteId = VIEW_ID++;
		int separatorId = VIEW_ID++;
		int barcodeValueId = VIEW_ID++;

		ImageView addMore = linearLayout.findViewById(R.id.add);
		addMore.setId(addMoreId);

		ImageView delete = linearLayout.findViewById(R.id.del);
		delete.setId(deleteId);

		TextView textView = linearLayout.findViewById(R.id.barSeparator);
		textView.setId(separatorId);

		TextView barcode = linearLayout.findViewById(R.id.barcodetext);
		barcode.setId(barcodeValueId);
		// A null or empty barcode shows an empty text view.
		if (barcodedata != null && barcodedata.length() > 0) {
			barcode.setText(barcodedata);
		} else {
			barcode.setText("");
		}

		TextView headerView = linearLayout.findViewById(R.id.barHeader);
		headerView.setId(fieldViewData.getHeaderId());
		headerView.setText(isRequired ? header + CONSTANT_STAR : header);

		// The outer layout is given groupId, which is also recorded in the button tags.
		linearLayout.setId(groupId);

		for (int i = viewId; i <= viewEndId; i++) {
			FieldViewData consecFieldViewData = new FieldViewData(headerId, viewId);
			consecFieldViewData.setViewEndId(viewEndId);
			consecFieldViewData.setAddMoreId(addMoreId);
			consecFieldViewData.setDeleteId(deleteId);
			consecFieldViewData.setSeparatorId(separatorId);
			consecFieldViewData.setGroupViewId(groupId);
			// The barcode text view's id is stored in each button's tag, so the scan handler can
			// find the view that should show the result.
			consecFieldViewData.setbarcodevalue(barcodeValueId);

			if (groupLayoutId != null) {
				consecFieldViewData.setGroupLayoutId(groupLayoutId);
			}
			ImageButton imgBtn = new ImageButton(mActivity);
			imgBtn.setImageResource(R.drawable.cam_icon_new);
			imgBtn.setId(i);
			imgBtn.setTag(consecFieldViewData);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgBtn.setLayoutParams(layoutParams);
			// Buttons are appended straight to the outer row after its template children, unlike
			// the take-picture builder, which uses a nested container.
			linearLayout.addView(imgBtn);
			imageList.add(imgBtn);
		}
		headerView.setTag(fieldViewData);
		addMore.setTag(fieldViewData);
		delete.setTag(fieldViewData);

		if (groupLayoutId != null) {
		((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(linearLayout, mLayoutParams);
		} else {
		mDynamicLayout.addView(linearLayout, mLayoutParams);
		}

		return imageList;

	}
	
	/**
	 * Creates a date picker
	 * 
	 * @param header		Header
	 * @param isRequired	Field required indicator
	 * 
	 * @return Date picker with components
	 */
	@SuppressLint("NewApi")
	public DatePicker createDatePicker(String header, String data, boolean isRequired, Integer groupLayoutId) {
		
		// Java evaluates arguments left to right, so the header gets id n and the picker n + 1,
		// e.g. 100 and 101.
		FieldViewData fieldViewData = new FieldViewData(VIEW_ID++, VIEW_ID++);
		
		if (groupLayoutId != null) {
			fieldViewData.setGroupLayoutId(groupLayoutId);
		}
		
		TextView textView = createHeader(header, isRequired, fieldViewData);
		
		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
		} else {
			mDynamicLayout.addView(textView, mLayoutParams);
		}
		
		// An empty string is stored as null. The value lives only in the tag, since the picker is
		// not set from it here.
		if((data != null) && (data.length() > 0)) {
			fieldViewData.setValue(data);
		} else {
			fieldViewData.setValue(null);
		}
		
		DatePicker datePicker = new DatePicker(mActivity);
        datePicker.setId(fieldViewData.getViewId());
        datePicker.setTag(fieldViewData);

        if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(datePicker, mLayoutParams);
		} else {
			mDynamicLayout.addView(datePicker, mLayoutParams);
		}

        return datePicker;
		
	}
	
	/**
	 * Creates a time picker
	 * 
	 * @param header		Header
	 * @param data			Data if exists
	 * @param isRequired	Field required indicator
	 * 
	 * @return Time picker with components
	 */
	public TimePicker createTimePicker(String header, String data, boolean isRequired, Integer groupLayoutId) {
		
		// Same two-id scheme as the date picker: header n, picker n + 1.
		FieldViewData fieldViewData = new FieldViewData(VIEW_ID++, VIEW_ID++);
		
		TextView textView = createHeader(header, isRequired, fieldViewData);
		
		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
		} else {
			mDynamicLayout.addView(textView, mLayoutParams);
		}
		
		// As with dates, empty input becomes null and the text stays in the tag rather than being
		// applied to the picker.
		if ((data != null) && (data.length() > 0)) {
			fieldViewData.setValue(data);
		} else {
			fieldViewData.setValue(null);
		}
		
		TimePicker timePicker = new TimePicker(mActivity);
        timePicker.setId(fieldViewData.getViewId());
        timePicker.setTag(fieldViewData);
        // Shows the 12-hour clock with an AM/PM selector.
        timePicker.setIs24HourView(false);

		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(timePicker, mLayoutParams);
		} else {
			mDynamicLayout.addView(timePicker, mLayoutParams);
		}
		
		return timePicker;
		
	}
	
	/**
	 * Creates a hyperlink
	 * 
	 * @param header		Header
	 * @param linkUrl		Link string
	 * 
	 * @return HyperLink
	 */
	public TextView hyperlink(String header, String linkUrl, Integer groupLayoutId) {
		
		// Header and link text take two consecutive ids; the header is never marked required.
		FieldViewData fieldViewData = new FieldViewData(VIEW_ID++, VIEW_ID++);
		
		TextView textView = createHeader(header, false, fieldViewData);
		
		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
		} else {
			mDynamicLayout.addView(textView, mLayoutParams);
		}
		
		// The variable is reused for a second view holding linkUrl as plain text, and that second
		// view is what the method returns.
		textView = new TextView(mActivity);
		textView.setText(linkUrl);
		textView.setId(fieldViewData.getViewId());
		textView.setTag(fieldViewData);
		
		if (groupLayoutId != null) {
			((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
		} else {
			mDynamicLayout.addView(textView, mLayoutParams);
		}
		
		return textView;
		
	}
	
	/**
	 * Creates header
	 * 
	 * @param header			Header string
	 * @param isRequired		Field required indicator
	 * @param fieldViewData		Field view data
	 * @return Text view of header
	 */
	public TextView createHeader(String header, boolean isRequired, FieldViewData fieldViewData) {
		// Shared by the check box, date, time and link builders. The header's id and tag come from
		// the given FieldViewData, so it sits in the same id set as its input.
		TextView textView = new TextView(mActivity);
		textView.setText(isRequired ? header + CONSTANT_STAR : header);
		textView.setId(fieldViewData.getHeaderId());
		textView.setTag(fieldViewData);
		return textView;
	}
	
	/**
	 * Creates group linear layout
	 * 
	 * @param groupNo		Group number
	 * @return LinearLayout
	 */
	public LinearLayout createGroupLinearLayout(String groupNo) {
		// Takes one fresh id. Passing the returned layout's id as groupLayoutId makes later
		// builders add into it, because they find it with mDynamicLayout.findViewById.
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setId(VIEW_ID++);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		// The tag holds the group number string rather than a FieldViewData, so code that reads
		// tags must tell group layouts apart from field views.
		linearLayout.setTag(groupNo);
		// Added with its own match-parent width parameters instead of mLayoutParams, and appended
		// at the end of the root layout.
		mDynamicLayout.addView(linearLayout);
		return linearLayout;
	}

}
