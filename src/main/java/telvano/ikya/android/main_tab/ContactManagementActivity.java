/*
 * Lets the user add, edit or view one contact of an outlet: five fixed fields plus a custom form
 * whose fields come from a downloaded form definition. onCreate picks the mode from the intent
 * extras and the outlet model. init then either builds the editable screen, with custom widgets
 * from createContactFormFields, or fills the read-only screen and custom rows from saved values.
 * Every custom widget writes its value into the contact custom form model twice, under a
 * "[Custom][label#Type]" key for sending and under the label for display, both when built and on
 * each change. Submit copies the five fields and both custom maps into the outlet model under the
 * contact's numeric id, then finishes.
 */
package telvano.ikya.android.main_tab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ContactCustomForm;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactManagementActivity extends BaseActivity{

	/**
	 * Read-only views of the view screen; the phone, alternate phone and email views also carry
	 * the bare number or address as their tag, which the click listeners read.
	 */
	private TextView mPhone,mName,mAltPhone,mEmail,mDesignation;
	private Button mEditButton,mSubmit;
	private LinearLayout mEditScreen;
	private LinearLayout mViewScreen;
	/**
	 * Edit-screen inputs, copied into mContactDetails only when submit passes the name check.
	 */
	private EditText mCntctName,mCntctAlternateNo,mCntctDesignation,mCntctEmail,mCntctPhone;
	private LinearLayout mContactFormLayout,mCustomFormViewLayout;
	private CustomFieldsUtil mUtilContactFields;
	private LayoutParams mLayout_param;
	private ContactCustomForm mContactCustomForm;
	/**
	 * Standard contact fields keyed "name", "alternatephone", "designation", "email" and "phone";
	 * init reads all five keys with toString in both edit and view mode.
	 */
	private LinkedHashMap<String,String> mContactDetails;
	/**
	 * Saved custom values of this contact, keyed by label and, for check boxes, by the full
	 * "[Custom][label#CheckBox][checked.n]" key; used to prefill widgets and to build the view
	 * rows.
	 */
	private LinkedHashMap<String,String> mContactCustomFieldDetailsHashMap;
	/**
	 * Labels of custom fields restricted to phone numbers; createContactFormFields adds to it,
	 * view mode uses it to make those rows dialable, and submit stores it for the contact.
	 */
	private ArrayList<String> mContactCustomFormPhoneNameValue;
	/**
	 * Contact id from the intent, kept as text and parsed with NumberUtils.parseInt at each model
	 * call.
	 */
	private String mNameId;

	/**
	 * Mode flags: edit when an existing contact is opened, view when the model's last action was
	 * "View", and both false for a new contact. The edit button switches from view to edit.
	 */
	private boolean mEdit=false;
	private boolean mView=false;

	/**
	 * These stay at their initial values in this class and are passed unchanged to each
	 * CustomFieldsUtil builder call.
	 */
	private int mSingleLineText =0,mParagraph =0,mDropDown =0,Spinner_ID=1000;
	private String mValue="";
	private int mPos=0;

	/**
	 * Chooses the mode before init runs. With "contactdetail" equal to "present" in any case, the
	 * saved details for the contact id are loaded and edit mode is set, unless the model's last
	 * function was "View". Without extras, or without that marker, the contact is new and starts
	 * from an empty map.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_management_details);
		mEdit=false;

		mContactDetails=new LinkedHashMap<String, String>();

		Bundle extras = getIntent().getExtras();

		if(extras != null){

			mNameId = extras.getString("contactNameId");
			String status=extras.getString("contactdetail");
			if(status!=null&&status.equalsIgnoreCase("present")){
				mEdit=true;
				mContactDetails=applicationModel.getmAddOutletModel().getContactDetails(NumberUtils.parseInt(mNameId));
				String actionPerformed=applicationModel.getmAddOutletModel().getFunctionPerformed();
				if(actionPerformed!=null&&actionPerformed.equalsIgnoreCase("View")){
					mView=true;
					mEdit=false;
				}
			}
			else{
				mContactDetails=new LinkedHashMap<String, String>();
			}
		}
		init();
	}




	/**
	 * Builds the screen for the current mode and is rerun by the edit button. Outside view mode it
	 * builds the custom form when the form definition is already in the model; otherwise it only
	 * shows a toast, and the form is built later when the download result arrives. It then binds
	 * the shared views and either prefills the edit inputs or fills the read-only screen.
	 */
	private void init(){

		if(!mView){

			mContactFormLayout=(LinearLayout)findViewById(R.id.contct_mngmnt_customform);
			mLayout_param=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mUtilContactFields=new CustomFieldsUtil(this,mContactFormLayout,mLayout_param);

			mContactCustomForm=applicationModel.getContactCustomFormModel().getContactform();

			if(mContactCustomForm!=null){
				mContactCustomFieldDetailsHashMap=applicationModel.getmAddOutletModel().getContactCustomFieldsValues(NumberUtils.parseInt(mNameId));
				mContactCustomFormPhoneNameValue=applicationModel.getmAddOutletModel().getPhoneValueListFromHashMap(NumberUtils.parseInt(mNameId));
				// A contact with no saved custom values gets empty collections, so every widget
				// starts blank and phone labels are gathered fresh.
				if(mContactCustomFieldDetailsHashMap==null)
				{
					mContactCustomFieldDetailsHashMap=new LinkedHashMap<String, String>();
					mContactCustomFormPhoneNameValue=new ArrayList<String>();
				}

				createContactFormFields();
			}else{
				showToast("Downloading Contact extra fields", Toast.LENGTH_SHORT);
			}
		}
		// The company logo is shown only when one has been loaded; otherwise the view keeps its
		// layout visibility.
		ImageView im=(ImageView)findViewById(R.id.telvano_logo);
		Bitmap bitmap=applicationModel.getGetCompanyInfoModel().getLogoBitmap();
		if(bitmap!=null){
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
		mViewScreen=(LinearLayout)findViewById(R.id.view_screen);
		mCustomFormViewLayout=(LinearLayout)findViewById(R.id.customformdetailslayout);
		mPhone=(TextView)findViewById(R.id.phone);
		mName=(TextView)findViewById(R.id.name);
		mAltPhone=(TextView)findViewById(R.id.alternatephone);
		mEmail=(TextView)findViewById(R.id.email);
		mDesignation=(TextView)findViewById(R.id.Designation);
		mEditButton=(Button)findViewById(R.id.edit_button);
		mEditScreen=(LinearLayout)findViewById(R.id.edit_screen);
		mCntctName=(EditText)findViewById(R.id.contct_mngmnt_name);
		mCntctAlternateNo=(EditText)findViewById(R.id.contct_mngmnt_alternate_phone);
		mCntctDesignation=(EditText)findViewById(R.id.contct_mngmnt_designation);
		mCntctEmail=(EditText)findViewById(R.id.contct_mngmnt_email);
		mCntctPhone=(EditText)findViewById(R.id.contct_mngmnt_phone);
		mSubmit=(Button)findViewById(R.id.contct_mngmnt_submit);


		mSubmit.setOnClickListener(mSubmitClickListener);

		// Edit mode prefills the five inputs from the stored contact; a new contact leaves them as
		// laid out.
		if(mEdit){
			showEditFields();
			mCntctName.setText(mContactDetails.get("name").toString());
			mCntctAlternateNo.setText(mContactDetails.get("alternatephone").toString());
			mCntctDesignation.setText(mContactDetails.get("designation").toString());
			mCntctEmail.setText(mContactDetails.get("email").toString());
			mCntctPhone.setText(mContactDetails.get("phone").toString());
		}
		else if(mView){
			// View mode reads the saved custom values again and adds rows only when the contact
			// has any.
			mContactCustomFieldDetailsHashMap=applicationModel.getmAddOutletModel().getContactCustomFieldsValues(NumberUtils.parseInt(mNameId));
			mContactCustomFormPhoneNameValue=applicationModel.getmAddOutletModel().getPhoneValueListFromHashMap(NumberUtils.parseInt(mNameId));
			if(mContactCustomFieldDetailsHashMap==null)
			{
				mContactCustomFieldDetailsHashMap=new LinkedHashMap<String, String>();
				mContactCustomFormPhoneNameValue=new ArrayList<String>();
			}else{
				addCustomFormView();
			}
			showViewFields();
			mName.setText(mContactDetails.get("name").toString());
			// Each text gets a label prefix for display, while the tag keeps the bare value, so
			// the call and mail listeners get only the number or address.
			mAltPhone.setText("Alternate Phone : "+mContactDetails.get("alternatephone").toString());
			mAltPhone.setTag(mContactDetails.get("alternatephone").toString());
			mDesignation.setText("Designation : "+mContactDetails.get("designation").toString());
			mEmail.setText("Email : "+mContactDetails.get("email").toString());
			mEmail.setTag(mContactDetails.get("email").toString());
			mPhone.setText("Phone : "+mContactDetails.get("phone").toString());
			mPhone.setTag(mContactDetails.get("phone").toString());
		}
		if(!mView){
			mCntctName.requestFocus();
		}
		OnCLickListeners();
	}

	/**
	 * Name is the only required field; a name made only of spaces is rejected, but the stored
	 * values are taken untrimmed.
	 */
	private OnClickListener mSubmitClickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mCntctName.getText().toString().trim().equalsIgnoreCase("")){
				showToast("It is mandatory to enter name", Toast.LENGTH_SHORT);
			}
			else{
				mContactDetails.put("name", mCntctName.getText().toString());
				mContactDetails.put("alternatephone", mCntctAlternateNo.getText().toString());
				mContactDetails.put("designation", mCntctDesignation.getText().toString());
				mContactDetails.put("email", mCntctEmail.getText().toString());
				mContactDetails.put("phone", mCntctPhone.getText().toString());
				// The five keys overwrite those loaded in onCreate, so editing replaces the
				// contact in place under the same id.
				applicationModel.getmAddOutletModel().addContactDetail(NumberUtils.parseInt(mNameId), mContactDetails);
				// Two shapes of the same custom data are stored: the label-to-value model for
				// showing on screen, and the "[Custom][...]" field map that is sent. Both are copies,
				// so the next contact's form does not change this contact's values.
				applicationModel.getmAddOutletModel().addContactCustomDetails(NumberUtils.parseInt(mNameId), new LinkedHashMap<String, String>(applicationModel.getContactCustomFormModel().getFieldDatasModel()));
				applicationModel.getmAddOutletModel().addContactCustomDetailsToSend(NumberUtils.parseInt(mNameId), new LinkedHashMap<String, String>(applicationModel.getContactCustomFormModel().getFieldDatas()));
				// The phone label list is stored only when it is non-empty; an empty one leaves
				// whatever the model already holds for this id untouched.
				if(mContactCustomFormPhoneNameValue!=null&&!mContactCustomFormPhoneNameValue.isEmpty())
				{
					applicationModel.getmAddOutletModel().addPhoneValueToHashMap(NumberUtils.parseInt(mNameId), mContactCustomFormPhoneNameValue);
					Logg.d("ContactManagementActivity", "nameId "+mNameId+",contact:"+mContactCustomFormPhoneNameValue.size());
				}
				finish();
			}
		}
	};


	/**
	 * Appends one read-only row per saved custom value, in the map's insertion order. Each row
	 * shows "label : value" at 18sp with 10dp margins on every side, followed by a one-pixel black
	 * divider across the full width. For example, a saved entry "Mobile" with value "555" gives
	 * the row "Mobile : 555".
	 */
	private void addCustomFormView(){

		ArrayList<String> keys=new ArrayList<String>(mContactCustomFieldDetailsHashMap.keySet());
		for(int i=0;i<keys.size();i++){
			LayoutParams matchparam=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			// The margin is converted from density-independent pixels so it looks the same at
			// every screen density.
			int px=(int) ImageUtils.getPixelsForDip(ContactManagementActivity.this, 10);
			matchparam.setMargins(px,px,px,px);

			String key=keys.get(i);
			String values=mContactCustomFieldDetailsHashMap.get(key);

			final TextView textView=new TextView(this);
			// phone-type custom fields are shown as tappable numbers
			if( mContactCustomFormPhoneNameValue!=null&&mContactCustomFormPhoneNameValue.contains(key)){
				textView.setTextColor(Color.BLUE);
				textView.setTag(values);
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The number comes from the tag, not the text, so the "label : "
							// prefix is not dialed; when no app handles ACTION_CALL, the failure
							// is only logged.
							String calls=textView.getTag().toString();
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+calls));
							startActivity(callIntent);
						} catch (ActivityNotFoundException activityException) {
							Logg.e("Calling a Phone Number", "Call failed", activityException);
						}

					}
				});
			}


			textView.setText(key+" : "+values);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setLayoutParams(matchparam);
			mCustomFormViewLayout.addView(textView);

			LayoutParams matchparam2=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
			TextView underLine=new TextView(this);
			underLine.setBackgroundColor(Color.BLACK);
			underLine.setLayoutParams(matchparam2);

			mCustomFormViewLayout.addView(underLine);

		}

	}






	/**
	 * Builds the widgets of the first contact form in the downloaded definition, under a bold
	 * title on a gray band. The definition's result must be non-null and not "false"; fields are
	 * built only when it is "true", ignoring case. Each field's type sets one flag, and that flag
	 * is cleared again when the widget is made from the field's English settings, which give the
	 * label and options.
	 */
	public void createContactFormFields()
	{ 
		boolean SingleLineText=false,SingleLineTextNumeric=false,SingleLinePhone=false,CheckBox=false,DropDown=false,RadioButton=false,Paragraph=false;
		if(mContactCustomForm!=null&&mContactCustomForm.getResult()!=null&&!mContactCustomForm.getResult().equalsIgnoreCase("false")){

			// An existing list is kept, so phone labels found here are added to those loaded for
			// the contact.
			if(mContactCustomFormPhoneNameValue==null)
				mContactCustomFormPhoneNameValue=new ArrayList<String>();
			LayoutParams matchparam=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			matchparam.bottomMargin=10;
			String name=mContactCustomForm.getContactforms().get(0).getName();
			TextView title=new TextView(this);
			// The form name is wrapped in bold tags and parsed as HTML, so markup inside the name
			// is rendered too.
			title.setText(Html.fromHtml("<b>"+name+"</b>"));
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(Color.GRAY);
			title.setTextSize(20);
			mContactFormLayout.addView(title);

			List<DFields> fields=mContactCustomForm.getContactforms().get(0).getContactstructure();
			if(mContactCustomForm!=null){

				if(mContactCustomForm.getResult().equalsIgnoreCase("true")){

					for (DFields item : fields) {
						if(item.getType()!=null){
							if(item.getType().toString().equalsIgnoreCase("SingleLineText"))
							{
								// A single-line field becomes numeric when its restriction is
								// exactly "numeric", phone when it is "phoneno" in any case, and
								// plain text otherwise, including when it has no settings.
								if((item.getSettings()!=null&&item.getSettings().getRestriction()!=null&&item.getSettings().getRestriction().equals("numeric")))
									SingleLineTextNumeric=true;
								else if(item.getSettings()!=null&&item.getSettings().getRestriction()!=null&&item.getSettings().getRestriction().equalsIgnoreCase("phoneno"))
									SingleLinePhone=true;
								else
									SingleLineText=true;
							}
							else if(item.getType().toString().equalsIgnoreCase("CheckBox"))
								CheckBox=true;
							else if(item.getType().toString().equalsIgnoreCase("DropDown"))
								DropDown=true;
							else if(item.getType().toString().equalsIgnoreCase("RadioButton"))
								RadioButton=true;
							else if(item.getType().toString().equalsIgnoreCase("Paragraph"))
								Paragraph=true;
						}
						if(item.getSettings()!=null)
						{
							PSettings item2=item.getSettings();
							item2.getFordevice();
							item2.getRequired();
							item2.getStyles();
							item2.get_persistable();

							if(item2.getEn()!=null){

								Qen item3=item2.getEn();
								item3.get_checkButtonArrayDefault();
								item3.get_positionArrayDefault();
								item3.getCount();
								item3.getDescription();
								String label=item3.getLabel();
								item3.getStyles();
								item3.getValue();
								// The three single-line kinds share one path: each gets its label
								// as tag, its saved value if there is one, and a watcher, and all
								// are registered under "#SingleLineText" whatever the restriction.
								if(SingleLineText||SingleLineTextNumeric||SingleLinePhone){
									EditText et;
									if(SingleLineText){
										SingleLineText=false;
										et=mUtilContactFields.SingleLineText(label, mSingleLineText , null, mValue, false);
									}
									else if(SingleLinePhone){
										SingleLinePhone=false;
										et=mUtilContactFields.SingleLineTextPhone(label, mSingleLineText , null, mValue, false);
										// Phone labels are remembered so view mode can make those
										// rows dialable.
										mContactCustomFormPhoneNameValue.add(label);
									}
									else {
										SingleLineTextNumeric=false;
										et=mUtilContactFields.SingleLineTextNumeric(label, mSingleLineText , null, mValue, false,0);

									}
									et.setTag(label);
									if(mContactCustomFieldDetailsHashMap.containsKey(label)){
										String val=mContactCustomFieldDetailsHashMap.get(label);
										et.setText(val);
									}
									et.addTextChangedListener(new changedText(et));
									String field="[Custom]["+et.getTag()+"#SingleLineText]";
									String data=et.getText().toString();
									// Registering the initial text means a field the user never
									// touches is still sent and shown, with its saved value or an
									// empty string.
									applicationModel.getContactCustomFormModel().addFieldData(field, data);
									applicationModel.getContactCustomFormModel().addDataToModel(et.getTag(), data);
								}
								else if(Paragraph){
									Paragraph=false;
									EditText et=mUtilContactFields.Paragraph(label, mParagraph, null, mValue, false);
									et.setTag(label);
									if(mContactCustomFieldDetailsHashMap.containsKey(label)){
										String val=mContactCustomFieldDetailsHashMap.get(label);
										et.setText(val);
									}
									et.addTextChangedListener(new changedTextPara(et));
									String field="[Custom]["+et.getTag()+"#Paragraph]";
									String data=et.getText().toString();

									applicationModel.getContactCustomFormModel().addFieldData(field, data);
									applicationModel.getContactCustomFormModel().addDataToModel(et.getTag(), data);
								}
								else if(DropDown){
									DropDown=false;
									// The options come from the English settings. A saved value
									// selects the first option equal to it ignoring case; for
									// example, saved "red" with options [Blue, Red] selects index
									// 1. With no match the spinner keeps its default choice, and
									// that is what gets recorded next.
									final Spinner sp=mUtilContactFields.DropDown(item3.get_checkButtonArrayDefault(), label, Spinner_ID, null,mDropDown , mPos, false);
									sp.setTag(label);
									if(mContactCustomFieldDetailsHashMap.containsKey(label)){
										String val=mContactCustomFieldDetailsHashMap.get(label);
										for(int i1=0;i1<item3.get_checkButtonArrayDefault().size();i1++){
											if(val.equalsIgnoreCase(item3.get_checkButtonArrayDefault().get(i1))){
												sp.setSelection(i1);
												break;
											}
										}
									}
									String data=sp.getSelectedItem().toString();
									String field="[Custom]["+(String)sp.getTag()+"#DropDown]";
									applicationModel.getContactCustomFormModel().addFieldData(field, data);
									applicationModel.getContactCustomFormModel().addDataToModel(sp.getTag(), data);
									sp.setOnItemSelectedListener(new OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parentView,
												View selectedView, int position,
												long id) {

											// The value is rewritten only when the spinner has a
											// child view; a new selection writes both keys,
											// overwriting the initial ones.
											if(parentView!=null&&parentView.getChildAt(0)!=null)
											{
												String data=sp.getSelectedItem().toString();
												String field="[Custom]["+(String)sp.getTag()+"#DropDown]";
												applicationModel.getContactCustomFormModel().addFieldData(field, data);
												applicationModel.getContactCustomFormModel().addDataToModel(sp.getTag(), data);

											}

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parentView) {

										}
									});

								}
								else if(CheckBox) {

									CheckBox=false;
									// Every option starts out with its saved value, checked when it has one,
									// or as an empty string, registered under "checked.1" to "checked.n". A
									// box that is checked later overwrites its own entry.
									List<String> checkedValues=new ArrayList<String>();
									for(int count2=0;count2<item3.get_checkButtonArrayDefault().size();count2++){
										String val=mContactCustomFieldDetailsHashMap.get("[Custom]["+label+"#CheckBox][checked."+(count2+1)+"]");
										checkedValues.add(val!=null?val:"");
									}
									mUtilContactFields.CheckBox(label, label, item3.get_checkButtonArrayDefault(), null, new CheckboxListener(),  checkedValues, false);
									// Both maps get one entry per option under its checked.n key,
									// and the display model also gets the label itself with an
									// empty value.
									for(int count2=0;count2<item3.get_checkButtonArrayDefault().size();count2++){
										String fieldname="[Custom]["+label+"#CheckBox][checked."+(count2+1)+"]";
										applicationModel.getContactCustomFormModel().addFieldData(fieldname, checkedValues.get(count2));
										applicationModel.getContactCustomFormModel().addDataToModel(label, "");
										applicationModel.getContactCustomFormModel().addDataToModel(fieldname, checkedValues.get(count2));

									}
								}
								else if(RadioButton){
									RadioButton=false;
									// -1 means no saved match; it is turned into 999, which is
									// passed to the radio builder and also marks the empty start
									// value below. For example, options [Yes, No] with saved "no"
									// give position 1 and a start value of "No".
									int position2 =  -1;
									if(mContactCustomFieldDetailsHashMap.containsKey(label)){
										String val=mContactCustomFieldDetailsHashMap.get(label);
										for(int i1=0;i1<item3.get_checkButtonArrayDefault().size();i1++){
											if(val.equalsIgnoreCase(item3.get_checkButtonArrayDefault().get(i1))){
												position2=i1;
												break;
											}
										}
									}
									if(position2==-1)
									{
										position2=999;
									}
									RadioGroup rg=mUtilContactFields.RadioButton(label, item3.get_checkButtonArrayDefault(), null, position2, false);
									rg.setOnCheckedChangeListener(new RadioListener());
									// The radio value starts out as the saved option, or empty
									// until the user picks one.
									String data=position2!=999?item3.get_checkButtonArrayDefault().get(position2):"";
									// The key is built from the group's tag the same way
									// RadioListener builds it, so a later choice overwrites this
									// start value.
									String field="[Custom]["+rg.getTag()+"#RadioButton]";
									applicationModel.getContactCustomFormModel().addFieldData(field, data);
									applicationModel.getContactCustomFormModel().addDataToModel(rg.getTag(), data);

								}
							}

						}
					}

				}
			}else{

				String show=getResources().getString(R.string.badResponse);
				new Toast(ContactManagementActivity.this);
				Toast.makeText(ContactManagementActivity.this, show, Toast.LENGTH_LONG).show(); 

			}

		}
	}

	/**
	 * Records the checked option's text whenever the choice changes. A checkedId of -1, which
	 * RadioGroup reports when the check is cleared, is skipped, so clearing keeps the last value.
	 * The button is looked up in the whole activity by its id.
	 */
	public class RadioListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if(checkedId>0){
				int id=radioGroup.getCheckedRadioButtonId();

				RadioButton rb=(RadioButton)findViewById(id);

				String field="[Custom]["+radioGroup.getTag()+"#RadioButton]";
				String data=rb.getText().toString();

				applicationModel.getContactCustomFormModel().addFieldData(field, data);
				applicationModel.getContactCustomFormModel().addDataToModel(radioGroup.getTag().toString(), data);
			}
		}
	}

	/**
	 * Writes one option of a check-box group. The entry index is the button id modulo 100, so an
	 * id of 203 updates "checked.3". A checked box stores its text and an unchecked one an empty
	 * string, in both maps, with keys built like those made in createContactFormFields.
	 */
	public class CheckboxListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			{
				Integer id=buttonView.getId()%100;
				String fieldname="[Custom]["+(String)buttonView.getTag()+"#CheckBox][checked."+id+"]";
				String value=isChecked?buttonView.getText().toString():"";
				applicationModel.getContactCustomFormModel().addFieldData(fieldname, value);
				applicationModel.getContactCustomFormModel().addDataToModel(fieldname, value);

			}
		}
	}

	/**
	 * Keeps a single-line field's two entries equal to its full current text after every edit,
	 * rereading the EditText it was built for.
	 */
	public class changedText implements TextWatcher{
		EditText item;
		public changedText(EditText editText) {
			item = editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String field="[Custom]["+item.getTag()+"#SingleLineText]";
			String data=item.getText().toString();

			applicationModel.getContactCustomFormModel().addFieldData(field, data);
			applicationModel.getContactCustomFormModel().addDataToModel(item.getTag(), data);

		}
	}
	/**
	 * Same as changedText but under the "#Paragraph" key, so a paragraph field keeps the key it
	 * was registered with.
	 */
	public class changedTextPara implements TextWatcher{
		EditText item;
		public changedTextPara(EditText editText) {
			item = editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String field="[Custom]["+item.getTag()+"#Paragraph]";
			String data=item.getText().toString();

			applicationModel.getContactCustomFormModel().addFieldData(field, data);
			applicationModel.getContactCustomFormModel().addDataToModel(item.getTag(), data);

		}
	}

	/**
	 * The two screens are shown one at a time; init picks one per mode, and a new contact keeps
	 * the layout's own visibility.
	 */
	private void showEditFields(){
		mViewScreen.setVisibility(View.GONE);
		mEditScreen.setVisibility(View.VISIBLE);

	}

	private void showViewFields(){
		mViewScreen.setVisibility(View.VISIBLE);
		mEditScreen.setVisibility(View.GONE);
	}

	/**
	 * Wires the dial and mail actions of the view screen and the edit switch; the actions read
	 * bare values from the tags set in view mode.
	 */
	private void OnCLickListeners(){

		mPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String calls=mPhone.getTag().toString();
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+calls));
					startActivity(callIntent);
				} catch (ActivityNotFoundException activityException) {
					Logg.e("Calling a Phone Number", "Call failed", activityException);
				}

			}
		});

		mAltPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String calls=mAltPhone.getTag().toString();
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+calls));
					startActivity(callIntent);
				} catch (ActivityNotFoundException activityException) {
					Logg.e("Calling a Phone Number", "Call failed", activityException);
				}
			}
		});

		mEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mail=mEmail.getTag().toString();
				// ACTION_SEND with the address in EXTRA_EMAIL lets the user choose a mail app; the
				// address array holds the one address.
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL,new String[]{mail});
				startActivity(intent);
			}
		});

		// Switching to edit reruns init, which builds the custom form and prefills the inputs from
		// the details already loaded. It also records "Edit" as the model's last function, so a
		// later open is not treated as view.
		mEditButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdit=true;
				mView=false;
				init();
				applicationModel.getmAddOutletModel().setFunctionPerformed("Edit");
			}
		});
	}


	@Override
	public void onRecieveMajorUpdate(Api mApi, OpStates opStates, Object result) {
		switch (mApi) {
		case GET_CONTACT_CUSTOM_FORM:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				mContactCustomForm=applicationModel.getContactCustomFormModel().getContactform();

				if(mContactCustomForm!=null&&mContactCustomForm.getResult()!=null&&mContactCustomForm.getResult().equalsIgnoreCase("true"))
				{
					// The contact's saved values are read before building, as init() does when the
					// form is already there, so only a contact without saved values starts out blank.
					mContactCustomFieldDetailsHashMap=applicationModel.getmAddOutletModel().getContactCustomFieldsValues(NumberUtils.parseInt(mNameId));
					if(mContactCustomFieldDetailsHashMap==null)
						mContactCustomFieldDetailsHashMap=new LinkedHashMap<String, String>();
					createContactFormFields();
				}
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				String shows=getResources().getString(R.string.internetNotFound);
				Toast.makeText(ContactManagementActivity.this, shows, Toast.LENGTH_LONG).show();
				break;

			case OPERATION_ROW_INSERTED:
				dismissProgress();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}


	@Override
	public void onRecieveMinorUpdate(Api mApi, OpStates opStates) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// getParent is null when the activity is not embedded as a child, so the tab host's outlet
		// settings are hidden only when the activity is hosted by it.
		if(((MainTabbedActivity)getParent())!=null)
			((MainTabbedActivity)getParent()).hideOutletSettings();
	}

}
