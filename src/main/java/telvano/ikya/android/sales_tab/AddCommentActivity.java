/*
 * Shows the comment screen for an active visit. When the signed-in user's workflow enables
 * activity comments, a single-line comment box is shown, and every change copies its full text
 * into the active visit's data, so nothing has to be saved on exit. The activity also prepares
 * holders for a custom-field form, namely static name and view lists and a CustomFieldsUtil bound
 * to the dynamic layout, but keeps that form hidden. The inner listener classes are written for
 * custom-field views and build form keys from each view's tag.
 */
package telvano.ikya.android.sales_tab;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class AddCommentActivity extends BaseActivity {

	private final String TAG=getClass().getSimpleName();
	EditText commentBox;
	Button addComment;
	CheckInternet isinternetOn;
	static int REQUEST_CODE=1;
	Toast mToast;
	MCustomOrderFields mCustomOrderField;
	CustomFieldsUtil mUtilActivityFields;
	/**
	 * These name lists are static, so every instance shares them and they survive recreation of
	 * the activity until clear() empties them.
	 */
	static ArrayList<String> SingleLineText_Name_list2 = new ArrayList<String>();
	static ArrayList<String> Paragraph_Name_list2 = new ArrayList<String>();
	static ArrayList<String> DropDown_Name_list2 = new ArrayList<String>();
	static ArrayList<String> CheckBox_Name_list2 = new ArrayList<String>();
	static ArrayList<String> RadioButton_Name_list2 = new ArrayList<String>();
	/**
	 * The view lists are static as well, but onCreate replaces each with a fresh list, so views
	 * held from an earlier instance are dropped when a new one is created.
	 */
	static List<EditText> edittext_listview_single_line2;
	static List<EditText> edittext_listview_multiple_line2;
	static List<Spinner> dropdown_list_spinner2;
	static List<CheckBox> checkbox_listview2;
	static List<RadioGroup> radiobutton_listview2;
	List<ImageButton> imageButtonList=new ArrayList<ImageButton>();
	private int imageId=0;
	String value="";
	int position=0;
	private ArrayList<String> checkbox_list2=new ArrayList<String>();
	private ArrayList<String> RadioButton_Id_list_size2=new ArrayList<String>();
	private ArrayList<Integer>CheckBoX_Id_list_size2=new ArrayList<Integer>();
	private ArrayList<String> dropdown_list2 = new ArrayList<String>();
	private String res1=null;
	int mSingleLineText=0,mParagraph=0,mRadioButton=0,mDropDown=0;
	int Spinner_ID=1000;
	int RadioButton_ID=3000;
	int CheckBox_ID=7000;
	String Field_name_lineText;
	String Field_name_Paragraph;
	String Field_name_Spinner;
	String  Field_name_Radio_Button;
	String Field_name_Checkbox;
	LinearLayout mActivityFormLayout;
	private TextView ActivityFormTitel;
	LinearLayout DynamicLayout;
	LinearLayout.LayoutParams Layout_param;
	TextView Title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_add_comment_activity);
		// Keeps the screen on while this activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		(((TelvanoApp) getApplication()).getApplicationModel()).setContext(this);


		this.commentBox=(EditText)findViewById(R.id.comment_box);
		this.addComment=(Button)findViewById(R.id.add_comment_button);
		this.Title=(TextView)findViewById(R.id.Title);
		// The watcher keeps a reference to the box itself and reads its whole text on each change
		// instead of using the change arguments.
		commentBox.addTextChangedListener(new changedComment(commentBox));
		commentBox.setSingleLine(true);
		commentBox.setMaxLines(1);

		// the comment box is shown only when the workflow enables activity comments
		boolean IsActivityCommentEnabled=false;

		// Any activitycomment value above zero enables the comment box; zero or below hides both
		// the box and its title.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivitycomment()>0)
			IsActivityCommentEnabled=true;

		if(!IsActivityCommentEnabled)
		{
			Title.setVisibility(View.GONE);
			commentBox.setVisibility(View.GONE);
		}
		else
		{
			Title.setText(UiAliasConstantValues.ADD_COMMENT);
			Title.setVisibility(View.VISIBLE);
			commentBox.setVisibility(View.VISIBLE);

		}	

		// Fresh lists on every creation, so clear() and the listeners never see views of a
		// destroyed instance through these fields.
		dropdown_list_spinner2 = new ArrayList<Spinner>();
		edittext_listview_single_line2 = new ArrayList<EditText>();
		edittext_listview_multiple_line2= new ArrayList<EditText>();
		checkbox_listview2 = new ArrayList<CheckBox>();
		radiobutton_listview2 = new ArrayList<RadioGroup>();

		// initialize the ui elements
		mActivityFormLayout = (LinearLayout) findViewById(R.id.activityformview);
		ActivityFormTitel=(TextView)findViewById(R.id.ActivityFormTitel);

		DynamicLayout= (LinearLayout) findViewById(R.id.activityformlinearlayout);
		Layout_param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mUtilActivityFields=new CustomFieldsUtil(this, DynamicLayout, Layout_param);
		// The custom-field form area starts hidden, and nothing in this class makes it visible
		// again.
		mActivityFormLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRecieveMajorUpdate(Api mApi,OpStates mOpState, Object mData) {
	}

	@Override
	public void onRecieveMinorUpdate(Api mApi, OpStates mOpState) {
	}

	/**
	 * Empties every name, ID and view list, including the static ones shared across instances; it
	 * clears the lists only and does not remove any views from the layout.
	 */
	public void clear()
	{
		checkbox_list2.clear();
		SingleLineText_Name_list2.clear();
		Paragraph_Name_list2.clear();
		DropDown_Name_list2.clear();
		RadioButton_Name_list2.clear();
		edittext_listview_single_line2.clear();
		edittext_listview_multiple_line2.clear();
		CheckBox_Name_list2.clear();
		RadioButton_Id_list_size2.clear();
		CheckBoX_Id_list_size2.clear();
		dropdown_list2.clear();
		CheckBoX_Id_list_size2.clear();
		checkbox_listview2.clear();
		dropdown_list_spinner2.clear();
		radiobutton_listview2.clear();
	}
    
	/**
	 * Text watcher that writes the comment into the active visit after each change.
	 */
	public class changedComment implements TextWatcher
    {
    	EditText item;
    	int Rownumber=0;
    	public changedComment(EditText temp)
    	{
    		item=temp;
    		Logg.d(TAG,"itemset: "+item.getId());
    		// Derives a row number by subtracting 22000 from the view's id, used only for logging;
    		// for example an id of 22003 gives row 3.
    		Rownumber=item.getId()-(22*1000);
    		Logg.d(TAG,"case row number : "+Rownumber);
    	}
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		/**
		 * Overwrites the visit's comment with the box's whole current text, so the visit always
		 * holds the latest full value, and emptying the box stores an empty string.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			((TelvanoApp)getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData().setNewComment(item.getText().toString());
		}
		
    }

	/**
	 * Back is handed to the parent activity when this screen is embedded in one; when it runs on
	 * its own, pressing back does nothing because super is not called.
	 */
	@Override
	public void onBackPressed() {
		if(getParent()!=null)
		{
			getParent().onBackPressed();
		}
	}

	// handle the events of the custom activity fields
	public class AddCommentchangedText implements TextWatcher
	{
		EditText item;

		public AddCommentchangedText(EditText temp)
		{
			item = temp;

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Builds the custom-field key from the view's tag, for example a tag "size" gives
			// data[Activity][Custom][size#SingleLineText], and reads the current text of the
			// field.
			String s1 = "data[Activity][Custom]["+item.getTag()+"#SingleLineText]";
			String data = item.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}
	}
	public class AddCommentRadioListener implements RadioGroup.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// A checked ID above zero means a button is selected; RadioGroup reports -1 when the
			// selection is cleared, and that case is skipped.
			if (arg1 > 0)
			{
				int id = arg0.getCheckedRadioButtonId();
				// Looks the checked button up among the activity's views so its label can be read
				// as the chosen answer.
				RadioButton rb = (RadioButton) findViewById(id);

				String s = "data[Activity][Custom]["+arg0.getTag()+"#RadioButton]";
				String Selectedanswer = rb.getText().toString();

			}
		}
	}
	public class AddCommentcheckboxListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// Only checking a box builds a key; unchecking does nothing.
			if(arg1)
			{
				// Only the last two digits of the checkbox id serve as its option index, so id
				// 7012 gives 12 and a key such as
				// data[Activity][Custom][tag#CheckBox][checked.12].
				Integer id = arg0.getId() %100;
				String s = "data[Activity][Custom]["+(String) arg0.getTag()+"#CheckBox][checked."+id+"]";
			}
		}
	}
}
