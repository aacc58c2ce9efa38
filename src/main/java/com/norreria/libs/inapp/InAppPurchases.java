package com.norreria.libs.inapp;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.Purchase;
import com.badlogic.gdx.Gdx;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norreria.libs.BaseActivity;
import com.norreria.libs.IGameDatabase;
import com.norreria.libs.inapp.providers.CantInitializePaymentProviderException;
import com.norreria.libs.inapp.providers.GooglePaymentProvider;
import com.norreria.libs.inapp.providers.IPaymentProvider;
import com.norreria.libs.inapp.providers.NoPaymentProviderException;
import com.norreria.libs.inapp.providers.PaypalPaymentProvider;
import com.norreria.libs.inapp.providers.Providers;
import com.norreria.libs.inapp.providers.SkuInfo;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener.PurchaseStatus;

/**
 * This class uses {@link IPaymentProvider}'s Services to process the In-App purchases workflow, it offers a basic suite of methods that centers the process and offers an abstraction of a service,
 * notice that it only coordinates calls to the {@link IPaymentProvider} class, and that's why most of methods will check for {@link #isPaymentPossible()} before calling the current provider.
 * </p>
 * To use this class first you need call {@link #setServices(Providers, Providers)} and then {@link #initialize()} this will initialize the current services selected by the previous function.
 * </p>
 * To purchase it uses the {@link #purchaseSku(String, ISkuPurchaseListener, boolean)} method.
 */
public class InAppPurchases
{
	/** This is the secret hash for the Ad Free versions */
	public static final String AD_FREE_SECRET_HASH = "cddec38df46d282f6c93c4a7d031b2dd";
	/** The current instance of {@link IPaymentProvider} */
	private IPaymentProvider mPaymentProvider;
	/** The Activity to use */
	private BaseActivity mActivity;
	/** Set debug to true */
	private boolean mDebug = false;
	/** The database to use */
	private final IGameDatabase mDatabase;
	/** True if Google Play is available */
	private boolean mGooglePlayAvailable = true;
	/** Called after a purchase is made */
	private ISkuPurchaseListener mAfterSKUPurchaseCall;
	/** True if the payment provider is available */
	private boolean mPaymentAvailable = true;
	/** The {@link IPaymentProvider} service to use */
	private Providers USE_SERVICE = Providers.GOOGLE;
	/** If this service isn't available then we can try this one */
	private Providers FALLBACK_SERVICE = null;
	/** A listener for the consume purchases */
	private IConsumeListener consumeListener;

	/**
	 * Creates an Instance of this class.
	 * 
	 * @param context
	 *            the Activity to use
	 * @param googlePlayAvailable
	 *            true if GooglePlayIsAvailable in case we are trying to use that service
	 * @param db
	 *            the {@link IGameDatabase} to use
	 * @param debug
	 *            if we want to Debug
	 */
	public InAppPurchases(final BaseActivity context,final boolean googlePlayAvailable, final IGameDatabase db, final boolean debug)
	{
		this.mActivity = context;
		this.mDatabase = db;
		this.mGooglePlayAvailable = googlePlayAvailable;
		this.mDebug = debug;
	}

	/**
	 * Sets the services to Use
	 * 
	 * @param serviceToUse
	 * @param secondProvider
	 */
	public final void setServices(Providers serviceToUse, Providers secondProvider)
	{
		// Takes effect only on the next initialize call.
		this.USE_SERVICE = serviceToUse;
		this.FALLBACK_SERVICE = secondProvider;
	}

	/**
	 * Sets only this service, without a fallback
	 * 
	 * @param serviceToUse
	 */
	public final void setServices(Providers serviceToUse)
	{
		setServices(serviceToUse, null);
	}

	/** Call to Initialize the {@link IPaymentProvider} selected by the Activity and the Services. */
	public final void initialize()
	{
		try
		{
			// When Google is chosen but Google Play is unavailable, the fallback becomes the
			// primary and is cleared, so it is not tried twice.
			if (USE_SERVICE.equals(GooglePaymentProvider.name) && !mGooglePlayAvailable)
			{
				// With no fallback, USE_SERVICE becomes null and the else branch below throws,
				// leaving payments unavailable.
				USE_SERVICE = FALLBACK_SERVICE;
				FALLBACK_SERVICE = null;
			}

			if (USE_SERVICE != null || FALLBACK_SERVICE != null)
			{
				try
				{
					this.mPaymentProvider = initializeService(USE_SERVICE);
				}
				catch (NoPaymentProviderException e)
				{
					// The fallback is tried only when the primary is null or has an unknown name.
					if (FALLBACK_SERVICE == null)
						throw new NoPaymentProviderException("There's no payment provider with the name " + USE_SERVICE);

					this.mPaymentProvider = initializeService(FALLBACK_SERVICE);
				}
			}
			else
				throw new NoPaymentProviderException("There's no payment provider with the name " + USE_SERVICE);

			// The provider decides availability. It may report false until setCredentials supplies
			// keys.
			mPaymentAvailable = this.mPaymentProvider.initialized();
		}
		catch (NullPointerException | NoPaymentProviderException e)
		{
			Gdx.app.debug("ERROR", e.getMessage());
			this.mPaymentAvailable = false;
		}
	}

