/*
 * Feeds an expandable list from two parallel lists: groups holds the group titles and children
 * holds one list of child rows per group, at the same index. addItem, removeLastChildren and
 * removeAllChildren change those lists in place, and the list view reads them back through the
 * count and get methods. getChildView reuses or inflates a row, then picks which of five text
 * views to show, and what to put in each, from the runtime type of the child. Group rows show only
 * the title text.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.view.expandable_list_item.CustomFields;
import telvano.ikya.android.view.expandable_list_item.Enrollment;
import telvano.ikya.android.view.expandable_list_item.ExpandedListAdpterChildClass;
import telvano.ikya.android.view.expandable_list_item.LastFewCollections;
import telvano.ikya.android.view.expandable_list_item.LastFewComments;
import telvano.ikya.android.view.expandable_list_item.LastFewOrders;
import telvano.ikya.android.view.expandable_list_item.LastFewSales;
import telvano.ikya.android.view.expandable_list_item.Maps;
import telvano.ikya.android.view.expandable_list_item.Schemes;

import java.util.ArrayList;

public class OutletInfoDetailsAdapter extends BaseExpandableListAdapter{
		private ArrayList<String> groups;
		private ArrayList<ArrayList<ExpandedListAdpterChildClass>> children;

		@Override
		public boolean areAllItemsEnabled()
		{
		    return true;
		}
		
		/**
		 * Drops the last child of the group at groupPosition, leaving an empty group as it is;
		 * groupPosition must be a valid index into children, or the get call throws.
		 */
		public void removeLastChildren(int groupPosition)
		{
			if(children != null)
			{
				int groupChildSize = children.get(groupPosition).size();
				if(groupChildSize > 0)
				{
					children.get(groupPosition).remove(groupChildSize - 1);
				}
			}
		}
		
		/**
		 * Finds the group by its title; an unknown title gives -1 and nothing is cleared. Only the
		 * children are emptied, so the group title stays and the group shows with zero rows.
		 */
		public void removeAllChildren(String groupName)
		{
			if(groups != null && children != null)
			{
				int groupIndex = groups.indexOf(groupName);
				if((groupIndex >= 0) && (groupIndex < children.size()))
					children.get(groupIndex).clear();
			}
		}

		/**
		 * A new group title is appended and gets a fresh child list. Example: groups ["A"],
		 * children [[a1]]; an item in "B" makes "B" index 1, children size 1 < 2 adds an empty
		 * list, and the item goes there. Only one list is added per call, so children must already
		 * have one list for each existing group; both lists must be non-null here.
		 */
		public void addItem(ExpandedListAdpterChildClass item) {
		    if (!groups.contains(item.getGroup())) {
		        groups.add(item.getGroup());
		    }
		    int index = groups.indexOf(item.getGroup());
		    if (children.size() < index + 1) {
		        children.add(new ArrayList<ExpandedListAdpterChildClass>());
		    }
		    children.get(index).add(item);
		}

		private Context context;

		/**
		 * The lists are stored as given, so changes made by addItem and the remove methods act on
		 * the caller's lists.
		 */
		public OutletInfoDetailsAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<ExpandedListAdpterChildClass>> children, ApplicationModel applicationModel) {
		    this.context = context;
		    this.groups = groups;
		    this.children = children;
			mApplicationModel = applicationModel;
		}
		
		private ApplicationModel mApplicationModel;
		@Override
		public Object getChild(int groupPosition, int childPosition) {
		    return children.get(groupPosition).get(childPosition);

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
		    // The id is the child's position within its group.
		    return (long)childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
		        boolean isLastChild, View convertView, ViewGroup parent) {
		    
			// The cast holds because children only holds ExpandedListAdpterChildClass items.
			ExpandedListAdpterChildClass parentclass = (ExpandedListAdpterChildClass) getChild(groupPosition, childPosition);
		    // A recycled row keeps the visibility, text, gravity and background from the child it
		    // showed before, so each branch below sets the visibility of all five views again.
		    if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater) context.
		                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(R.layout.listview_child_layout, null);
		    }
		    TextView tvChild = (TextView) convertView.findViewById(R.id.tvChild);
		    TextView tvChild2 = (TextView) convertView.findViewById(R.id.tvChild2);
		    TextView tvChild3 = (TextView) convertView.findViewById(R.id.tvChild3);
		    TextView tvChild4 = (TextView) convertView.findViewById(R.id.tvChild4);
		    TextView tvChild3_4 = (TextView) convertView.findViewById(R.id.tvChild3_4);
		    
		    // Clears any compound drawables from the first text view before binding.
		    tvChild.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		    
		    // Sales rows show all five values, with the fifth right-aligned in tvChild3_4.
		    if(parentclass instanceof LastFewSales)
		    {
		    	tvChild2.setVisibility(View.VISIBLE);
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild3.setVisibility(View.VISIBLE);
		    	tvChild4.setVisibility(View.VISIBLE);
		    	tvChild3_4.setVisibility(View.VISIBLE);
		    	tvChild3_4.setGravity(Gravity.RIGHT);
		    	// The "" + prefix turns a null value into the text "null" before Html.fromHtml
		    	// parses it as markup.
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
				tvChild2.setText(Html.fromHtml("" + parentclass.getchild2()));
				tvChild3.setText(Html.fromHtml("" + parentclass.getchild3()));
				tvChild4.setText(Html.fromHtml("" + parentclass.getChild4()));
				tvChild3_4.setText(Html.fromHtml("" + parentclass.getChild5()));
				
		    }
		    else if(parentclass instanceof LastFewComments)
		    {
		    	// Only tvChild stays visible below, so just the first value is seen on screen.
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
				tvChild4.setText(Html.fromHtml("" + parentclass.getchild2()));
		    	
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild2.setVisibility(View.GONE);
		    	tvChild3.setVisibility(View.GONE);
		    	tvChild4.setVisibility(View.GONE);
		    	tvChild3_4.setVisibility(View.GONE);
		    }
		    else if(parentclass instanceof LastFewOrders)
		    {
		    	tvChild2.setVisibility(View.VISIBLE);
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild3.setVisibility(View.VISIBLE);
		    	tvChild4.setVisibility(View.VISIBLE);
		    	tvChild3_4.setVisibility(View.GONE);
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
				tvChild2.setText(Html.fromHtml("" + parentclass.getchild2()));
				tvChild3.setText(Html.fromHtml("" + parentclass.getchild3()));
				tvChild4.setText(Html.fromHtml("" + parentclass.getChild4()));
		    }
		    else if(parentclass instanceof Schemes)
		    {
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
		    	
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild2.setVisibility(View.GONE);
		    	tvChild3.setVisibility(View.GONE);
		    	tvChild4.setVisibility(View.GONE);
		    	tvChild3_4.setVisibility(View.GONE);
		    }
		    else if(parentclass instanceof Maps)
		    {
		    	// Map rows hide all five text views and show no text.
		    	tvChild.setVisibility(View.GONE);
		    	tvChild2.setVisibility(View.GONE);
		    	tvChild3.setVisibility(View.GONE);
		    	tvChild4.setVisibility(View.GONE);
		    	tvChild3_4.setVisibility(View.GONE);
		    }
		    else if(parentclass instanceof CustomFields)
			{
		    	// Custom field rows show one left-aligned value on the whitebutton drawable.
		    	tvChild.setText(Html.fromHtml(parentclass.getchild()));
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild2.setVisibility(View.GONE);
		    	tvChild3.setVisibility(View.GONE);
		    	tvChild4.setVisibility(View.GONE);
		    	tvChild3_4.setVisibility(View.GONE);
		    	tvChild.setGravity(Gravity.LEFT);
		    	tvChild.setBackgroundColor(android.R.color.white);
		    	tvChild.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whitebutton));
			}
		    else if(parentclass instanceof LastFewCollections)
		    {
		    	// Collection rows show four values, with the fourth in tvChild3_4 while tvChild4
		    	// is hidden.
		    	tvChild2.setVisibility(View.VISIBLE);
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild3_4.setVisibility(View.VISIBLE);
		    	tvChild3.setVisibility(View.VISIBLE);
		    	tvChild4.setVisibility(View.GONE);
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
				tvChild2.setText(Html.fromHtml("" + parentclass.getchild2()));
				tvChild3.setText(Html.fromHtml("" + parentclass.getchild3()));
				tvChild3_4.setText(Html.fromHtml("" + parentclass.getChild4()));
				tvChild.setGravity(Gravity.LEFT);
				tvChild.setBackgroundColor(android.R.color.white);
				tvChild.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whitebutton));
		    }
		    else if(parentclass instanceof Enrollment)
			{
		    	// Enrollment rows hide tvChild3 and show values one, two, four and five.
		    	tvChild2.setVisibility(View.VISIBLE);
		    	tvChild.setVisibility(View.VISIBLE);
		    	tvChild3_4.setVisibility(View.VISIBLE);
		    	tvChild3.setVisibility(View.GONE);
		    	tvChild4.setVisibility(View.VISIBLE);
		    	tvChild.setText(Html.fromHtml("" + parentclass.getchild()));
				tvChild2.setText(Html.fromHtml("" + parentclass.getchild2()));
				tvChild4.setText(Html.fromHtml("" + parentclass.getChild4()));
				tvChild3_4.setText(Html.fromHtml("" + parentclass.getChild5()));
				tvChild.setGravity(Gravity.LEFT);
				tvChild.setBackgroundColor(android.R.color.white);
				tvChild.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whitebutton));
			}
		    // A child of any other type returns the row with drawables cleared and the rest as the
		    // layout or an earlier binding left it.
		    return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
		    // Needs children to hold a list for every group index, or get throws.
		    return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
		    return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
		    return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
		    return (long)groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
		        ViewGroup parent) {
		    
		    String group_title = (String) getGroup(groupPosition);
		    if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater) context.
		                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated only when no row can be reused; the title is set on every call.
		        convertView = inflater.inflate(R.layout.listview_group_layout, null);
		    }
		    TextView tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
		    tvGroup.setText(group_title);
		    return convertView;
		}

		@Override
		public boolean hasStableIds() {
		    return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
		    return true;
		}


}
