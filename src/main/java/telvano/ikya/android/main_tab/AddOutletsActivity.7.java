package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.data.outlettypes.OutletTypeFieldInfo;
import telvano.ikya.android.data.outlettypes.OutletTypeInfo;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {
    MCustomOrderFields mCustomOutletFields;
 
    private LinearLayout mDynamicLayout;
    private Button mAddoutletButton;
  
    private CustomFieldsUtil mUtilActivityFields;
    private final String TAG = getClass().getSimpleName();
  
    private String value;
    private int position;
    
    private boolean mEdit;
    private boolean mFirstTimeCustomField;
  
	private List<ImageButton> imageButtonList;
	 private String mOutletTypeCustomFormId;
	 private boolean mDataPopulated;
	 private View.OnClickListener mImageButtonClickListener;
    
    private int imageId;
    private int mSingleLineText, mParagraph, mDropDown, Spinner_ID;
	
	private Spinner mOutletTypeSpinner;
    
    public void createActivityFormFields(int group) {
        boolean image, SingleLineText, SingleLineTextNumeric, CheckBox, DropDown, RadioButton, Paragraph,datePicker,timePicker,email,phone;
        List<DFields> fields = null;
        SingleLineTextNumeric = SingleLineText = CheckBox = DropDown = RadioButton = Paragraph = image = datePicker= timePicker = email= phone =false;
        String outletType = "";
        boolean enableAddButton = false;
        // Clear the old views, models and form id first so that switching outlet type rebuilds the
        // form from scratch instead of appending to it.
        mDynamicLayout.removeAllViews();
        refreshFields();
        mOutletTypeCustomFormId = null;
        //Outlet Type Custom Form
        if(mOutletTypeSpinner.getSelectedItem() != null)
            outletType = mOutletTypeSpinner.getSelectedItem().toString();
        // A successful outlet type response makes the form come from the selected type. Otherwise
        // the general custom outlet fields are used.
        OutletTypeInfo outletTypeInfo = applicationModel.getGetOutletTypeCustomFieldsModel().getOutletTypeInfo();
        if(outletTypeInfo != null && outletTypeInfo.getReason() != null
                && (outletTypeInfo.getResult().equals("1") || outletTypeInfo.getResult().equals("true")))
        {
            OutletTypeFieldInfo outletTypeFieldInfo = applicationModel.getGetOutletTypeCustomFieldsModel().getOutletTypeFieldInfo(outletType);
            if(outletTypeFieldInfo != null)
            {
                fields = outletTypeFieldInfo.getFields();
                mOutletTypeCustomFormId = outletTypeFieldInfo.getId();
            }
            // The add button is enabled here even when the selected type has no field list, in
            // which case no dynamic fields are drawn.
            enableAddButton = true;
        }
        else
        {
            mCustomOutletFields = applicationModel.getGetCustomOutletFieldsModel().getmCustomOutletFields();
            if(mCustomOutletFields != null)
            {
                fields = mCustomOutletFields.getFields();
                enableAddButton = true;
            }
        }
        
        mAddoutletButton.setEnabled(enableAddButton);  
        if(fields != null)
        {   
        	// Field values are looked up by label. They start from the data already entered in
        	// this form.
        	LinkedHashMap<String, String> formDetailsHashMap = applicationModel.getmAddOutletModel().getOutletFormFieldDataModel();
        	// When editing, the last edited outlet's saved values replace them, but only on the
        	// first build. Later rebuilds keep what the user has typed since.
        	if(mEdit && !mDataPopulated)
        	{
        		LinkedHashMap<String,String> customOutletHashMap = applicationModel.getBeatWiseOutletModel().getHashMapForLastEditedOutlet();
        		if(customOutletHashMap!=null && !customOutletHashMap.isEmpty())
        			formDetailsHashMap = customOutletHashMap;
        		
        		mDataPopulated =true;
        	}   
        	
        	// Restrictions are rebuilt from the field list below on every call, so the ones from
        	// earlier builds are dropped first.
        	applicationModel.getmAddOutletModel().clearRestrictions();
            for (DFields item : fields) {
            	// Each branch only sets a flag. The flag is cleared only when a widget is drawn
            	// for it, so a field with no settings or no label leaves its flag set for the next
            	// field.
            	if( item.getType()!=null)
            	{
            			if(item.getType().toString().equalsIgnoreCase("SingleLineText"))
		                {
            				// The restriction value picks the SingleLineText variant. Any other or
            				// missing restriction gives a plain text field.
            				if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("numeric"))
	            			 	SingleLineTextNumeric = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("datepicker"))
            			 	datePicker = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("timepicker"))
    			             timePicker = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("email"))
    			             email = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("phoneno"))
    			             phone = true;
		                	else
		                		SingleLineText = true;
		                	
		                }
		                else if(item.getType().toString().equalsIgnoreCase("CheckBox"))
		                {
		                    CheckBox = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("DropDown"))
		                {
		                    DropDown = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("RadioButton"))
		                {
		                    RadioButton = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("Paragraph"))
		                {
		                    Paragraph = true;
		                }
		                else if(item.getType().equalsIgnoreCase("Image"))
		                {
		                	image = true;
		                }
            	}
                if(item.getSettings()!= null)
                {
                    PSettings item2 = item.getSettings();
                    if(item2.getEn()!=null)
                    {
                        boolean isRequired = false;
                        // A field with a label but no required flag ends the whole build here. The
                        // fields after it are not drawn, and the flag below is not reset.
                        if(item2.getRequired() == null)
                        {   return;   }
                        
                        if(item2.getRequired().equalsIgnoreCase("true"))
                            isRequired = true;
                        boolean isEditable = true;
                        // Fields are editable unless the setting is exactly "false", ignoring
                        // case.
                        if(item2.getEditable() != null && item2.getEditable().equalsIgnoreCase("false"))
                            isEditable = false;
                       
	                    Qen item3 = item2.getEn();
	                    final String labels = item3.getLabel();
                    
                    /* Check for fields from Dynamic UI starts here */
                    
                     if (SingleLineText == true || SingleLineTextNumeric == true ||email ==true ||phone ==true )
                     {
		                EditText et = null;
		                if(SingleLineText)
		                {
		                	SingleLineText = false;
		                	et = mUtilActivityFields.SingleLineText(
		                    		labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                	
		                }
		                else if(email) // Start of EmailId Validation
		                {
		                	email = false;
		                	et = mUtilActivityFields.SingleLineTextEmailId(
		                			labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                	
		                } // End of EmailId Validation 
		                else if(phone) // Start of Mobile No Validation
		                { 
		                	Logg.d(TAG,"Phone Validation"+ phone);
		                	phone = false ;
		                	et = mUtilActivityFields.SingleLineTextPhone(
		                			labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                }// End Of Mobile No validation
						else
		                {
		                    SingleLineTextNumeric = false;
		                    et = mUtilActivityFields.SingleLineTextNumeric(
		                    		labels, mSingleLineText, null, value, isRequired, 0,isEditable
		                    		);
		                    mSingleLineText++;
		                }
		                // The label is stored as the tag. The watchers and model keys read it back
		                // to build names such as "[Name#SingleLineText]".
		                et.setTag(labels);
		                if(formDetailsHashMap != null)
		                {
		                    String textValues = formDetailsHashMap.get(labels);
		                    if(textValues != null && !textValues.equalsIgnoreCase(""))
		                    {   et.setText(textValues); }
		                }
						// The watcher is added after the saved text is filled in, so prefilling
						// does not fire it. The initial value is recorded just below instead.
						et.addTextChangedListener(new SingleLineTextWatcher(et));
		                String field = "[" + et.getTag() + "#SingleLineText]";
		                String data = et.getText().toString();
		                applicationModel
		                        .getmAddOutletModel()
		                        .addFieldData(field, data);
		                applicationModel
		                        .getmAddOutletModel()
		                        .addFieldToModel(
		                                et.getTag(),
		                                data);
		            }
		            else if (datePicker == true) {
		            	datePicker = false;
		            	final DatePicker datepicker = mUtilActivityFields.datePicker(labels,
		            			mSingleLineText, null, value, isRequired);
		            	datepicker.setTag(labels);
		            	Calendar c = Calendar.getInstance();
		            	int date = c.get(Calendar.DAY_OF_MONTH);
		            	int month = c.get(Calendar.MONTH);
		            	int year = c.get(Calendar.YEAR);
		            	mSingleLineText++;
		            	if(formDetailsHashMap != null)
		            	{
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        // A saved value is only used when it parses as yyyy-MM-dd.
		            	        // Otherwise the picker opens on today's date.
		            	        boolean isAvalidDate = DateTimeUtil.isValidDate(textValues, "yyyy-MM-dd");
		            	        if(isAvalidDate)
		            	        {
		            	            year = NumberUtils.parseInt(textValues.substring(0, 4));
		            	            // The month is stored 1-based but the Calendar and DatePicker
		            	            // months are 0-based, so "07" becomes 6.
		            	            month = NumberUtils.parseInt(textValues.substring(5, 7)) - 1;
		            	            date = NumberUtils.parseInt(textValues.substring(8, 10));
		            	        }
		            	    }
		            	}
		            	datepicker.init(year, month, date, new DatePicker.OnDateChangedListener() {
		            	            @Override
		            	            public void onDateChanged(DatePicker view, int year,
		            	                    int monthOfYear, int dayOfMonth) {
		            	                // Picker changes are saved as zero-padded yyyy-MM-dd, the
		            	                // same format that is parsed above.
		            	                String field = "[" + datepicker.getTag() + "#SingleLineText]";
		            	                int selectedMonth = monthOfYear + 1;
		            	                String months;
		            	                if(selectedMonth < 10)
		            	                    months = "0" + selectedMonth;
		            	                else
		            	                    months = "" + selectedMonth;
		            	                String days;
		            	                if(dayOfMonth < 10)
		            	                    days = "0" + dayOfMonth;
		            	                else
		            	                    days = "" + dayOfMonth;
		            	                String data = year + "-" + months + "-" + days;
		            	                applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	                applicationModel.getmAddOutletModel().addFieldToModel(datepicker.getTag(), data);
		            	            }
		            	        });
		            	// The starting date is recorded right away, so the model has a value even
		            	// if the picker is never touched. Month 6 is shifted back to 7 and written
		            	// as "07".
		            	String field = "[" + datepicker.getTag() + "#SingleLineText]";
		            	month++;
		            	String data = year + "-" + (month < 10 ? "0" + month : "" + month) + "-"
		            			+ (date < 10 ? "0" + date : "" + date);
		            	applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	applicationModel.getmAddOutletModel().addFieldToModel(datepicker.getTag(), data);
		            }
		            else if (timePicker == true) {
		            	timePicker = false;
		            	TimePicker timepicker = mUtilActivityFields.timePicker(labels,
		            			mSingleLineText, null, value, isRequired);
		            	timepicker.setTag(labels);
		            	if(formDetailsHashMap != null)
		            	{
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        // A saved time is read by position as HH:mm. For example, "09:30"
		            	        // gives hour 9 and minute 30.
		            	        int hr = NumberUtils.parseInt(textValues.substring(0, 2));
		            	        int min = NumberUtils.parseInt(textValues.substring(3, 5));
		            	        timepicker.setCurrentHour(hr);
		            	        timepicker.setCurrentMinute(min);
		            	        // The 12-hour display is set only when a saved time exists. It
		            	        // only changes how the time is shown; hours are still read and
		            	        // written in 24-hour form.
		            	        timepicker.setIs24HourView(false);
		            	    }
		            	}
		            	timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
		            	            @Override
		            	            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		            	                // This listener captures the label directly rather than
		            	                // reading the view's tag. Both hold the same value.
		            	                String field = "[" + labels + "#SingleLineText]";
		            	                String hh;
		            	                if(hourOfDay < 10)
		            	                    hh = "0" + hourOfDay;
		            	                else
		            	                    hh = "" + hourOfDay;
		            	                String mm;
		            	                if(minute < 10)
		            	                    mm = "0" + minute;
		            	                else
		            	                    mm = "" + minute;
		            	                String data = hh + ":" + mm;
		            	                applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	                applicationModel.getmAddOutletModel().addFieldToModel(labels, data);
		            	            }
		            	        });
		            	// the picker holds the saved time, or the current time when there is none
		            	int hr = timepicker.getCurrentHour();
		            	int min = timepicker.getCurrentMinute();
		            	String field = "[" + timepicker.getTag() + "#SingleLineText]";
		            	String hh;
		            	if(hr < 10)
		            	    hh = "0" + hr;
		            	else
		            	    hh = "" + hr;
		            	String mm;
		            	if(min < 10)
		            	    mm = "0" + min;
		            	else
		            	    mm = "" + min;
		            	// The starting time is zero-padded the same way as the listener, so 9:05
		            	// is stored as "09:05".
		            	String data = hh + ":" + mm;
		            	applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	applicationModel.getmAddOutletModel().addFieldToModel(timepicker.getTag(), data);
		            }
		            else if (Paragraph == true){
		            	Paragraph = false;
		                EditText et = mUtilActivityFields.Paragraph(labels,
		                		mParagraph, null, value, isRequired,isEditable);
		                et.setTag(labels);
		                if(formDetailsHashMap != null)
		                {
		                    String textValues = formDetailsHashMap.get(labels);
		                    if(textValues != null && !textValues.equalsIgnoreCase(""))
		                    {   et.setText(textValues); }
		                }
		                // Paragraphs use their own key suffix, "#Paragraph", so they are kept
		                // apart from single line text in the model.
		                et.addTextChangedListener(new ParagraphTexTwatcher(et));
		                String field = "[" + et.getTag() + "#Paragraph]";
		                String data = et.getText().toString();
		                applicationModel.getmAddOutletModel().addFieldData(
		                		field, data);
		                applicationModel.getmAddOutletModel().addFieldToModel(
		                		et.getTag(), data);
		            }
		            else if (DropDown == true) {
		            	
		            	DropDown =false;
		            	final Spinner sp = mUtilActivityFields.DropDown(
		                        item3.get_checkButtonArrayDefault(), labels,
		                        Spinner_ID, null, mDropDown, position,isRequired);
		            	 sp.setTag(labels);
		            	 if(formDetailsHashMap != null)
		            	 {
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        int selectedValue = 0;
		            	        // Saved values are matched to options ignoring case. If nothing
		            	        // matches, the first option stays selected.
		            	        for(int count =0; count < item3.get_checkButtonArrayDefault().size(); count++)
		            	        {
		            	            if(textValues.equalsIgnoreCase(item3.get_checkButtonArrayDefault().get(count)))
		            	            {
		            	                selectedValue = count;
		            	                break;
		            	            }
		            	        }   sp.setSelection(selectedValue);
		            	    }
		            	 }
		            	 // The current selection is stored at once, so the model holds the first
		            	 // option even if the user never opens the dropdown.
		            	 String selectedItem = sp.getSelectedItem().toString();
		            	 String field = "[" + (String) sp.getTag() + "#DropDown]";
		            	 applicationModel.getmAddOutletModel().addFieldData(field, selectedItem);
		            	 applicationModel.getmAddOutletModel().addFieldToModel(sp.getTag(), selectedItem);
		            	 sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            	            public void onItemSelected(
		            	                    final AdapterView<?> parentView, final View arg1,
		            	                    final int arg2, final long arg3) {
		            	                // initActivity runs on every selection, including the one
		            	                // the spinner reports when it is first laid out.
		            	                initActivity();
		            	                // The value is stored only once the spinner has drawn its
		            	                // selected view.
		            	                if ((parentView != null)
		            	                        && (parentView.getChildAt(0) != null)) {
		            	                	String selectedItem = sp.getSelectedItem().toString();
		            	                	String field = "[" + (String) sp.getTag() + "#DropDown]";
		            	                	applicationModel.getmAddOutletModel().addFieldData(
		            	                			field, selectedItem);
		            	                	applicationModel.getmAddOutletModel().addFieldToModel(sp.getTag(), selectedItem);
		            	                }
		            	            }

		            	            public void onNothingSelected(
		            	                    final AdapterView<?> arg0) {
		            	            }
		            	        });
		            	}
		            	else if (CheckBox == true) {
		                    // A checkbox field with no options is skipped. Its flag stays set for
		                    // the next field.
		                    if(item3.get_checkButtonArrayDefault() == null)
		                        continue;
		                    CheckBox = false;
		                    List<String> checkedValues = new ArrayList<String>();
		                    if(formDetailsHashMap != null)
		                    {
		                        String textValues = formDetailsHashMap.get(labels);
		                        String[] values = null;
		                        if(textValues != null)
		                            values = textValues.split(",");
		                        
		                        // Saved checkbox values are comma separated and matched to options
		                        // by position. Missing positions become "". For example, "a,,c"
		                        // against four options gives "a", "", "c", "".
		                        for(int index = 0; index < item3.get_checkButtonArrayDefault().size(); index++)
		                        {
		                            if(values!=null && index < values.length && values[index].trim() != null)
		                            {   checkedValues.add(values[index].trim());    }
		                            else
		                                checkedValues.add("");
		                        }
		                    }
		                    mUtilActivityFields.CheckBox(labels,
		                            labels,
		                            item3.get_checkButtonArrayDefault(), null,
		                            new checkboxListener(), checkedValues, isRequired);
		                    boolean isSizeSame = false;
		                    if(item3.get_checkButtonArrayDefault().size()
		                            == checkedValues.size())
		                        isSizeSame = true;
		                    for (int count = 0; count < item3.get_checkButtonArrayDefault().size(); count++)
		                    {
		                        // Checkbox keys are numbered from 1, such as
		                        // "[Label#CheckBox][checked.1]", and the model entries are the
		                        // label followed by the same number.
		                        String fieldname = "[" + labels + "#CheckBox][checked." + (count + 1) + "]";
		                        // The saved values are used only when one exists per option. With
		                        // no saved data, the list is empty and every option is stored as
		                        // "".
		                        if(isSizeSame)
		                        {
		                            applicationModel.getmAddOutletModel().addFieldData(fieldname, checkedValues.get(count));
		                            applicationModel.getmAddOutletModel().addFieldToModel(labels + (count + 1), checkedValues.get(count));
		                        }
		                        else
		                        {
		                            applicationModel.getmAddOutletModel().addFieldData(fieldname, "");
		                            applicationModel.getmAddOutletModel().addFieldToModel(labels + (count + 1), "");
		                        }
		                    }
		                } else if (RadioButton == true) {
		                    // A radio field with no options is skipped in the same way as a
		                    // checkbox.
		                    if(item3.get_checkButtonArrayDefault() == null)
		                        continue;
		                    RadioButton = false;
		                    // This position is passed when no saved value matches an option
		                    // exactly. In that case the stored value stays "".
		                    int setCheckedRadioButtonPosition = 999;
		                    String data = "";
		                    if(formDetailsHashMap != null)
		                    {
		                        String textValues = formDetailsHashMap.get(labels);
		                        if(item3.get_checkButtonArrayDefault().contains(textValues))
		                        {
		                            setCheckedRadioButtonPosition = getPosition(item3.get_checkButtonArrayDefault(), textValues);
		                            data= textValues;
		                        }
		                    }
		                    RadioGroup rg = mUtilActivityFields.RadioButton(labels, item3.get_checkButtonArrayDefault(), null, setCheckedRadioButtonPosition,isRequired);
		                    rg.setOnCheckedChangeListener(new RadioButtonListener());
		                    String field = "[" + rg.getTag() + "#RadioButton]";
		                    applicationModel.getmAddOutletModel().addFieldData(field, data);
		                    applicationModel.getmAddOutletModel()
		                            .addFieldToModel(rg.getTag(), data);
		                    
		                } else if(image == true){
		                	String value = null;
		                	image = false;
		                	// Image ids start from the value left by earlier builds and go up by
		                	// one for each image field, giving each button its own id.
		                	imageId ++;
		                	 if(formDetailsHashMap != null)
		                     {
		                         value = formDetailsHashMap.get(labels);
		                         
		                     }
		                	 String field = "[" + labels + "#Image]";
		                	 
		                	 // The saved picture link is shown only when the company allows
		                	 // editing outlet pictures and a saved value exists. Otherwise the
		                	 // field asks for a new photo.
		                	 if(!applicationModel.getGetCompanyInfoModel().isEditoutletpicture() || value == null || value.equalsIgnoreCase(""))
		                	 {
		                	
		                		 ImageButton imageButton = mUtilActivityFields.imageButtonTakePic(labels, imageId, isRequired);
		                		 imageButton.setOnClickListener(mImageButtonClickListener);
		                		 imageButtonList.add(imageButton);
		                		 applicationModel.getmAddOutletModel().addimageKey(field);
		                		 if (!setImageBackGround(imageButton)) {
		                			 // When no background picture was set, a null picture is
		                			 // stored for this id.
		                			 applicationModel.getmAddOutletModel().AddPictureToDb(null, imageId);
		                    	  }
		                	 }else
		                	 {
		                		 ImageButton imageButton = mUtilActivityFields.imageButtonTakePic(labels, imageId, isRequired);
		                		 imageButton.setOnClickListener(mImageButtonClickListener);
		                		 imageButtonList.add(imageButton);
		                		 applicationModel.getmAddOutletModel().addimageKey(field);
		                		 String data =  mUtilActivityFields.hyperlink( labels, imageId , value).getText().toString();
		                    	 applicationModel.getmAddOutletModel().addFieldData(field, value);
		                    	 applicationModel.getmAddOutletModel().addFieldToModel(labels, data);
		                 		// The existing picture counts as filled in, so this field is not
		                 		// added to the required list.
		                 		isRequired = false;
		                	 }
		                }
		            } /* Check for fields from Dynamic UI Ends here */
                     /* Check For Customfield Restriction */
                     if (isRequired) {
                     	applicationModel
                         .getmAddOutletModel()
                         .addRequiredFieldsToHashMap(labels,1);
                      }
                    // Email and phone restrictions are registered with codes 1 and 2, for checks
                    // made after the form is built.
                    if(item2.getRestriction() != null && item2.getRestriction().equalsIgnoreCase("email"))
                    {
                        applicationModel
                             .getmAddOutletModel()
                             .addActivityRestrictedFields(labels,1);
                    }
                    if(item2.getRestriction() != null && item2.getRestriction().equalsIgnoreCase("phoneno"))
                    {
                        applicationModel
                             .getmAddOutletModel()
                             .addActivityRestrictedFields(labels,2);
                    }
                }
            }
            // This is reached only when the loop finishes without the early return above.
            mFirstTimeCustomField = false;
        }
    }
    /* Create Dynamic UI Ends here */
	public class RadioButtonListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radiogroup, int arg1) {
			// The checked id is -1 when the group is cleared, so only an actual selection is
			// stored.
			if(arg1>0)
			{
			    int id = radiogroup.getCheckedRadioButtonId();
			    RadioButton rb = (RadioButton) findViewById(id);
			    String field = "[" + radiogroup.getTag() + "#RadioButton]";
			    String data = rb.getText().toString();
			    applicationModel.getmAddOutletModel().addFieldData(field, data);
			    applicationModel.getmAddOutletModel().addFieldToModel(radiogroup.getTag(), data);
			}
		}
	}
    
    /**
     * Keeps the model in step with a paragraph field's text after every edit.
     */
    private class ParagraphTexTwatcher implements TextWatcher{
    	
    	EditText item;
    	public ParagraphTexTwatcher(EditText temp) {
			item = temp;
    	}

		@Override
		public void afterTextChanged(Editable s) {
			 String field = "[" + item.getTag() + "#Paragraph]";
             String data = item.getText().toString();
             applicationModel.getmAddOutletModel()
                     .addFieldData(field, data
                             );
             applicationModel
                     .getmAddOutletModel()
                     .addFieldToModel(
                     		item.getTag(), data);
             
			showalertBack = false;
     }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
    	
    }
    
  
    /**
     * Keeps the model in step with every single line variant, including email, phone and numeric,
     * under "#SingleLineText".
     */
    public class SingleLineTextWatcher implements TextWatcher{

    	EditText item;
    	public SingleLineTextWatcher(EditText temp) {
    		item = temp ;
    	}

		@Override
		public void afterTextChanged(Editable s) {

			String field = "[" + item.getTag() + "#SingleLineText]";
	        String data = item.getText().toString();
	        applicationModel.getmAddOutletModel()
	                .addFieldData(
	                        field, data
	                        );
	        applicationModel
	                .getmAddOutletModel()
	                .addFieldToModel(
	                        item.getTag(), data);
	        
	        showalertBack = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
    }
}