	/**
	 * The given listener will be called when a purchase is consumed.
	 * 
	 * @param listener
	 *            A function to call when a consume purchase is found.
	 */
	public void setConsumeListener(final IConsumeListener listener)
	{
		this.consumeListener = listener;
	}

	public IConsumeListener getConsumeListener()
	{
		return this.consumeListener;
	}

	/** Sets the credentials to use on the current {@link IPaymentProvider} service */
	public final void setCredentials(String googlePlayKey, String secretKey, String publicKey)
	{
		// Ignored until initialize has created a provider. Availability is read again because new
		// credentials can change it.
		if (mPaymentProvider != null)
		{
			mPaymentProvider.setCredentials(googlePlayKey, secretKey, publicKey);
			this.mPaymentAvailable = mPaymentProvider.initialized();
		}
	}

	private IPaymentProvider initializeService(Providers createService) throws NoPaymentProviderException
	{
		IPaymentProvider ret = null;
		if (createService != null)
		{
			// Only the Google and PayPal providers are known. Any other name throws.
			if (createService.equals(GooglePaymentProvider.name))
			{
				ret = new GooglePaymentProvider(this, mDebug);
			}
			else if (createService.equals(PaypalPaymentProvider.name))
			{
				ret = new PaypalPaymentProvider(this, mDebug);
			}
			else
			{
				throw new NoPaymentProviderException("There's no payment provider with the name " + USE_SERVICE);
			}
		}
		else
		{
			throw new NoPaymentProviderException("There's no payment provider with the name " + USE_SERVICE);
		}

		return ret;
	}

	/**
	 * Returns the current database selected by the owner Activity
	 * 
	 * @return the database
	 */
	public IGameDatabase getDB()
	{
		return this.mDatabase;
	}

	/**
	 * Return the Activity which owns this class
	 * 
	 * @return the MainActivity or null
	 */
	public BaseActivity getActivity()
	{
		return this.mActivity;
	}

	/**
	 * True if the {@link IPaymentProvider} Exists and the initialize process was already called and finished successfully.
	 * 
	 * @return true or false, true if all is clear
	 */
	public boolean isPaymentPossible()
	{
		// Asks the provider again as well as checking the cached flag, so a provider that stops
		// being initialized makes this false.
		return (mPaymentAvailable && mPaymentProvider != null && this.mPaymentProvider.initialized());
	}

	/**
	 * Calls the {@link IPaymentProvider} service's inventory method if isPaymentPossible().
	 */
	public void loadInventory()
	{
		if (isPaymentPossible())
			this.mPaymentProvider.loadInventory();
	}

	/**
	 * Will purchase a SKU if no problems with payment by calling the {@link #isPaymentPossible()} and then call the {@link IPaymentProvider}'s purchaseSku method.
	 * 
	 * @param whichSku
	 *            which SKU to purchase
	 * @param afterSKUPurchaseCall
	 *            the Callback to call after a purchase
	 * @param makeSync
	 *            true if we want this synchronous
	 * @return true if we can go ahead and purchase a Sku
	 */
	public boolean purchaseSku(String whichSku, ISkuPurchaseListener afterSKUPurchaseCall, boolean makeSync)
	{
		// True means the request reached the provider, not that the purchase succeeded.
		boolean ret = true;

		if (!isPaymentPossible())
		{
			// Called synchronously with a null message, so the listener must be non-null.
			afterSKUPurchaseCall.finish(ISkuPurchaseListener.PurchaseStatus.NO_SERVICE, null);
			ret = false;
		}
		else
		{
			// Each new purchase replaces this, so only the latest caller receives results from
			// onPurchaseFinish and onConsumeFinish.
			this.mAfterSKUPurchaseCall = afterSKUPurchaseCall;

			try
			{
				this.mPaymentProvider.purchaseSku(whichSku, mAfterSKUPurchaseCall, makeSync);
			}
			catch (CantInitializePaymentProviderException e)
			{
				e.printStackTrace();
				afterSKUPurchaseCall.finish(ISkuPurchaseListener.PurchaseStatus.NO_SERVICE, null);
				ret = false;
			}
		}

		return ret;
	}

	public void onDestroy()
	{
		// The provider is released only when payments are possible. Otherwise it is kept.
		if (isPaymentPossible())
		{
			this.mPaymentProvider.onDestroy();
			this.mPaymentProvider = null;
		}
	}

