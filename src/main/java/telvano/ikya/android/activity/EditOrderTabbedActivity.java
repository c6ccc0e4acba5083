package telvano.ikya.android.activity;

import android.os.Bundle;

import telvano.ikya.android.R;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.sales_tab.AddVisitActivity;
import telvano.ikya.android.sales_tab.ShowNewOrdersActivity;

/**
 * Edits an order already placed (request code 502). The caller loads the order into the active
 * visit (order id and quantities) first. It hosts the order tab and the submit tab; the saved
 * order keeps its order id, so the sync posts it to orders/editfromindex/. The submit tab sets
 * RESULT_OK on this activity when it ends the edit.
 */
public class EditOrderTabbedActivity extends SalesTabbedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any extras bundle makes SalesTabbedActivity skip its own visit tabs.
        getIntent().putExtra("editorder", true);
        super.onCreate(savedInstanceState);
        addTab(UiAliasConstantValues.ORDER, R.drawable.tab_info,
                ShowNewOrdersActivity.class, "order");
        addTab(UiAliasConstantValues.ADD_ORDER, R.drawable.tab_addorder,
                AddVisitActivity.class, "order");
    }
}
