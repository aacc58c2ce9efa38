/*
 * Indexes SKUs through one shared instance, keyed by provider and by a common id. map creates a
 * single Sku and stores it in both the per-provider map and the per-id map. get looks up through
 * the per-id map.
 */
package com.norreria.libs.inapp;

import com.norreria.libs.inapp.providers.Providers;

import java.util.HashMap;

public class SkuMapper
{
	private static SkuMapper _instance;

	private HashMap<Providers, HashMap<String, Sku>> _byServices;
	private HashMap<String, HashMap<Providers, Sku>> _bySku;

	private SkuMapper()
	{
		_byServices = new HashMap<Providers, HashMap<String, Sku>>();
		_bySku = new HashMap<String, HashMap<Providers, Sku>>();
	}

	public static synchronized SkuMapper getInstance()
	{
		if (_instance == null)
		{
			_instance = new SkuMapper();
		}

		return _instance;
	}

	public HashMap<String, Sku> getByProvider(Providers service)
	{
		// Creates an empty map for an unseen provider, so callers never receive null.
		if (!_byServices.containsKey(service))
			_byServices.put(service, new HashMap<String, Sku>());

		return _byServices.get(service);
	}

	public void map(Providers service, String id, String sku, boolean consumable)
	{
		Sku skuItem = new Sku(sku, consumable);
		HashMap<String, Sku> localMap = getByProvider(service);

		localMap.put(id, skuItem);

		if (!_bySku.containsKey(id))
		{
			_bySku.put(id, new HashMap<Providers, Sku>());
		}

		// Mapping an id again for the same provider replaces its Sku in both indexes.
		_bySku.get(id).put(service, skuItem);
	}

	public Sku get(Providers service, String id)
	{
		// An id never mapped throws. An id mapped only for another provider returns null.
		if (!_bySku.containsKey(id))
			throw new SkuNotFoundException();

		return _bySku.get(id).get(service);
	}
}