	/**
	 * Handles OnActivity Result for this purpose only if the given {@link IPaymentProvider} has implemented it.
	 * 
	 * @param requestCode
	 *            requestCode param on {@link BaseActivity#onActivityResult(int,int,Intent)}
	 * @param resultCode
	 *            resultCode param on {@link BaseActivity#onActivityResult(int,int,Intent)}
	 * @param data
	 *            data param on {@link BaseActivity#onActivityResult(int,int,Intent)}
	 * @return true if the given {@link IPaymentProvider} has Handled onActivityResult
	 * 
	 * @see {@link BaseActivity#onActivityResult(int, int, Intent)}
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean activityResult = false;

		// Delegated whenever a provider exists, even if payments are unavailable.
		if (this.mPaymentProvider != null)
		{
			activityResult = this.mPaymentProvider.onActivityResult(requestCode, resultCode, data);
		}

		return activityResult;
	}

	/**
	 * Calls the {@link #onPurchaseFinish(PurchaseStatus, String, Purchase, boolean)} with a <code> null </code> Purchase. Meaning that it calls the Callback of the purchase with the
	 * parameters being called.
	 * 
	 * @param status
	 *            the status of the Purchase
	 * @param msg
	 *            the message of the purchase
	 * @param currentlyConsuming
	 *            we are currently auto-consuming
	 * 
	 * @see #onPurchaseFinish(PurchaseStatus, String, Purchase, boolean)
	 */
	public void onPurchaseFinish(ISkuPurchaseListener.PurchaseStatus status, String msg, boolean currentlyConsuming)
	{
		onPurchaseFinish(status, msg, null, currentlyConsuming);
	}

	/**
	 * If the given status is {@link PurchaseStatus#SUCCESS} the purchase is tracked, and then it uses the {@link ISkuPurchaseListener} set on {@link #purchaseSku(String,
	 * ISkuPurchaseListener, boolean)} and inside it's finish method it sends the parameters. Successful purchases found while consuming are not reported.
	 * 
	 * @param status
	 *            the status of the Purchase
	 * @param msg
	 *            the message of the purchase
	 * @param pPurchase
	 *            A Purchase which can define diferent attributes or none at all depending on the provider
	 * @param currentlyConsuming
	 *            we are currently auto-consuming
	 */
	public void onPurchaseFinish(ISkuPurchaseListener.PurchaseStatus status, String msg, Purchase pPurchase, boolean currentlyConsuming)
	{
		if (mAfterSKUPurchaseCall != null)
		{
			// A success found while auto-consuming is not reported here. A failure during
			// consuming still is.
			if (!currentlyConsuming || !status.equals(PurchaseStatus.SUCCESS))
			{
				// Analytics are logged only for a success that carries a Purchase. The overload
				// without one never logs. Quantity is always 1.
				if (status.equals(PurchaseStatus.SUCCESS) && pPurchase != null)
				{
					FirebaseAnalytics tracker = mActivity.getTracker();

					// When there is no tracker, logging is skipped but the listener is still
					// called.
					if (tracker != null)
					{
						Bundle bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_ID, pPurchase.getSku());
						bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pPurchase.getPackageName());
						bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);

						tracker.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
					}
				}
			
				mAfterSKUPurchaseCall.finish(status, msg);
			}
		}
	}

	public void onConsumeFinish(String id, PurchaseStatus status, String msg)
	{
		// Looks up the ID under USE_SERVICE, which after initialize may be the fallback. An
		// unknown ID throws SkuNotFoundException. An ID mapped only for another provider yields
		// null.
		onConsumeFinish(SkuMapper.getInstance().get(USE_SERVICE, id), status, msg);
	}

	public void onConsumeFinish(Sku sku, PurchaseStatus status, String msg)
	{

		if (this.consumeListener != null)
		{
			// The consume listener hears only successes. The purchase listener below gets every
			// status.
			if (status.equals(PurchaseStatus.SUCCESS))
			{
				consumeListener.onConsumeFinish(sku);
			}
		}

		if (mAfterSKUPurchaseCall != null)
		{
			mAfterSKUPurchaseCall.finish(status, msg);
		}
	}

	/**
	 * Returns a new {@link SkuInfo} containing the price and current translated title
	 * 
	 * @param skuName
	 *            the Sku name
	 * @param skuIsOwned
	 *            If skuName is owned
	 * @return the new Information
	 * 
	 */
	public SkuInfo getSkuInfo(String skuName, boolean skuIsOwned)
	{
		// An unknown skuName throws SkuNotFoundException.
		return getSkuInfo(SkuMapper.getInstance().get(USE_SERVICE, skuName), skuIsOwned);
	}

	/**
	 * Returns a new {@link SkuInfo} containing the price and current translated title
	 * 
	 * @param sku
	 *            the Sku
	 * @param skuIsOwned
	 *            If skuName is owned
	 * @return the new Information
	 * 
	 */
	public SkuInfo getSkuInfo(Sku sku, boolean skuIsOwned)
	{
		// Price and title are looked up by the SKU id alone, whatever the provider. A null sku
		// fails here.
		float price = mActivity.getPriceForSku(sku.id);
		String title = mActivity.getTranslationForString(sku.id);
		return new SkuInfo(price, title);
	}
}
