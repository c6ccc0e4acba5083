/*
 * Holds one claim type with its list of claim type details and builds lookup maps over them.
 * arrangeItems must be called after setClaimtypedetail. It clears every map and the option list,
 * then indexes details by field id and by field name, options by id, child options under their
 * parent option, and dependent details under the parent option's field id. The getters only read
 * these maps, so they return null or stale data if arrangeItems has not run since the last change.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DClaims 
{
	private PClaimType Claimtype; 
	
	private List<PClaimTypeDetails> Claimtypedetail;
	
	private HashMap<String,PClaimTypeDetails> mClaimTypeDetailHashMap = new HashMap<String,PClaimTypeDetails>();
	private HashMap<String,PClaimTypeDetails> mClaimFieldNameHashMap = new HashMap<String,PClaimTypeDetails>();
	private HashMap<String,PClaimfieldoption> mClaimFieldOptionHashMap = new HashMap<String,PClaimfieldoption>();
	
	private HashMap<String,List<PClaimfieldoption>> mClaimFieldOptionDependantHashMap = new HashMap<String,List<PClaimfieldoption>>();
	private HashMap<String,List<PClaimTypeDetails>> mClaimFieldDependantHashMap = new HashMap<String,List<PClaimTypeDetails>>();
	
	private List<PClaimfieldoption> mClaimFieldOptionList =  new ArrayList<PClaimfieldoption>();
	
	private void clear()
	{
		mClaimTypeDetailHashMap.clear();
		mClaimFieldNameHashMap.clear();
		mClaimFieldOptionHashMap.clear();
		mClaimFieldOptionDependantHashMap.clear();
		mClaimFieldDependantHashMap.clear();
		mClaimFieldOptionList.clear();
	}
	
	public PClaimType getClaimType()
	{
		return Claimtype;
	}
	
	public void setClaimType(PClaimType claimType)
	{
		this.Claimtype = claimType;
	}
	
	public List<PClaimTypeDetails> getClaimtypedetail() 
	{
		return Claimtypedetail;
	}

	public void setClaimtypedetail(List<PClaimTypeDetails> claimtypedetail) 
	{
		this.Claimtypedetail = claimtypedetail;
	}
	
	// To be called after setClaimtypedetail(); rebuilds the lookup maps
	public void arrangeItems()
	{
		clear();
		
		if(Claimtypedetail != null)
		{
			// Each detail must have a non-null claim field. A later detail with the same field id
			// or field name replaces the earlier one in the matching map.
			for(PClaimTypeDetails item : Claimtypedetail)
			{
				mClaimTypeDetailHashMap.put(item.getClaimfield_id(), item);
				mClaimFieldNameHashMap.put(item.getClaimfield().getName(), item);
				List<PClaimfieldoption> fieldOptionsList = item.getClaimfield().getClaimfieldoption();
				arrangeFieldOptions(item, fieldOptionsList);
			}
		}
	}
	
	private void arrangeFieldOptions(PClaimTypeDetails item, List<PClaimfieldoption> fieldOptionsList)
	{
		PClaimfieldoption belongsToClaimFieldOption = null;
		List<PClaimfieldoption> options = null;
		List<PClaimTypeDetails> claimTypeDetails = null;

		if (fieldOptionsList != null)
		{
			for(PClaimfieldoption option : fieldOptionsList)
			{
				mClaimFieldOptionHashMap.put(option.getId(), option);
				mClaimFieldOptionList.add(option);
				// A fresh list is made for every option, so each option with hasmany "1" registers
				// its own empty child list, unless a child has already created one. getHasmany
				// must not return null.
				options = new ArrayList<PClaimfieldoption>();
				
				if(option.getHasmany().equals("1") && !mClaimFieldOptionDependantHashMap.containsKey(option.getId()))
				{
					mClaimFieldOptionDependantHashMap.put(option.getId(), options);
				}
				
				// A child option joins its parent's list whether or not the parent has been seen
				// yet. Its owning detail is filed under the parent's claim field id only if the
				// parent option is already indexed, so a parent must come earlier in iteration
				// order. A detail is added once for each such child option it owns. Example:
				// option 10 of field 1, followed by option 20 of field 2 with belongsto 10, gives
				// option dependants 10 → [20] and field dependants 1 → [field 2's detail].
				if(option.getBelongsto() != null && option.getBelongsto().length()>0)
				{
					if(mClaimFieldOptionDependantHashMap.containsKey(option.getBelongsto()))
					{
						options = mClaimFieldOptionDependantHashMap.get(option.getBelongsto());
					}
					else
					{
						options = new ArrayList<PClaimfieldoption>();
					}
					options.add(option);
					mClaimFieldOptionDependantHashMap.put(option.getBelongsto(), options);
				
					claimTypeDetails = new ArrayList<PClaimTypeDetails>();
					belongsToClaimFieldOption = mClaimFieldOptionHashMap.get(option.getBelongsto());
					if(belongsToClaimFieldOption != null)
					{
						if(mClaimFieldDependantHashMap.containsKey(belongsToClaimFieldOption.getClaimfield_id()))
							claimTypeDetails = mClaimFieldDependantHashMap.get(belongsToClaimFieldOption.getClaimfield_id());
						claimTypeDetails.add(item);
						mClaimFieldDependantHashMap.put(belongsToClaimFieldOption.getClaimfield_id(), claimTypeDetails);
					}
				}
			}
		}
	}
	
	public PClaimTypeDetails getClaimTypeDetails(String claimFieldId)
	{
		return mClaimTypeDetailHashMap.get(claimFieldId);
	}
	
	public PClaimTypeDetails getClaimTypeDetailsForFieldName(String fieldName)
	{
		return mClaimFieldNameHashMap.get(fieldName);
	}
	
	public PClaimfieldoption getClaimFieldOption(String fieldOptionId)
	{
		return mClaimFieldOptionHashMap.get(fieldOptionId);
	}
	
	public List<PClaimfieldoption> getFieldOptionDependants(String fieldOptionId)
	{
		return mClaimFieldOptionDependantHashMap.get(fieldOptionId);
	}

	public List<PClaimTypeDetails> getFieldDependants(String claimFieldId)
	{
		return mClaimFieldDependantHashMap.get(claimFieldId);
	}
	
	/**
	 * Returns the live list, which the next arrangeItems empties and refills.
	 */
	public List<PClaimfieldoption> getFieldOptionList()
	{
		return mClaimFieldOptionList;
	}
}
