/*
 * Placeholder screen that reads the "variant" extra and shows the product_image_display layout,
 * with both update callbacks left empty.
 */
package telvano.ikya.android.sales_tab;

import android.os.Bundle;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;

public class ProductImageDisplayActivity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String variant = getIntent().getExtras().getString("variant");
		setContentView(R.layout.product_image_display);
	}
	
	@Override
	public void onRecieveMajorUpdate(Api apiName, OpStates state, Object object)
	{
		
	}

	@Override
	public void onRecieveMinorUpdate(Api apiName, OpStates state)
	{
		
	}
}
