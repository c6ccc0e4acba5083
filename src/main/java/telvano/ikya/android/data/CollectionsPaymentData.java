/*
 * Carries one collection payment entered for an outlet and turns it into form fields for an HTTP
 * POST. getListPairNames always sends the outlet, amount and mode, then adds three more fields
 * whose keys depend on the mode. getPostData URL-encodes that list as UTF-8 into one body string.
 * paymentMode must be set before either method is called, because the mode comparisons call
 * methods on it.
 */
package telvano.ikya.android.data;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CollectionsPaymentData 
{
	private String outletId;
	private String amountPaid;
	private String paymentMode;
	private String checkNumber;
	private String checkDate;
	private String bankName;

	public String getOutletId()
	{
		return outletId;
	}

	public void setOutletId(String outletId)
	{
		this.outletId = outletId;
	}

	public String getAmountPaid()
	{
		return amountPaid;
	}

	public void setAmountPaid(String amountPaid)
	{
		this.amountPaid = amountPaid;
	}

	public String getPaymentMode()
	{
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode)
	{
		this.paymentMode = paymentMode;
	}

	public String getCheckNumber()
	{
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber)
	{
		this.checkNumber = checkNumber;
	}

	public String getCheckDate()
	{
		return checkDate;
	}

	public void setCheckDate(String checkDate)
	{
		this.checkDate = checkDate;
	}

	public String getBankName() 
	{
		return bankName;
	}

	public void setBankName(String bankName) 
	{
		this.bankName = bankName;
	}

	public List<NameValuePair> getListPairNames()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data[outlet]", outletId));
		params.add(new BasicNameValuePair("data[Collection][amount]", amountPaid));
		params.add(new BasicNameValuePair("data[mode]", paymentMode));
		// Mode matching ignores case and accepts both spellings. Any other mode, such as cash,
		// sends only the first three pairs.
		if (paymentMode.equalsIgnoreCase("check") ||
			paymentMode.equalsIgnoreCase("cheque"))
		{
			params.add(new BasicNameValuePair("data[Check][checkno]", checkNumber));
			params.add(new BasicNameValuePair("data[Check][checkdate]", checkDate));
			params.add(new BasicNameValuePair("data[Check][bankname]", bankName));
		}
		else if (paymentMode.equalsIgnoreCase("online"))
		{
			// Online Payment
			params.add(new BasicNameValuePair("data[onlinetransaction][transactionid]", checkNumber));
			// The online branch reuses the cheque fields: checkNumber carries the transaction id,
			// and checkDate and bankName go under the online keys.
			params.add(new BasicNameValuePair("data[onlinetransaction][date]", checkDate));
			params.add(new BasicNameValuePair("data[onlinetransaction][bankname]", bankName));
		}
		return params;
	}

	public String getPostData()
	{
		String str = "";
		List<NameValuePair> params = getListPairNames();
		try
		{
			// Names are encoded as well as values, so the brackets become %5B and %5D. Outlet 5,
			// amount 100 and mode cash give
			// data%5Boutlet%5D=5&data%5BCollection%5D%5Bamount%5D=100&data%5Bmode%5D=cash.
			UrlEncodedFormEntity urlEncodedEntity = new UrlEncodedFormEntity(params, "UTF-8");
			str = EntityUtils.toString(urlEncodedEntity);
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// If encoding or reading fails, the stack trace is printed and the empty string set at the
		// start is returned instead of an exception.
		return str;
	}
}
