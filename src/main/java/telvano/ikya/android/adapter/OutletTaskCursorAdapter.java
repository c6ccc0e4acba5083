/*
 * Renders each row of a task cursor as a list item: summary, due date and draft mark in the
 * heading, then description and latest update text, a background colour chosen from display
 * sequence and status, a colour strip, Done, Reject and Reschedule buttons, and an optional
 * checkbox. newView looks up the column indexes once per inflated view and keeps them in a tagged
 * holder, and bindView reads them back. Each button carries the row's _id as its tag, and its
 * listener loads the Task through the application model and opens showDialog, which builds a
 * Taskupdate, sends it and hands the changed task to reschedule. setAppModel must be called before
 * any row is bound or button clicked, because mAppModel and mUserId are assigned only there.
 * Checked order-fulfillment rows are collected in a map from task type id to outlet id.
 */
package telvano.ikya.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.task_tab.OutletTasksActivity;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.Taskupdate;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class OutletTaskCursorAdapter extends CursorAdapter {

    private final String TAG = this.getClass().getSimpleName();

    private LayoutInflater mLayoutInflater;
    private ApplicationModel mAppModel;
    /**
     * Subreason spinner of the dialog most recently opened by showDialog; the reason listener and
     * that dialog's submit handler both read it.
     */
    private Spinner mSubreasons;
    /**
     * When true, bindView shows each row's checkbox; otherwise it hides it.
     */
    public boolean mMultipleSelection = false;
    /**
     * Checked order-fulfillment rows, keyed by task type id with the outlet id as value, so rows
     * sharing a task type id share one entry; LinkedHashMap keeps insertion order.
     */
    public LinkedHashMap<String, String> mMultipleOrderFulfillmentHashmap;
    /**
     * Forced checkbox mode: 1 checks every bound checkbox, 2 unchecks them, and 0 leaves the state
     * restored from the map; the checkbox listener drops mode 2 to 0 on a qualifying check and
     * mode 1 to 0 on a removal.
     */
    private int mModeEnaalbed = 0;

    /**
     * Taken from the user info model in setAppModel and written as both the assignee id and the
     * updater id of every task update.
     */
    private String mUserId;

    /**
     * Per-row cache of child views and cursor column indexes, stored as the row view's tag.
     */
    protected static class ViewHolder {
        public LinearLayout mItemLayout;
        public RelativeLayout mTaskActions;
        public ImageButton mTaskupdateButton;
        public ImageButton mDoneButton;
        public ImageButton mRejectButton;
        public TextView mHeading;
        public TextView mRectangle;
        public TextView mTaskLine1;
        public TextView mTaskLine2;
        public TextView mTaskLine3;
        public ImageView mLocation;
        public ImageButton mRescheduleButton;
        public CheckBox mCheckBox;

        /**
         * Results of getColumnIndex, which is -1 when the column is absent; they are computed
         * against the cursor present at inflation and reused for every later row bound to the
         * view.
         */
        public int mOutletIdIndex;
        public int mOutletNameIndex;
        public int mOutletAddressIndex;
        public int mOutletPhoneNumberIndex;
        public int mDisplaySequenceIndex;
        public int mSummaryIndex;
        public int mDescriptionIndex;
        public int mDuedateIndex;
        public int mStatusIdIndex;
        public int mActivityFormFieldIdIndex;
        public int mDraftIndex;
        public int mTaskAssigneeId;
        public int mActivityFormTypeIndex;
        public int mTaskTypeIndex;
        public int mTaskTypeIdIndex;
    }

    protected static class ItemHolder {
        public LinearLayout mItemLayout;
        public RelativeLayout mTaskActions;
        public ImageButton mTaskupdateButton;
        public ImageButton mDoneButton;
        public ImageButton mRejectButton;
        public TextView mHeading;
        public TextView mRectangle;
        public TextView mTaskLine1;
        public TextView mTaskLine2;
        public TextView mTaskLine3;
        public ImageButton mRescheduleButton;
    }

    /**
     * Only the inflater, selection flag, empty map and mode are set here; mAppModel stays null
     * until setAppModel.
     */
    public OutletTaskCursorAdapter(Context context, Cursor c, boolean multipleselection , int modeEnabled, int flags) {
        super(context, c, flags);

        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMultipleSelection = multipleselection;
        mMultipleOrderFulfillmentHashmap = new LinkedHashMap<String, String>();
        mModeEnaalbed = modeEnabled;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the layout_* attributes on task_item's root are not
        // applied against the list.
        final View convertView = this.mLayoutInflater.inflate(R.layout.task_item, null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.taskItemLayout);
        viewHolder.mHeading = (TextView) convertView.findViewById(R.id.taskHeading);
        viewHolder.mTaskLine1 = (TextView) convertView.findViewById(R.id.taskLine1);
        viewHolder.mTaskLine2 = (TextView) convertView.findViewById(R.id.taskLine2);
        viewHolder.mTaskLine3 = (TextView) convertView.findViewById(R.id.taskLine3);
        viewHolder.mRectangle = (TextView) convertView.findViewById(R.id.tvrectangle);
        viewHolder.mTaskActions = (RelativeLayout) convertView.findViewById(R.id.taskActions);
        viewHolder.mDoneButton = (ImageButton) convertView.findViewById(R.id.taskAccept);
        viewHolder.mRejectButton = (ImageButton) convertView.findViewById(R.id.taskReject);
        viewHolder.mLocation = (ImageView) convertView.findViewById(R.id.mapThumbnail);
        viewHolder.mRescheduleButton = (ImageButton) convertView.findViewById(R.id.taskReschedule);
        viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox_fulfill);

        // Resolved once per inflated view, so rebinding a recycled view costs no name lookups.
        viewHolder.mOutletIdIndex = cursor.getColumnIndex("outlet_id");
        viewHolder.mOutletNameIndex = cursor.getColumnIndex("outlet_name");
        viewHolder.mOutletAddressIndex = cursor.getColumnIndex("outlet_address");
        viewHolder.mOutletPhoneNumberIndex = cursor.getColumnIndex("phone_number");
        viewHolder.mDisplaySequenceIndex = cursor.getColumnIndex("display_sequence");
        viewHolder.mSummaryIndex = cursor.getColumnIndex("summary");
        viewHolder.mDescriptionIndex = cursor.getColumnIndex("description");
        viewHolder.mDuedateIndex = cursor.getColumnIndex("duedate");
        viewHolder.mStatusIdIndex = cursor.getColumnIndex("status_id");
        viewHolder.mActivityFormFieldIdIndex = cursor.getColumnIndex("activityformfield_id");
        viewHolder.mDraftIndex = cursor.getColumnIndex("draft");
        viewHolder.mTaskAssigneeId = cursor.getColumnIndex("taskassignee_id");
        viewHolder.mActivityFormTypeIndex = cursor.getColumnIndex("activityformtype");
        viewHolder.mTaskTypeIndex = cursor.getColumnIndex("tasktype");
        viewHolder.mTaskTypeIdIndex = cursor.getColumnIndex("tasktype_id");

        convertView.setTag(viewHolder);
        return convertView;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the holder stored by newView; the view must have come from this adapter's newView.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        String summary = cursor.getString(viewHolder.mSummaryIndex);
        final String duedate = DateTimeUtil.changeDateFormat(cursor.getString(viewHolder.mDuedateIndex),"dd MMM yyyy","yyyy-MM-dd");
        String tasktype = cursor.getString(viewHolder.mTaskTypeIndex);
        final String outletId = cursor.getString(viewHolder.mOutletIdIndex);
        final String taskTypeId = cursor.getString(viewHolder.mTaskTypeIdIndex);

        String draftText = "";
        final String draft = cursor.getString(viewHolder.mDraftIndex);
        // Only a draft value of exactly "1" appends " - Draft"; null or any other value adds
        // nothing.
        if(draft != null && draft.equals("1")){
            draftText = " - Draft";
        }
        viewHolder.mHeading.setVisibility(View.VISIBLE);
        // Built as HTML so markup in the summary is rendered; a summary "Restock" with draft "1"
        // shows as "Restock [<due date>] - Draft".
        viewHolder.mHeading.setText(Html.fromHtml(summary + " [" + duedate + "]" + draftText));

        String description = cursor.getString(viewHolder.mDescriptionIndex);
        viewHolder.mTaskLine1.setText(Html.fromHtml(description));
        String taskAssigneeId = cursor.getString(viewHolder.mTaskAssigneeId);
        // The third line shows the update description that the tasks model returns for this row's
        // task assignee id.
        viewHolder.mTaskLine3.setText(Html.fromHtml(this.mAppModel.getTasksModel().getTaskUpdateDescription(taskAssigneeId)));

        // The checkbox is tagged with the row's cursor position.
        viewHolder.mCheckBox.setTag(Integer.valueOf(cursor.getPosition()));

        int bgcolor = Color.WHITE;
        /* Setting background color */

        /* Display sequence 3 is yellow, otherwise the color follows the status */
        final String statusId = cursor.getString(viewHolder.mStatusIdIndex);
        // Display sequence 3 takes precedence over status; otherwise status "6" gives light grey,
        // "3" light red and "2" green, and any other status stays white.
        if(NumberUtils.parseInt(cursor.getString(viewHolder.mDisplaySequenceIndex)) == 3){
            bgcolor = Color.YELLOW;
        }else if(statusId.equals("6")){
            bgcolor = context.getResources().getColor(R.color.grey_light);
        }else if(statusId.equals("3")){
            bgcolor = mContext.getResources().getColor(R.color.light_red);
        }else if(statusId.equals("2")){
            bgcolor = Color.GREEN;
        }

        String activityFormFieldId = cursor.getString(viewHolder.mActivityFormFieldIdIndex);
        String activityformtype = cursor.getString(viewHolder.mActivityFormTypeIndex);
        final String taskTyp = cursor.getString(viewHolder.mTaskTypeIndex);
        // Done is hidden when the row has a form field id other than "0" or form type
        // "outletform"; a field id of "0" or null, together with any other form type, shows it.
        if (((activityFormFieldId != null && !activityFormFieldId.equals("0")) 
                || (activityformtype != null && activityformtype.equals("outletform")))){
            viewHolder.mDoneButton.setVisibility(View.GONE);
        }else{
            viewHolder.mDoneButton.setVisibility(View.VISIBLE);
        }

        // The old listener is removed before the checkbox is restored from the map, so a recycled
        // view does not fire the previous row's listener and change the map for the wrong row.
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        viewHolder.mCheckBox.setChecked(mMultipleOrderFulfillmentHashmap.containsKey(taskTypeId));

        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Only checking an unfinished order-fulfillment row (task type "orderfulfillment",
                // status not "2") adds it. Every other change, whether an uncheck or a check on a
                // row that does not qualify, removes the key if present and calls uncheckHeader,
                // which requires mContext to be an OutletTasksActivity.
                if(isChecked && taskTyp.equalsIgnoreCase("orderfulfillment") && !statusId.equalsIgnoreCase("2"))
                {
                    
                    // A qualifying manual check ends the force-uncheck mode, so later binds stop
                    // clearing checkboxes.
                    if(mModeEnaalbed == 2){
                        mModeEnaalbed = 0;
                    }
                    mMultipleOrderFulfillmentHashmap.put(taskTypeId, outletId);
                }
                else
                    if (mMultipleOrderFulfillmentHashmap.containsKey(taskTypeId)) {
                        
                        // A removal ends the force-check mode, so later binds stop checking every
                        // box.
                        if(mModeEnaalbed == 1){
                            mModeEnaalbed = 0;
                        }
                        
                        Boolean checkNode = true;
                        mMultipleOrderFulfillmentHashmap.remove(taskTypeId);
                        ((OutletTasksActivity)mContext).uncheckHeader(isChecked,checkNode);
                    }

            }

        });
        
        if(mMultipleSelection){
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }
        
        // Applied after the listener is attached, so a forced change runs through the listener and
        // updates the map and the mode just as a tap would.
        if(mModeEnaalbed == 1){
            viewHolder.mCheckBox.setChecked(true);
        }else if(mModeEnaalbed == 2){
            viewHolder.mCheckBox.setChecked(false);
        }

        view.setBackgroundColor(bgcolor);

        // The colour column goes to Color.parseColor, which throws IllegalArgumentException for a
        // string it does not recognise; its index is looked up on every bind rather than cached.
        final String color = cursor.getString(cursor.getColumnIndex("color"));
        final String _id = cursor.getString(cursor.getColumnIndex("_id"));
        // The _id tag is the only link from a button back to its row; the click listeners read it
        // to load the Task.
        viewHolder.mDoneButton.setTag(_id);
        viewHolder.mDoneButton.setOnClickListener(this.mDoneButtonClickListener);
        viewHolder.mRejectButton.setTag(_id);
        viewHolder.mRejectButton.setOnClickListener(this.mRejectButtonClickListener);
        viewHolder.mRescheduleButton.setTag(_id);
        viewHolder.mRescheduleButton.setOnClickListener(this.mRescheduleButtonClickListener);
        viewHolder.mRectangle.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * tasks item mDoneButton click listener.
     */

    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String _id = (String) v.getTag();
            // Done opens the dialog with status "2" titled Completed; with status "2" no reasons
            // are set up and the date and time fields stay hidden.
            final Task task = OutletTaskCursorAdapter.this.mAppModel.getTasksModel().getTaskInfo(_id);
            OutletTaskCursorAdapter.this.showDialog(task,"2","Completed",false);

        }

    };

    /**
     * tasks item mRejectButton click listener.
     */

    private View.OnClickListener mRejectButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String _id = (String) v.getTag();

            final Task task = OutletTaskCursorAdapter.this.mAppModel.getTasksModel().getTaskInfo(_id);
            OutletTaskCursorAdapter.this.mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);
            // Status "3" is the one non-reschedule case in showDialog that fills the reasons
            // spinner.
            showDialog(task,"3","Rejected",false);

        }
    };

    /**
     * tasks item mRescheduleButton click listener.
     */

    private View.OnClickListener mRescheduleButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String _id = (String) v.getTag();
            final Task task = OutletTaskCursorAdapter.this.mAppModel.getTasksModel().getTaskInfo(_id);
            OutletTaskCursorAdapter.this.mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);
            // Rescheduling keeps the task's current status id and opens the dialog with reschedule
            // reasons and date and time pickers preset to the current due date.
            showDialog(task,task.getStatus_id(),"Reschedule" , true);
        }
    };


    // Dialog box to submit a task update.
    private void showDialog(final Task task,String statusId,String status, boolean reschedule) {
        final Dialog dialogbox = new Dialog(this.mContext);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogbox.setCancelable(true);
        dialogbox.setContentView(R.layout.dialog_taskupdate);
        dialogbox.setTitle(null);


        // The submit handler later reads the task back from the active visit data rather than from
        // the parameter.
        OutletTaskCursorAdapter.this.mAppModel.getVisitsModel().getActiveVisitData().setSelectedTask(task);

        final EditText taskUpdateEditText = (EditText) dialogbox.findViewById(R.id.taskUpdate);
        TextView title = (TextView) dialogbox.findViewById(R.id.taskUpdateTitle);
        LinearLayout dateTimeLayout = (LinearLayout) dialogbox.findViewById(R.id.taskDateTimeLayout);
        DatePicker datePicker = (DatePicker) dialogbox.findViewById(R.id.taskDatePicker);
        TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.taskTimePicker);
        Spinner reasons = (Spinner) dialogbox.findViewById(R.id.taskUpdateReasons);
        // Subreasons get a spinner of their own right below the reasons, shown while the picked
        // reason has any, so the reasons stay there to pick another.
        mSubreasons = (Spinner) dialogbox.findViewById(R.id.taskUpdateSubreasons);
        Button submitButton = (Button) dialogbox.findViewById(R.id.taskUpdateSubmit);

        // Reschedule fills the reasons with the reschedule list and shows the pickers; status "3"
        // fills the non-reschedule list; any other status leaves the reasons spinner as the layout
        // defines it.
        if (reschedule) {
            setupReasons(reasons, reschedule);
            dateTimeLayout.setVisibility(View.VISIBLE);
            setDatePickerVal(datePicker, timePicker, task.getDuedate());
        } else {
            if (statusId.equals("3")) {
                setupReasons(reasons);
            }
            dateTimeLayout.setVisibility(View.GONE);
        }


        title.setText(status);
        // Prefilled once when the dialog opens: today's date as for-date, created and modified,
        // the task assignee id as both task id and assignee id, and the task's due date as the
        // starting due date.
        final Taskupdate taskUpdate = new Taskupdate();
        final String name = OutletTaskCursorAdapter.this.mAppModel.getGetUserInfoModel().getUserName();
        taskUpdate.setAssignedtouser(name);
        taskUpdate.setUpdatedbyuser(name);
        taskUpdate.setAssignedtouser_id(mUserId);
        taskUpdate.setUpdatedbyuser_id(mUserId);
        // A null status id leaves the Taskupdate's own default status.
        if (statusId != null) {
            taskUpdate.setStatus_id(statusId);
        }
        taskUpdate.setFordate(DateTimeUtil.getTodaysDate());
        taskUpdate.setCreated(DateTimeUtil.getTodaysDate());
        taskUpdate.setModified(DateTimeUtil.getTodaysDate());
        taskUpdate.setDuedate(task.getDuedate());

        taskUpdate.setTask_id(task.getTaskassignee_id());
        taskUpdate.setTaskassignee_id(task.getTaskassignee_id());
        taskUpdate.setHaspictures(task.getHaspictures());
        taskUpdate.setOutlet_id(task.getOutlet_id());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = "";
                String rescheduledDesc = "";
                String str = taskUpdateEditText.getText().toString();
                // A reschedule is accepted only when the chosen moment is not before now and lies
                // from midnight of the due day up to midnight of the next day. For a task due on
                // day D, 18:30 on D passes and 00:01 on D+1 is refused. Seconds and milliseconds
                // of chosenDate keep the values of the current time.
                if (reschedule) {
                    Calendar currDate = Calendar.getInstance();
                    Calendar chosenDate = Calendar.getInstance();
                    chosenDate.set(Calendar.YEAR, datePicker.getYear());
                    chosenDate.set(Calendar.MONTH, datePicker.getMonth());
                    chosenDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    chosenDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    chosenDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                    if (currDate.compareTo(chosenDate) > 0) {
                        Toast.makeText(mContext, "Due date cannot be less than current date", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Calendar dueDateCalendar;

                    // Parsed with pattern yyyy-MM-dd HH:mm:ss and then cut back to midnight of the
                    // due day.
                    dueDateCalendar = getDate(taskUpdate.getDuedate());
                    dueDateCalendar.set(Calendar.HOUR_OF_DAY, 00);
                    dueDateCalendar.set(Calendar.MINUTE, 00);
                    dueDateCalendar.set(Calendar.SECOND, 00);
                    dueDateCalendar.set(Calendar.MILLISECOND, 00);

                    Calendar dueDatePlus1Calendar = getDate(taskUpdate.getDuedate());
                    /* Add one day to due date */
                    dueDatePlus1Calendar.add(Calendar.DAY_OF_MONTH, 1);
                    dueDatePlus1Calendar.set(Calendar.HOUR_OF_DAY, 00);
                    dueDatePlus1Calendar.set(Calendar.MINUTE, 00);
                    dueDatePlus1Calendar.set(Calendar.SECOND, 00);
                    dueDatePlus1Calendar.set(Calendar.MILLISECOND, 00);

                    if ((chosenDate.compareTo(dueDatePlus1Calendar) > 0)
                            || (chosenDate.compareTo(dueDateCalendar) < 0)) {
                        Toast.makeText(mContext, "Due date can be set for same day only", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String formatedDate = DateTimeUtil.getDateStr(chosenDate,
                            "yyyy-MM-dd HH:mm:ss");
                    // The note records the old and the new due date, and the new one is then
                    // written into the update.
                    rescheduledDesc = " [rescheduled from " + taskUpdate.getDuedate() + " to " + formatedDate + "]";
                    taskUpdate.setDuedate(formatedDate);
                }

                // The typed text comes first, followed by the chosen reason (and subreason) and
                // any reschedule note. The description is then set to this combined string.
                if (str != null && str.length() > 0) {
                    taskUpdate.setDescription(str);
                    des = des + str;
                }
                // The subreason is appended only while its spinner is visible; text "Closed",
                // reason "Shop shut" and subreason "Holiday" give "Closed [reason: Shop shut -
                // Holiday]".
                if (reasons.getSelectedItem() != null) {
                    des = des + " [reason: " + reasons.getSelectedItem()
                            + (mSubreasons.getVisibility() == View.VISIBLE ? " - " + mSubreasons.getSelectedItem() : "") + "]";
                }
                des = des + rescheduledDesc;
                taskUpdate.setDescription(des);
                // The update is sent before the local task is changed.
                OutletTaskCursorAdapter.this.mAppModel.getTasksModel().sendData(taskUpdate);

                final Task task = OutletTaskCursorAdapter.this.mAppModel.getVisitsModel().getActiveVisitData()
                        .getSelectedTask();
                // The update is appended to the task's update list, and its status and due date
                // are copied onto the task before it goes to reschedule.
                List<Taskupdate> taskupdateNew = task.getTaskupdate();
                if (taskupdateNew == null) {
                    taskupdateNew = new ArrayList<Taskupdate>();
                }
                taskupdateNew.add(taskUpdate);
                task.setStatus_id(taskUpdate.getStatus_id());
                task.setDuedate(taskUpdate.getDuedate());

                // The dialog is dismissed before reschedule is called, so it closes whatever that
                // call does.
                dialogbox.dismiss();

                OutletTaskCursorAdapter.this.mAppModel.getTasksModel().reschedule(task);

            }
        });
        dialogbox.show();
    }

    /**
     * Presets the pickers from a yyyy-MM-dd HH:mm:ss string; Calendar months are zero-based, as
     * DatePicker expects. If parsing fails, the pickers keep their existing values.
     */
    private void setDatePickerVal(DatePicker datePicker, TimePicker timePicker, String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            java.util.Date date2 = simpleDateFormat.parse(date);
            Calendar duedateCalendar = Calendar.getInstance();
            duedateCalendar.setTime(date2);

            if (datePicker != null) {
                datePicker.updateDate(duedateCalendar.get(Calendar.YEAR), duedateCalendar.get(Calendar.MONTH),
                        duedateCalendar.get(Calendar.DAY_OF_MONTH));
            }

            if (timePicker != null) {
                timePicker.setCurrentHour(duedateCalendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(duedateCalendar.get(Calendar.MINUTE));
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the parsed calendar, or null when the string does not match yyyy-MM-dd HH:mm:ss.
     */
    private Calendar getDate(String date) {
        Calendar duedateCalendar = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            java.util.Date date2 = simpleDateFormat.parse(date);
            duedateCalendar = Calendar.getInstance();
            duedateCalendar.setTime(date2);

            return duedateCalendar;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return duedateCalendar;
    }

    public ApplicationModel getAppModel() {
        return this.mAppModel;
    }

    /**
     * Must run before rows are bound or dialogs shown, since binding, the button listeners and the
     * spinners all use mAppModel, and the user id is cached here.
     */
    public void setAppModel(ApplicationModel appModel) {
        this.mAppModel = appModel;
        mUserId = appModel.getGetUserInfoModel().getUserId();
    }

    /**
     * Each reason selection reloads the subreasons of the current dialog for that reason.
     */
    private AdapterView.OnItemSelectedListener mReasonSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mSubreasons != null) {
                String selectedReason = (String) parent.getSelectedItem();
                setupSubreasons(mSubreasons, selectedReason);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The one-argument form loads the non-reschedule reason list.
     */
    public void setupReasons(Spinner spinner) {
        setupReasons(spinner, false);
    }

    /**
     * Shows the spinner, fills it with the tasks model's reasons for the given flag, selects the
     * first item and attaches the subreason listener.
     */
    public void setupReasons(Spinner spinner, boolean reschedule) {
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mAppModel
                .getTasksModel().getReasons(reschedule));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(mReasonSelectedListener);
    }

    /**
     * A null reason leaves the spinner unchanged; a reason with no subreasons hides it.
     */
    public void setupSubreasons(Spinner spinner, String reason) {
        if (reason != null) {
            List<String> subreasons = mAppModel.getTasksModel().getSubreasons(reason);
            // A null or empty subreason list hides the spinner, which also drops the subreason
            // from the submitted description.
            if (subreasons != null && subreasons.size() != 0) {
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                        subreasons);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(0);
            } else {
                spinner.setVisibility(View.GONE);
            }
        }
    }

    public LinkedHashMap<String, String> getMultipleOrderFulfillmentHashmap() {
        return mMultipleOrderFulfillmentHashmap;
    }

    public void setMultipleOrderFulfillmentHashmap(LinkedHashMap<String, String> multipleOrderFulfillmentHashmap) {
        // Replaces the map object itself; bindView and the checkbox listener use whichever map is
        // current when they run.
        this.mMultipleOrderFulfillmentHashmap = multipleOrderFulfillmentHashmap;
    }
}
