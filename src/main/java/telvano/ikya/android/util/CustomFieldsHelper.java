/*
 * Builds form input views at runtime and appends them to a LinearLayout supplied by the caller,
 * with one builder method per widget kind. Most builders first add a header TextView and then the
 * input view. Each draws fresh ids from a static counter and tags its views with a FieldViewInfo
 * or GroupFieldViewInfo record, so later code can find a view and read its label, required flag
 * and selection. When groupLayoutId is non-null, views go into that nested layout instead of the
 * root, so the group container must already exist, for example from createGroupLinearLayout. Views
 * appear in the order the methods are called.
 */
package telvano.ikya.android.util;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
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
import telvano.ikya.android.data.FieldViewInfo;
import telvano.ikya.android.data.GroupFieldViewInfo;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomFieldsHelper {

    /**
     * Id counter shared by every instance in the process and never reset, so ids keep rising
     * across forms. Each builder post-increments it once per id it needs, which keeps the ids
     * unique among views made here.
     */
    private static int VIEW_ID = 100;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Suffix appended to the labels of required fields, so "Name" becomes "Name *".
     */
    private String CONSTANT_STAR = " " + "*";
    private LinearLayout mDynamicLayout;
    /**
     * One params object is reused for nearly every view this helper adds, so all of them share the
     * same width, height and margins.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;

    public CustomFieldsHelper(Activity mActivity, LinearLayout linearLayout,
            LinearLayout.LayoutParams layoutParams) {
        this.mActivity = mActivity;
        this.mDynamicLayout = linearLayout;
        this.mLayoutParams = layoutParams;
        // The inflater is used only by createImageButtonTakePic, to load the camera-field layout.
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public ExtendedEditText createSingleLineText(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isCheckEnable, Integer groupLayoutId) {
        // Shorthand for a single-line, non-numeric field with no length limit.
        return createEditText(fieldLabel, fieldValue, isRequired, false, false,
                isCheckEnable, groupLayoutId);
    }
    
    public ExtendedEditText createParagraph(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isCheckEnable, Integer groupLayoutId) {
        // Same as createSingleLineText, except that isParagraph is true, which turns off
        // single-line mode and horizontal scrolling so the text can wrap.
        return createEditText(fieldLabel, fieldValue, isRequired, true, false,
                isCheckEnable, groupLayoutId);
    }

    public ExtendedEditText createSingleLineTextNumeric(String fieldLabel, String fieldValue,
            boolean isRequired, int count, boolean isCheckEnable, Integer groupLayoutId) {
        // count becomes a maximum input length; for example, 6 limits entry to six characters,
        // while 0 or less adds no limit. The input type is replaced only after the general builder
        // returns.
        ExtendedEditText editText = createEditText(fieldLabel, fieldValue, isRequired, false, true,
                count, isCheckEnable, groupLayoutId);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        return editText;
    }

    public EditText createSingleLineTextEmailId(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isCheckEnable, Integer groupLayoutId) {
        // Passes a count of 0, so no length filter is added. The input type set here replaces the
        // one the general builder applied.
        ExtendedEditText editText = createEditText(fieldLabel, fieldValue, isRequired, false, true, 0,
                isCheckEnable, groupLayoutId);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return editText;
    }

    public EditText createSingleLineTextPhone(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isCheckEnable, Integer groupLayoutId) {
        ExtendedEditText editText = createEditText(fieldLabel, fieldValue, isRequired, false, true, 0,
                isCheckEnable, groupLayoutId);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        return editText;
    }

    public ExtendedEditText createEditText(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isParagraph, boolean isNumeric, boolean isCheckEnable, 
                Integer groupLayoutId) {
        // Overload with no length limit, because a count of 0 skips the filter.
        return createEditText(fieldLabel, fieldValue, isRequired, isParagraph, isNumeric, 0, isCheckEnable, 
                groupLayoutId);
    }

    public ExtendedEditText createEditText(String fieldLabel, String fieldValue,
            boolean isRequired, boolean isParagraph, boolean isNumeric, int count, boolean isCheckEnable, 
                Integer groupLayoutId) {

        // Creating field Info
        FieldViewInfo fieldViewInfo = new FieldViewInfo(VIEW_ID++, VIEW_ID++,
                fieldLabel);
        fieldViewInfo.setRequired(isRequired);

        // Creating TextViews
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        // findViewById searches the root's descendants. If groupLayoutId matches no view there,
        // the cast yields null and addView throws a NullPointerException.
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);

        ExtendedEditText editText = new ExtendedEditText(mActivity);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setFocusable(true);
        editText.setSingleLine(!isParagraph);
        editText.setHorizontalScrollBarEnabled(!isParagraph);
        editText.setHint("Type Here ");
        // fieldValue pre-fills the field, while the hint shows only when the text is empty.
        editText.setText(fieldValue);
        editText.setId(fieldViewInfo.getViewId());
        // The header and the edit text hold the same FieldViewInfo object, so either view leads
        // back to the same field record.
        editText.setTag(fieldViewInfo);
        // A single LengthFilter replaces any existing filters. For example, count 10 stops typing
        // or pasting beyond ten characters.
        if (count > 0) {
            InputFilter[] filter = new InputFilter[1];
            filter[0] = new InputFilter.LengthFilter(count);
            editText.setFilters(filter);
        }

        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(editText, mLayoutParams);
        else
            mDynamicLayout.addView(editText, mLayoutParams);

        return editText;
    }

    public RadioGroup createRadioButton(String fieldLabel, List<String> values, int defaultSelection,
            boolean isRequired, Integer groupLayoutId) {

        // generating ViewIds
        int headerId = VIEW_ID++;
        List<Integer> viewIds = new ArrayList<Integer>();
        for (int i = 0; i < values.size(); i++)
            viewIds.add(VIEW_ID++);
        int groupId = VIEW_ID++;

        GroupFieldViewInfo fieldViewInfo = new GroupFieldViewInfo(headerId, viewIds, groupId, fieldLabel);
        fieldViewInfo.setRequired(isRequired);
        fieldViewInfo.setSelection(defaultSelection);

        // creating header
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else 
            mDynamicLayout.addView(textView, mLayoutParams);
        
        RadioGroup radioGroup = new RadioGroup(mActivity);
        radioGroup.setTag(fieldViewInfo);
        radioGroup.setId(fieldViewInfo.getGroupId());
        // The group is attached before its buttons, so the buttons' ids and tags are in place
        // before the user can interact.
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(radioGroup, mLayoutParams);
        else
            mDynamicLayout.addView(radioGroup, mLayoutParams);

        for (int i = 0; i < values.size(); i++) {
            RadioButton radioButtonView = new RadioButton(mActivity);
            radioButtonView.setText(values.get(i).toString());
            radioButtonView.setId(fieldViewInfo.getViewIds().get(i));
            // Every button carries the group's record rather than a record of its own, so a check
            // handler reaches the shared selection state from any button.
            radioButtonView.setTag(fieldViewInfo);
            // Only the button at defaultSelection starts checked. An index outside 0 to size minus
            // one, such as -1, leaves every button unchecked.
            if (i == defaultSelection)
                radioButtonView.setChecked(true);
            radioGroup.addView(radioButtonView, mLayoutParams);
        }

        return radioGroup;
    }

    public Spinner createDropDown(String fieldLabel, List<String> levels, int defaultSelection,
            boolean isRequired, Integer groupLayoutId) {

        // The drop-down takes two ids, one for the header and one for the spinner, through the
        // two-id GroupFieldViewInfo constructor.
        GroupFieldViewInfo fieldViewInfo = new GroupFieldViewInfo(VIEW_ID++, VIEW_ID++, fieldLabel);
        fieldViewInfo.setRequired(isRequired);
        fieldViewInfo.setSelection(defaultSelection);

        // creating header
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);
        
        Spinner spinner = new Spinner(mActivity);
        // The adapter shows the levels strings in list order, so a selection index maps straight
        // to an index in levels.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, levels);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setId(fieldViewInfo.getViewId());
        spinner.setSelection(defaultSelection);
        spinner.setTag(fieldViewInfo);

        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(spinner, mLayoutParams);
        else
            mDynamicLayout.addView(spinner, mLayoutParams);

        return spinner;
    }

    public TextView createCheckBox(String fieldLabel, List<String> filterLevels,
            CompoundButton.OnCheckedChangeListener changeCheckListener, List<String> advanceListValues,
            boolean isRequired, Integer groupLayoutId) {

        // generating ViewIds
        int headerId = VIEW_ID++;
        List<Integer> viewIds = new ArrayList<Integer>();
        for (int i = 0; i < filterLevels.size(); i++)
            viewIds.add(VIEW_ID++);
        int groupId = VIEW_ID++;

        GroupFieldViewInfo fieldViewInfo = new GroupFieldViewInfo(headerId, viewIds, groupId, fieldLabel);
        fieldViewInfo.setRequired(isRequired);

        // creating header
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);

        for (int i = 0; i < filterLevels.size(); i++) {
            String chkText = filterLevels.get(i).toString();

            // Each check box gets its own record that shares the header id, the full id list, the
            // group id and the label, plus its own position. A listener can then tell which box
            // changed from its tag alone.
            GroupFieldViewInfo fieldItemViewInfo = new GroupFieldViewInfo(fieldViewInfo.getHeaderId(),
                    viewIds, fieldViewInfo.getGroupId(), fieldLabel);
            fieldItemViewInfo.setGroupPosition(i);

            CheckBox ch = new CheckBox(mActivity);
            ch.setText(chkText);

            // Pre-checking matches by position and ignores surrounding spaces. With filterLevels
            // ["A","B"] and advanceListValues [null," B "], only "B" starts checked. A shorter or
            // null list simply leaves the remaining boxes unchecked.
            if (advanceListValues != null && i < advanceListValues.size()) {
                String setValue = advanceListValues.get(i);
                if (setValue != null && chkText.trim().equals(setValue.trim()))
                    ch.setChecked(true);
            }

            // Registering Field values
            ch.setId(fieldItemViewInfo.getViewIds().get(i));
            ch.setTag(fieldItemViewInfo);
            // One listener instance is shared by all the boxes, and it is set after setChecked.
            // Pre-checking therefore does not fire it.
            if (changeCheckListener != null)
                ch.setOnCheckedChangeListener(changeCheckListener);

            // Adding CheckBox to Layout
            if (groupLayoutId != null)
                ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(ch, mLayoutParams);
            else
                mDynamicLayout.addView(ch, mLayoutParams);
        }

        // Returns the header rather than the boxes. Callers reach the boxes through the ids stored
        // in the header's tag.
        return textView;
    }

    public List<ImageButton> createImageButtonTakePic(DFields field, boolean isAddMore, boolean isDelete,
            Integer groupLayoutId) {

        int count = 0;
        boolean isRequired = false;
        String fieldLabel = "";
        String groupNo = "";
        if (field.getSettings() != null) {
            // The configured count sets how many camera buttons are made, and a required value
            // above zero marks the field required. The group number is copied into every record
            // built below.
            count = NumberUtils.parseInt(field.getSettings().getCount());
            if (NumberUtils.parseInt(field.getSettings().getRequired()) > 0)
                isRequired = true;
            else
                isRequired = false;
            groupNo = field.getSettings().getGroupno();
        }
        // A missing or zero count still yields one button.
        if (count == 0)
            count = 1;
        // The label is read only when settings are present. A field without settings keeps an
        // empty label.
        if (field.getSettings() != null)
            fieldLabel = field.getSettings().getEn().getLabel();

        // Creating field Info
        FieldViewInfo fieldViewInfo = new FieldViewInfo(VIEW_ID++, VIEW_ID++, fieldLabel);
        fieldViewInfo.setRequired(isRequired);
        fieldViewInfo.setAddMore(isAddMore);
        fieldViewInfo.setDelete(isDelete);
        fieldViewInfo.setCount(count);
        fieldViewInfo.setField(field);
        fieldViewInfo.setGroupNo(groupNo);

        int linearLayoutId = VIEW_ID++;
        int addMoreId = VIEW_ID++;
        int deleteId = VIEW_ID++;
        int separatorId = VIEW_ID++;

        fieldViewInfo.setLinearLayoutId(linearLayoutId);
        fieldViewInfo.setAddMoreId(addMoreId);
        fieldViewInfo.setDeleteId(deleteId);
        fieldViewInfo.setSeparatorId(separatorId);

        // Inflating with a null parent ignores the XML root's layout parameters. The layout's size
        // comes from mLayoutParams when it is added at the end.
        LinearLayout imageButtonLayout = (LinearLayout) mLayoutInflater.inflate(
                R.layout.item_imagebutton, null);
        imageButtonLayout.setId(linearLayoutId);

        // Each child view found by its resource id gets a fresh generated id. Repeated calls
        // inflate separate copies of the same layout, and the fresh ids let later code tell those
        // copies apart.
        ImageView addMore = (ImageView) imageButtonLayout.findViewById(R.id.addMore);
        addMore.setId(addMoreId);
        ImageView delete = (ImageView) imageButtonLayout.findViewById(R.id.delete);
        delete.setId(deleteId);
        TextView separator = (TextView) imageButtonLayout.findViewById(R.id.imageSeparator);
        separator.setId(separatorId);
        TextView header = (TextView) imageButtonLayout.findViewById(R.id.imageHeader);
        header.setId(fieldViewInfo.getHeaderId());
        // The label gains the required star here by hand, because this header comes from the
        // inflated layout and not from createHeader.
        if (isRequired)
            fieldLabel = fieldLabel + CONSTANT_STAR;
        header.setText(fieldLabel);
        if (count == 0)
            count = 1;
        List<ImageButton> imagebuttonsViewList = new ArrayList<ImageButton>();
        LinearLayout imagebuttons = (LinearLayout) imageButtonLayout
                .findViewById(R.id.imageButtons);
        imagebuttons.setId(VIEW_ID++);
        for (int index = 0; index < count; index++) {
            // Each button gets its own record that copies the parent's settings and the shared
            // control ids, but has its own view id. A tap can then be traced to the exact button
            // and its field.
            FieldViewInfo newFieldViewInfo = new FieldViewInfo();
            newFieldViewInfo.setViewId(VIEW_ID++);
            newFieldViewInfo.setHeaderId(fieldViewInfo.getHeaderId());
            newFieldViewInfo.setFieldLabel(fieldViewInfo.getFieldLabel());
            newFieldViewInfo.setRequired(isRequired);
            newFieldViewInfo.setAddMore(isAddMore);
            newFieldViewInfo.setDelete(isDelete);
            newFieldViewInfo.setLinearLayoutId(linearLayoutId);
            newFieldViewInfo.setAddMoreId(addMoreId);
            newFieldViewInfo.setDeleteId(deleteId);
            newFieldViewInfo.setCount(count);
            newFieldViewInfo.setField(field);
            newFieldViewInfo.setGroupNo(groupNo);
            newFieldViewInfo.setSeparatorId(separatorId);

            ImageButton imagebutton = new ImageButton(mActivity);
            imagebutton.setImageResource(R.drawable.cam_icon_new);
            imagebutton.setId(newFieldViewInfo.getViewId());
            imagebutton.setTag(newFieldViewInfo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imagebutton.setLayoutParams(params);
            imagebuttons.addView(imagebutton);

            // Adding to updated list.
            imagebuttonsViewList.add(imagebutton);

            // adding fieldInfo
            fieldViewInfo.addFieldInfoCount(newFieldViewInfo);
        }
        // This second pass runs after every record has been added, so each button receives the
        // parent's complete collection, including entries for buttons made after it.
        for (ImageButton button : imagebuttonsViewList) {
            FieldViewInfo viewInfo = (FieldViewInfo) button.getTag();
            viewInfo.setFieldInfoCount(fieldViewInfo.getFieldInfoCount());
            button.setTag(viewInfo);
        }

        // Registering
        header.setTag(fieldViewInfo);
        addMore.setTag(fieldViewInfo);
        delete.setTag(fieldViewInfo);

        // Visibility
        if (isAddMore) {
            addMore.setVisibility(View.VISIBLE);
        } else {
            addMore.setVisibility(View.GONE);
        }

        if (isDelete) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(imageButtonLayout,
                    mLayoutParams);
        else 
            mDynamicLayout.addView(imageButtonLayout, mLayoutParams);
        // Returns the buttons in creation order, which is also their order on screen.
        return imagebuttonsViewList;
    }

    public DatePicker createDatePicker(String fieldLabel, String fieldValue, boolean isRequired,
            Integer groupLayoutId) {

        FieldViewInfo fieldViewInfo = new FieldViewInfo(VIEW_ID++, VIEW_ID++, fieldLabel);
        fieldViewInfo.setRequired(isRequired);
        // Creating TextViews
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);
        
        DatePicker datePicker = new DatePicker(mActivity);
        // The picker always starts on today's date.
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Calendar months and DatePicker months are both zero-based
        datePicker.updateDate(year, month, date);

        datePicker.setId(fieldViewInfo.getViewId());
        datePicker.setTag(fieldViewInfo);

        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(datePicker, mLayoutParams);
        else
            mDynamicLayout.addView(datePicker, mLayoutParams);

        return datePicker;
    }

    public TimePicker createTimePicker(String fieldLabel, String fieldValue, boolean isRequired, 
            Integer groupLayoutId) {

        FieldViewInfo fieldViewInfo = new FieldViewInfo(VIEW_ID++, VIEW_ID++, fieldLabel);
        fieldViewInfo.setRequired(isRequired);
        // Creating TextViews
        TextView textView = createHeader(fieldLabel, isRequired, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);
        
        TimePicker timePicker = new TimePicker(mActivity);
        Calendar c = Calendar.getInstance();
        // The picker starts at the current hour and minute. HOUR_OF_DAY runs 0 to 23, and the
        // 12-hour display set below shows it with AM or PM.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        timePicker.setIs24HourView(false);

        timePicker.setId(fieldViewInfo.getViewId());
        timePicker.setTag(fieldViewInfo);

        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(timePicker, mLayoutParams);
        else
            mDynamicLayout.addView(timePicker, mLayoutParams);

        return timePicker;

    }

    /**
     * Adds a header with no required star, then a second TextView that shows fieldValue.
     */
    public TextView hyperlink(String fieldLabel, String fieldValue, Integer groupLayoutId) {

        FieldViewInfo fieldViewInfo = new FieldViewInfo(VIEW_ID++, VIEW_ID++, fieldLabel);

        TextView textView = createHeader(fieldLabel, false, fieldViewInfo);
        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);
        
        // The variable is reused for the value view, so the method returns the value view, not the
        // header.
        textView = new TextView(mActivity);
        textView.setText(fieldValue);

        textView.setId(fieldViewInfo.getViewId());
        textView.setTag(fieldViewInfo);

        if (groupLayoutId != null)
            ((LinearLayout) mDynamicLayout.findViewById(groupLayoutId)).addView(textView, mLayoutParams);
        else
            mDynamicLayout.addView(textView, mLayoutParams);

        return textView;
    }

    /**
     * Shared by most builders: it writes the label, adding the star when required, takes the
     * record's header id, and tags the header with the same record the input view carries.
     */
    public TextView createHeader(String fieldLabel, boolean isRequired, FieldViewInfo fieldViewInfo) {
        TextView textView = new TextView(mActivity);
        textView.setText(isRequired ? fieldLabel + CONSTANT_STAR : fieldLabel);
        textView.setId(fieldViewInfo.getHeaderId());
        textView.setTag(fieldViewInfo);
        return textView;
    }
    
    /**
     * Makes a vertical container that fills the root's width, adds it to the root at once, and
     * gives it a fresh counter id. Passing that id to the other builders as groupLayoutId places
     * their views inside it.
     */
    public LinearLayout createGroupLinearLayout(String groupNo) {
        LinearLayout parentLayout = new LinearLayout(mActivity);
        parentLayout.setId(VIEW_ID++);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(params);
        // The tag holds the group number as a plain String, unlike field views, which carry info
        // records.
        parentLayout.setTag(groupNo);

        // It is added with its own params rather than mLayoutParams, so it keeps full width and
        // content height.
        mDynamicLayout.addView(parentLayout);
        return parentLayout;

    }
}
