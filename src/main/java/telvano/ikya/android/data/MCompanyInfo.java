/*
 * Holds a list of DCompanyInfo entries, returned as stored and null until set.
 */
package telvano.ikya.android.data;

import java.util.List;

public class MCompanyInfo {

    List<DCompanyInfo>  companyList;

    public List<DCompanyInfo> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<DCompanyInfo> companyList) {
        this.companyList = companyList;
    }
}
