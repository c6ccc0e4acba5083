/*
 * Holds a set of company-level objects and lists behind plain getters and setters, with no logic
 * except in getOrdertypes. Each setter stores the reference it is given, so callers share the list
 * with this object. Every list getter returns null until its setter runs, except getOrdertypes,
 * which builds an empty list on first use.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class DCompanyInfo {

     /**
      * Company, Setting and Uialias are package-private, so other classes in this package can read
      * or write them without going through the accessors.
      */
     PCompanyInfo Company;
     PCompanySettings Setting ;
     PUialias Uialias;
     private List<PLeaveType> Leavetypes;
     private List<PRejectedReasons> Rejectedreasons;
     private List<PPresentTypes> Presenttypes;

    /**
     * When Ordertypes is null, this creates and stores an empty ArrayList, so the result is never
     * null and items a caller adds to it stay in this object. After setOrdertypes(null), the next
     * call builds a fresh empty list.
     */
    public List<DOrdertypes> getOrdertypes() {
        if(Ordertypes == null)
            Ordertypes = new ArrayList<>();

        return Ordertypes;
    }


    private List<DOrdertypes> Ordertypes;

     private  List<Outletstages> Outletstages;
     private  List<Outletcategories> Outletcategories;
     /**
      * Declared as ArrayList rather than List, so its setter accepts only an ArrayList.
      */
     private ArrayList<String> autofillordervalues;
     private List<UploadType> Uploadtypes;

    public PCompanyInfo getCompany() {
        return Company;
    }

    public void setCompany(PCompanyInfo company) {
        Company = company;
    }

    public PCompanySettings getSetting() {
        return Setting;
    }

    public void setSetting(PCompanySettings setting) {
        Setting = setting;
    }

    public List<PLeaveType> getLeavetypes() {
        return Leavetypes;
    }

    public void setLeavetypes(List<PLeaveType> fields) {
        Leavetypes = fields;
    }
    public PUialias getUialias(){ return  Uialias;}

    public void setUialias(PUialias uialias){
        Uialias = uialias;
    }

    public List<PRejectedReasons> getRejectedreasons() {
        return Rejectedreasons;
    }

    public void setRejectedreasons(List<PRejectedReasons> rejectedreasons) {
        Rejectedreasons = rejectedreasons;
    }
    public List<PPresentTypes> getPresenttypes() {
        return Presenttypes;
    }

    public void setPresenttypes(List<PPresentTypes> presenttypes) {
        Presenttypes = presenttypes;
    }

    public void  setOrdertypes(List<DOrdertypes> ordertypes) { Ordertypes = ordertypes;}

    public  List<Outletstages> getOutletstages(){return  Outletstages;}

    public  void setOutletstages( List<Outletstages> outletstages){Outletstages = outletstages;}

    public  List<Outletcategories> getOutletcategories(){return  Outletcategories;}

    public  void setOutletcategories( List<Outletcategories> outletcategories){Outletcategories = outletcategories;}

    public ArrayList<String> getAutofillordervalues() {
        return autofillordervalues;
    }

    public void setAutofillordervalues(ArrayList<String> autofillordervalues) {
        this.autofillordervalues = autofillordervalues;
    }

    public List<UploadType> getUploadtypes() {
        return Uploadtypes;
    }

    public void setUploadtypes(List<UploadType> uploadtypes) {
        Uploadtypes = uploadtypes;
    }
}
