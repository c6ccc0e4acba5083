package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.data.OutletDefinedFields;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsUtil;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {
    private Button mAddoutletButton;
    private MAddOutlet mJsonResp;
    private boolean mEdit;
    private List<ImageButton> imageButtonList;
    private int imageId;
    private CustomFieldsUtil mUtilOutletFields;
    private boolean showalertBack;
    private boolean mActivityResult;
    private int mSingleLineText;
    private int mParagraph;
    private int mSelectedAreaPosition;
    private String value;
    private String mAreaName;
    private TextView mAreaHeading;
    private String mOutletTypeCustomFormId;
    private Spinner mBeatSpinner;
    private Spinner mOutletCategorySpinner;
    private AdapterView.OnItemSelectedListener mAreaItemSelectedListener;
    public static boolean mFirstTime = false;
    private int position;
    Spinner Area_to_select;

    /**
     * Returns the index of the first entry equal to outletlevel, ignoring case, or 0 when there is
     * none.
     */
    private int getPosition(List<String> outletlist, String outletlevel) {
        int pos = 0;
        for (int i = 0; i < outletlist.size(); i++) {

            // Matching ignores case. When nothing matches, 0 is returned, which cannot be told
            // apart from a match on the first entry.
            if (outletlist.get(i).equalsIgnoreCase(outletlevel)) {
                pos = i;
                break;
            }

        }
        return pos;

    }

    /**
     * Shows the stored picture for this button's id as a 70x70 thumbnail. Returns false when no
     * bytes are stored or the bytes do not decode to a bitmap, and the button is then left
     * unchanged.
     */
    private boolean setImageBackGround(ImageButton imageButton) {
        boolean mIsPicAdded = false;
        byte[] imageBit = applicationModel.getmAddOutletModel().getPicture(
                imageButton.getId());

        if (imageBit != null && imageBit.length > 0) {
            Bitmap bit = BitmapFactory.decodeByteArray(imageBit, 0,
                    imageBit.length);
            if (bit != null) {
                Bitmap b = Bitmap.createScaledBitmap(bit, 70, 70, true);
                imageButton.setImageBitmap(b);
                mIsPicAdded = true;
            }
        }
        return mIsPicAdded;
    }

    /**
     * Starts a fresh set of image buttons, with image ids counting again from 0.
     */
    private void refreshFields() {
        imageId = 0;
        imageButtonList = new ArrayList<ImageButton>();
    }

    /**
     * Creates outlet fields.
     */
    public void createOutletFields() {
        // These flags carry the type of the current item into the widget-building branch below.
        // Each branch clears its own flag, so only one widget is built per item.
        boolean SingleLineText = false, Paragraph = false, emailId = false, numericField = false, mobile = false, pin = false, outletCategory = false;

        LinkedHashMap<String, String> definedDetailsHashMap = applicationModel
                .getmAddOutletModel().getOutletFieldsData();

        List<OutletDefinedFields> outletFields = applicationModel.getGetCompanyInfoModel()
                .getJsonCompanyInfo().getSetting().getOutletdefinedfields();
        // Creates the defined fields in the add outlet form dynamically
        if (outletFields != null) {

            Iterator<OutletDefinedFields> iter1 = outletFields.iterator();
            while (iter1.hasNext()) {
                OutletDefinedFields item = iter1.next();
                if (item.getType() != null) {

                    // A blank type, or one equal to "SingleLineText", gives a single-line field.
                    // Any other type is matched by name, and a null type builds no widget at all.
                    if (item.getType() != null
                            && !item.getType().toString().trim()
                            .equalsIgnoreCase("")
                            && !item.getType().toString()
                            .equalsIgnoreCase("SingleLineText"))
                    {
                        if (item.getType().toString()
                                .equalsIgnoreCase("paragraph"))
                            Paragraph = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("numeric"))
                            numericField = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("mobileno"))
                            mobile = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("email"))
                            emailId = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("pin"))
                            pin = true;
                        else if (item.getColumn().toString()
                                .equalsIgnoreCase("outletcategory_id"))
                            outletCategory = true;
                    } else

                        SingleLineText = true;
                }

                // Items with no required tag are skipped completely: no widget, no required entry
                // and no spinner setup.
                if (item == null || item.getRequired() == null) {
                    continue;
                }
                String requiredTag = item.getRequired();
                boolean required = false, editable = true;
                if (requiredTag == null) {
                    continue;
                }
                // Only the exact tag "1" makes a field required, with case ignored. Any other
                // value leaves it optional.
                if (requiredTag.equalsIgnoreCase("1")) {
                    required = true;
                }

                // Editability is limited only while editing an existing outlet, and only when the
                // item says "0". New outlets always get editable fields.
                if (mEdit && (item.getEditable() != null)
                        && item.getEditable().equals("0")) {
                    editable = false;
                }

                    OutletDefinedFields outletItem = item;

                    String labels = outletItem.getAlias();

                    String labelsTemp = labels;
                    /**
                     * Here the defined fields are categorized based on the
                     * types like single line text,paragraph etc
                     */

                    if (SingleLineText) {
                        SingleLineText = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineText(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        SingleLineTextView.setTag(outletItem.getColumn());

                        // Values that were saved earlier for this column fill in the field. Empty
                        // saved strings are ignored, so the field stays blank.
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }
                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        // The current text goes into the model right away, so a field the user
                        // never touches is still sent, as either its prefilled text or "".
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        // This counter is passed to the field factory for every text field type,
                        // paragraphs included, so each new field gets a different number.
                        mSingleLineText++;

                        if (mEdit && !editable) {
                            SingleLineTextView.setEnabled(false);
                        }

                    } else if (Paragraph) {
                        Paragraph = false;
                        EditText editText = mUtilOutletFields.Paragraph(
                                labelsTemp, mParagraph, null, value, required,
                                editable);
                        editText.setHint("");
                        editText.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                editText.setText(textValues);
                            }
                        }

                        ParaTexTwatcher parawatcher = new ParaTexTwatcher(
                                editText);
                        editText.addTextChangedListener(parawatcher);

                        String field = (String) editText.getTag();
                        String data = editText.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (numericField) {
                        numericField = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextNumeric(labelsTemp, mSingleLineText,
                                        null, value, required, 0, editable);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    }else if (mobile) {
                        mobile = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextPhone(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        // Only mobile, pin and email fields register the item for validation.
                        // Other types are checked only by the required list.
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (pin) {
                        pin = false;

                        // Pin uses the same numeric factory as numeric fields, but passes 6 where
                        // numeric fields pass 0.
                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextNumeric(labelsTemp, mSingleLineText,
                                        null, value, required, 6, editable);
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (emailId) {
                        emailId = false;
                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextEmailId(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;

                    }
                // The column is added to the required list even when no widget was built for it,
                // for example the category column.
                if (required)
                    applicationModel.getmAddOutletModel().addRequiredField(
                            outletItem.getColumn());

                if (outletCategory)
                {
                    setUpOutletCategorySpinner(editable);
                }
            }

        }
    }

    /**
     * Has an effect only in edit mode. In add mode the spinner keeps whatever enabled state it
     * already has.
     */
    private void setUpOutletCategorySpinner(boolean enable)
    {
        if(mEdit)
        {
            if(enable)
                mOutletCategorySpinner.setEnabled(true);
            else
                mOutletCategorySpinner.setEnabled(false);
        }
    }

    /**
     * Writes nothing when no outlet-type form id is set. Otherwise it writes one key/value row,
     * tied to transactionId, into the add-outlet form table.
     */
    private void addOutletTypeCustomFieldId(String transactionId) {
        if (mOutletTypeCustomFormId != null) {

            ContentValues cv = new ContentValues();
            cv.put("keys",
                    "data[Customoutletdata][customoutletfield_id]");
            cv.put("vals", mOutletTypeCustomFormId);
            cv.put("transaction_id", transactionId);
            applicationModel.getDbHelper().insert("TelvanoAddOutletForm",
                    null, cv);
        }
    }

    private void setupAreas()
    {


        // the area selector is shown only when the user has more than one
        // area and areas/beats are saved with the outlet
        if (mEdit)
        {
            mAreaHeading.setVisibility(View.GONE);
            Area_to_select.setVisibility(View.GONE);
        }
        else
        {
            // When areas and beats are not saved with the outlet, the selector stays hidden and
            // mAreaName is left as it was.
            if (applicationModel.getGetCompanyInfoModel().isSaveAreaBeat())
            {
                List<String> areaListWithWarehouse =  new ArrayList<>();
                List<String> originalAreaList = applicationModel.getGetAllAreasForUsersModel().getArea_name_List();
                // The selector is shown only for two or more areas. The id list is read by the
                // same index k, so it must be at least as long as the name list.
                if (originalAreaList != null && originalAreaList.size() > 1)
                {
                    List<String> areaIdsList = applicationModel.getGetAllAreasForUsersModel().getArea_id_List();
                    for (int k = 0; k < originalAreaList.size(); k++)
                    {
                        if (applicationModel.getProductInfoApiModel().getProductInfo() != null)
                        {
                            WareHouse ware = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseForAreaId(areaIdsList.get(k));
                            if (ware != null)
                            {
                                // Labels get the warehouse name added, for example "North (WH1)".
                                // These labels are display text only.
                                areaListWithWarehouse.add(originalAreaList.get(k) + " (" + ware.getWarehouse_name() + ")");
                            }
                            else
                            {
                                areaListWithWarehouse.add(originalAreaList.get(k));
                            }
                        }
                        else
                        {
                            areaListWithWarehouse.add(originalAreaList.get(k));
                        }
                    }
                    originalAreaList = areaListWithWarehouse;
                    int indexPos = mSelectedAreaPosition;
                    // Returning from another activity keeps the position the user last chose.
                    // Otherwise the position saved in the model is used, and a negative value
                    // falls back to the first area.
                    if (!mActivityResult)
                        indexPos = applicationModel.getmAddOutletModel()
                                .getSavedAreaIdPosition();
                    if (indexPos < 0) {
                        indexPos = 0;
                    }
                    mAreaHeading.setVisibility(View.VISIBLE);
                    Area_to_select.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> AreaAaptr = new ArrayAdapter<String>(
                            AddOutletsActivity.this,
                            android.R.layout.simple_spinner_item,
                            originalAreaList);

                    AreaAaptr
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Area_to_select.setAdapter(AreaAaptr);
                    Area_to_select.setSelection(indexPos);

                    // The listener is attached after setSelection, but the spinner may still
                    // report that first selection to it.
                    Area_to_select
                            .setOnItemSelectedListener(mAreaItemSelectedListener);
                }
                else
                {
                    mAreaHeading.setVisibility(View.GONE);
                    Area_to_select.setVisibility(View.GONE);
                    if(originalAreaList != null)
                    {
                        // With exactly one area, its plain name is used with no selector and no
                        // warehouse suffix. With zero areas, mAreaName is not changed.
                        if (originalAreaList.size() == 1)
                            mAreaName = originalAreaList.get(0);
                    }
                }
            }
            else
            {
                mAreaHeading.setVisibility(View.GONE);
                Area_to_select.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Asynchronous task to save the entered Out let information to server
     */
    public class AddOutletSendData extends AsyncTask<String, Void, String> {
        /**
         * Sends the entered outlet data to the server.
         */
        private boolean mLocationChecked;
        String outletCategoryId, outletStageId;
        String selectedBeatId = "", selectedBeatName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mFirstTime is static, so this flag is seen by every instance of the activity, not
            // just this one.
            mFirstTime = true;
            mJsonResp = null;
            // With no network, the progress dialog is closed and a toast is shown, but the task
            // itself is not cancelled here.
            if (!application.checkNetwork()) {
                dismissProgress();
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                showToast(getResources()
                        .getString(R.string.internetcheck), 1);
            }
        }

    }


    /**
     * Asks the user to confirm the area/beat pair before the outlet is saved offline or sent. The
     * beat spinner must have a selected item, or building the message throws.
     */
    private void showAreaBeatMappingConfirmation(final boolean isOfflineData, final String imageName)
    {
        AlertDialog alertbox = new AlertDialog.Builder(this)
                .create();
        // Not cancelable, so the dialog closes only through one of the two buttons. Cancel is the
        // only path that turns the add button back on here.
        alertbox.setCancelable(false);
        String setmsg = "Selected Area: " + mAreaName
                + "\nSelected Beat: "
                + mBeatSpinner.getSelectedItem().toString()
                + "\nPlease ensure the Area/Beat mapping is correct.";
        alertbox.setMessage(setmsg);
        String yes = getResources().getString(R.string.ok);
        final String no = "Cancel";
        alertbox.setButton(yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertbox.dismiss();
                if (isOfflineData) {
                    // The area selection is read before the offline save and set again after it,
                    // so the user keeps the same area on the form.
                    int position = 0;
                    if (Area_to_select != null)
                        position = Area_to_select.getSelectedItemPosition();
                    saveOfflineAddOutlet(imageName);
                    if (Area_to_select != null)
                        Area_to_select.setSelection(position);
                } else
                    new AddOutletSendData().execute();

            }
        });
        alertbox.setButton2(no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertbox.dismiss();
                mAddoutletButton.setEnabled(true);
            }
        });
        alertbox.show();
    }

    /**
     * Copies each edit of a paragraph field straight into the model, using the column tag as the
     * key.
     */
    private class ParaTexTwatcher implements TextWatcher {
        EditText item;

        public ParaTexTwatcher(EditText temp) {
            item = temp;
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
            String field = (String) item.getTag();
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addDefinedFieldData(field,
                    data);
            // Any edit clears showalertBack.
            showalertBack = false;
        }
    }

    /**
     * Same as ParaTexTwatcher, but for single-line, numeric, phone, pin and email fields. It runs
     * after every change, so the model always holds the full current text.
     */
    public class SingleTextWatcher implements TextWatcher {
        EditText item;

        public SingleTextWatcher(EditText temp) {
            item = temp;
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
            String field = (String) item.getTag();
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addDefinedFieldData(field,
                    data);
            showalertBack = false;
        }
    }

    public class RadioButtonListener implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A clearCheck call reports -1, so it is ignored here. The model keeps the last value
            // that was chosen.
            if (checkedId > 0) {
                int id = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(id);
                // The key looks like "[tag#RadioButton]", and the chosen button's label is stored
                // as the value.
                String field = "[" + group.getTag() + "#RadioButton]";
                String data = rb.getText().toString();
                applicationModel.getmAddOutletModel().addFieldData(field, data);
                applicationModel.getmAddOutletModel().addFieldToModel(
                        group.getTag(), data);
            }
        }
    }

    public class checkboxListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean status) {

            if (status) {
                // The last two digits of the view id act as the option index. For example, id 1203
                // gives 3 and the key "[tag#CheckBox][checked.3]".
                Integer tempId = buttonView.getId() % 100;
                String fieldname = "[" + (String) buttonView.getTag()
                        + "#CheckBox][checked." + tempId + "]";

                applicationModel.getmAddOutletModel().addFieldData(fieldname,
                        buttonView.getText().toString());
                applicationModel.getmAddOutletModel().addFieldToModel(
                        (String) buttonView.getTag(),
                        buttonView.getText().toString(), tempId, true);

            } else {
                Integer tempId = buttonView.getId() % 100;
                String fieldname = "[" + (String) buttonView.getTag()
                        + "#CheckBox][checked." + tempId + "]";

                // Unchecking stores "" under the same key instead of removing it, so the key stays
                // in the field data.
                applicationModel.getmAddOutletModel().addFieldData(fieldname,
                        "");
                applicationModel.getmAddOutletModel().addFieldToModel(
                        (String) buttonView.getTag(), "", tempId, true);
            }
        }
    }

    /**
     * The custom-form version of the paragraph watcher. It stores under "[tag#Paragraph]" and also
     * updates the field model.
     */
    private class ParagraphTexTwatcher implements TextWatcher {
        EditText item;

        public ParagraphTexTwatcher(EditText temp) {
            item = temp;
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
            String field = "[" + item.getTag() + "#Paragraph]";
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addFieldData(field, data);
            applicationModel.getmAddOutletModel().addFieldToModel(item.getTag(),
                    data);
            showalertBack = false;
        }
    }

    /**
     * The custom-form version of the single-line watcher. It stores under "[tag#SingleLineText]"
     * and also updates the field model.
     */
    public class SingleLineTextWatcher implements TextWatcher {
        EditText item;

        public SingleLineTextWatcher(EditText temp) {
            item = temp;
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
            String field = "[" + item.getTag() + "#SingleLineText]";
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addFieldData(field, data);
            applicationModel.getmAddOutletModel().addFieldToModel(item.getTag(),
                    data);
            showalertBack = false;
        }
    }

    /**
     * Sorts in natural String order, which is case-sensitive, so "Zeta" comes before "alpha". A
     * null element throws.
     */
    public class Sort implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

}
