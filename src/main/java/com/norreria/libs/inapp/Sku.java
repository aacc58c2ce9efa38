package com.norreria.libs.inapp;

/**
 * Defines an In-App Product Id and whether it is consumable.
 */
public class Sku
{
	/**
	 * This SKU can be consumed more than once.
	 */
	public boolean consumable;
	/**
	 * The SKU id or reference to define the product.
	 */
	public String id;

	/**
	 * Package-private, so instances come from SkuMapper.map.
	 */
	Sku(String pID, boolean pConsumable)
	{
		super();
		this.id = pID;
		this.consumable = pConsumable;
	}
	
	public boolean isConsumable()
	{
		return consumable;
	}
}
