package com.valvinor.texas.billing;

/** The outcome of a billing operation: the response code (0 is success) and a message. */
public class IabResult {
	private int response;
	private String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isFailure()
	{
		return response != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message + " (response " + response + ")";
	}
}
