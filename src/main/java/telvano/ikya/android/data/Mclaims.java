/*
 * Holds a boolean result, a reason and a list of DClaims, and builds two lookup maps from that
 * list: one keyed by claim type id and one by claim type name. arrangeItems must run after
 * setClaims before the lookup methods give results, since the maps start empty and are filled only
 * there.
 */
package telvano.ikya.android.data;

import java.util.HashMap;
import java.util.List;

public class Mclaims {


    private boolean Result;

    private String Reason;

    private List<DClaims> Claims;

    private HashMap<String,DClaims> mClaimTypeHashMap = new HashMap<>();

    private HashMap<String,DClaims> mClaimTypeNameHashMap = new HashMap<>();

    private void clear() {
        this.mClaimTypeHashMap.clear();
        this.mClaimTypeNameHashMap.clear();
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public List<DClaims> getClaims() {
        return Claims;
    }

    public void setClaims(List<DClaims> claims) {
        Claims = claims;
    }

    /**
     * Clears both maps first so entries from an earlier list do not linger, then calls each
     * claim's own arrangeItems and indexes it. When two claims share an id or a name, the later
     * one wins. A null list throws NullPointerException.
     */
    public void arrangeItems() {
        this.clear();

        for (DClaims claim : this.getClaims()) {
            claim.arrangeItems();
            mClaimTypeHashMap.put(claim.getClaimType().getId(), claim);
            mClaimTypeNameHashMap.put(claim.getClaimType().getName(), claim);
        }
    }

    /**
     * Returns an empty string instead of null for an unknown id.
     */
    public String getClaimName(String claimTypeId) {
        DClaims claims = mClaimTypeHashMap.get(claimTypeId);
        return claims != null ? claims.getClaimType().getName() : "";
    }

    public DClaims getClaimType(String claimTypeId) {
        return mClaimTypeHashMap.get(claimTypeId);
    }

    public DClaims getClaimTypeForName(String claimName) {
        return mClaimTypeNameHashMap.get(claimName);
    }
}
