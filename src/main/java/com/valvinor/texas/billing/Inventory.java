package com.valvinor.texas.billing;

import java.util.ArrayList;
import java.util.List;

/** The verified purchases Google Play holds as owned. */
public class Inventory {
	private List<Purchase> purchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase)
	{
		purchases.add(purchase);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(purchases);
	}
}
