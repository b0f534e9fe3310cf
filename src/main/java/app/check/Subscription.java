/*
 * Holds one purchased product's fields plus a key-ordered map of entitlements, and derives summary
 * values from that map: a merged card status, the lowest rank, a display key and the first
 * record's text. All fields are final except state, entries and provider; the constructor leaves
 * entries null, so every map-reading method checks for null first, while create installs an empty
 * map. Name resolution reads the Config singleton and returns null until it reports ready. Both
 * copy methods rebuild the object and rewrite every entry's status through withStatus, and the
 * card accessors near the end simply return fields or delegate to these methods.
 */
package app.check;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.sdk.callback.EntitlementStatus;
import app.card.SecureRecord;
import app.codec.ShortCodec;
import app.expiry.AuthProvider;
import app.expiry.Config;
import app.listener.Storage;
import app.resources2.IconSource;
import app.resources2.ProductConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class Subscription
{
	private final String productId;
	private final String sku;
	private final Date expiryDate;
	private final String title;
	private final String description;
	private final String code;
	private final IconSource iconSource;
	private final String subtitle;
	private final String marketingUrl;
	private final String currency;
	private final String token;
	private final boolean trial;
	private final byte[] payload;
	private final ProductConfig config;
	private final String name;
	private PurchaseState state;
	private final boolean local;
	/**
	 * Insertion order matters: resolveDefaultName falls back to the first entry and
	 * getFirstPayloadText returns the first record found. The map stays null until setEntries or
	 * create supplies one.
	 */
	private LinkedHashMap<String, Entitlement> entries;
	private AuthProvider provider;
	private final Storage store = new Storage(Config.getInstance());

	/**
	 * Entries are not set here. The Boolean trial is unboxed into a primitive, so passing null
	 * throws a NullPointerException.
	 */
	public Subscription(String productId, AuthProvider provider, String sku, Date expiryDate, String title, String description, String code, String name, String subtitle, String marketingUrl, String currency, Boolean trial, byte[] payload, String token, IconSource iconSource, ProductConfig config, PurchaseState state, boolean local)
	{
		this.productId = productId;
		this.provider = provider;
		this.sku = sku;
		this.expiryDate = expiryDate;
		this.title = title;
		this.description = description;
		this.code = code;
		this.name = name;
		this.subtitle = subtitle;
		this.marketingUrl = marketingUrl;
		this.currency = currency;
		this.trial = trial;
		this.payload = payload;
		this.token = token;
		this.iconSource = iconSource;
		this.config = config;
		this.state = state;
		this.local = local;
	}

	public static Subscription create(String productId, AuthProvider provider, String currency)
	{
		// Only the id, provider and currency are kept; every other field is null or false.
		Subscription subscription = new Subscription(productId, provider, null, null, null, null, null, null, null, null, currency, false, null, null, null, null, null, false);
		subscription.setEntries(new LinkedHashMap<>());
		return subscription;
	}

	// Copies this subscription, moving every entry to the given status.
	private Subscription copyWithMode(EntitlementStatus mode)
	{
		// The copy shares every field value with this object, including the payload array; only
		// the map is rebuilt, holding whatever withStatus returns for each entry under the same
		// key and in the same order. A null map stays null in the copy.
		Subscription copy = new Subscription(productId, provider, sku, expiryDate, title, description, code, name, subtitle, marketingUrl, currency, trial, payload, token, iconSource, config, state, local);
		if (entries != null)
		{
			LinkedHashMap<String, Entitlement> cloned = new LinkedHashMap<>();
			for (Map.Entry<String, Entitlement> entry : entries.entrySet())
			{
				cloned.put(entry.getKey(), entry.getValue().withStatus(mode));
			}
			copy.entries = cloned;
		}
		return copy;
	}

	public String getCurrency()
	{
		return currency;
	}

	public Short getPayloadShort()
	{
		// Null when no payload was given; otherwise the bytes are decoded by ShortCodec.
		return payload != null ? ShortCodec.decode(payload) : null;
	}

	public Drawable loadIcon(Context context)
	{
		// The loaded object is cast, so a source that yields something other than a Drawable
		// throws ClassCastException.
		return iconSource != null ? (Drawable) iconSource.load(context) : null;
	}

	public String getProductId()
	{
		return productId;
	}

	public boolean hasEntitlement(String entitlementId)
	{
		if (entries == null)
		{
			return false;
		}
		for (Entitlement entitlement : entries.values())
		{
			// Matching is delegated to each entitlement rather than done by map key, so an id can
			// match even when no key equals it.
			if (entitlement.matches(entitlementId))
			{
				return true;
			}
		}
		return false;
	}

	public String getSku()
	{
		return sku;
	}

	public Entitlement getEntry(String key)
	{
		{
			if (this.entries != null)
			{
				return this.entries.get(key);
			}
			else
			{
				return null;
			}
		}
	}

	public void setState(PurchaseState state)
	{
		this.state = state;
	}

	public ProductConfig getConfig()
	{
		return config;
	}

	public String getMarketingUrl()
	{
		return marketingUrl;
	}

	public IconSource getIconSource()
	{
		return iconSource;
	}

	public PurchaseState getState()
	{
		return state;
	}

	// Uses the configured default key if it names an entry, else the first active entry, else the first entry.
	public String resolveDefaultName()
	{
		Config config_local = Config.getInstance();
		// Returns null while Config is not ready, even if entries exist.
		if (!(config_local.isReady()))
		{
			return null;
		}
		String mapped = config_local.getSettings().getProductMapping().getDefaultKey(productId);
		if ((mapped != null) && (entries != null) && (entries.containsKey(mapped)))
		{
			return mapped;
		}
		// Example: entries A (inactive), B (active), C (active) set any_entry to A, stop at B and
		// return B's key; with none active, A's key is returned. An empty or null map gives null.
		// The returned value is the entitlement's own key, not the map key.
		Entitlement any_active_entry = null;
		Entitlement any_entry = null;

		if (entries != null)
		{
			for (Entitlement entitlement : entries.values())
			{
				if (any_entry == null)
				{
					any_entry = entitlement;
				}
				if (entitlement.isActive())
				{
					any_active_entry = entitlement;
					break;
				}
			}
		}

		Entitlement selected = any_active_entry != null ? any_active_entry : any_entry;

		if (selected != null)
		{
			return selected.getKey();
		}
		return null;
	}

	public String getDescription()
	{
		return description;
	}

	// Prefers the configured key when it names an entry, otherwise falls back to the default resolution.
	public String resolveName()
	{
		Config config_local = Config.getInstance();
		if (!(config_local.isReady()))
		{
			return null;
		}
		// The preferred key is tried first; if it is absent or unknown, resolveDefaultName
		// re-reads Config and tries the default key before scanning entries.
		String best_key = config_local.getSettings().getProductMapping().getPreferredKey(productId);
		if ((best_key != null) && (entries != null) && (entries.containsKey(best_key)))
		{
			return best_key;
		}
		return resolveDefaultName();
	}

	public Date getExpiryDate()
	{
		// A clone is returned so callers cannot change the stored date.
		return expiryDate != null ? (Date) expiryDate.clone() : null;
	}

	public AuthProvider getProvider()
	{
		return provider;
	}

	public boolean isSameAs(Subscription other)
	{
		if (this == other)
		{
			return true;
		}
		// other must not be null, since its fields are read directly. Entries, provider and name
		// are not compared, so two objects can be the same here while holding different
		// entitlements.
		if (!(this.local == other.local))
		{
			return false;
		}
		Subscription base = this;
		Subscription peer = other;
		boolean is_same = Objects.equals(base.productId, peer.productId) && Objects.equals(base.sku, peer.sku);
		is_same = is_same && Objects.equals(base.expiryDate, peer.expiryDate);
		is_same = is_same && Objects.equals(base.title, peer.title);
		is_same = is_same && Objects.equals(base.description, peer.description);
		is_same = is_same && Objects.equals(base.code, peer.code);
		is_same = is_same && Objects.equals(base.iconSource, peer.iconSource);
		is_same = is_same && Objects.equals(base.subtitle, peer.subtitle);
		is_same = is_same && Objects.equals(base.marketingUrl, peer.marketingUrl);
		is_same = is_same && Objects.equals(base.currency, peer.currency);
		is_same = is_same && Objects.equals(base.trial, peer.trial);
		is_same = is_same && Arrays.equals(base.payload, peer.payload);
		is_same = is_same && Objects.equals(base.token, peer.token);
		is_same = is_same && Objects.equals(base.state, peer.state);
		is_same = is_same && Objects.equals(base.config, peer.config);
		return is_same;
	}

	public String getTitle()
	{
		return title;
	}

	public Iterator<Entitlement> entryIterator()
	{
		// The iterator walks the live map, so removing through it changes this subscription.
		return entries != null ? entries.values().iterator() : Collections.emptyIterator();
	}

	public LinkedHashMap<String, Entitlement> getEntries()
	{
		// Returns the live map, not a copy; null until entries are set.
		return entries;
	}

	public boolean hasActiveEntry()
	{
		if (entries != null)
		{
			for (Entitlement entitlement : entries.values())
			{
				if (entitlement.isActive())
				{
					return true;
				}
			}
		}
		return false;
	}

	public String getName()
	{
		return name;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String getFirstPayloadText()
	{
		if (entries == null)
		{
			return null;
		}
		// Entries are scanned in map order and records in list order; the first non-null encoded
		// data is decoded as UTF-8.
		for (Entitlement entitlement : entries.values())
		{
			for (SecureRecord record : entitlement.getRecords())
			{
				if (record.getEncodedData() != null)
				{
					return new String(record.getEncodedData(), StandardCharsets.UTF_8);
				}
			}
		}

		return null;
	}

	public Subscription copy()
	{
		// Produces a copy whose entries are all LOCKED.
		return copyWithMode(EntitlementStatus.LOCKED);
	}

	public fr.welvivik.sdk.card.CardStatus getStatus()
	{
		if (entries == null)
		{
			return null;
		}

		// A pending terms state overrides every entry status, but only once entries are non-null.
		if ((state != null) && (state == PurchaseState.TERMS_PENDING))
		{
			return fr.welvivik.sdk.card.CardStatus.TermsAndConditionsValidationRequired;
		}

		EntitlementStatus status = null;

		// Combine the statuses of all entries into one overall status.
		for (Entitlement entitlement : entries.values())
		{
			// Merging starts from null, so an empty map leaves status null and the method returns
			// null.
			status = EntitlementStatus.merge(status, entitlement.getStatus());
		}
		if (status == null)
		{
			return null;
		}
		switch (status)
		{
			case ACTIVE:
				return fr.welvivik.sdk.card.CardStatus.Active;
			case LOCKED:
				return fr.welvivik.sdk.card.CardStatus.Locked;
			case ACTIVATION_REQUIRED:
				return fr.welvivik.sdk.card.CardStatus.ActivationRequired;
			case ACTIVATING:
				return fr.welvivik.sdk.card.CardStatus.Activating;
			case ACTIVATION_REFUSED:
				return fr.welvivik.sdk.card.CardStatus.ActivationRefused;
			// Any status without a case here, such as REVOKED, yields null.
			default:
				return null;
		}
	}

	public int getMinRank()
	{
		if (entries == null)
		{
			return 0;
		}

		// The value -1 marks that no rank has been seen yet. Example: ranks 3, 1, 2 give 1; an
		// empty map keeps -1, and Math.max turns that into 0.
		int min_rank = -1;

		for (Entitlement entitlement : entries.values())
		{
			int rank = entitlement.getRank();
			{
				if ((min_rank == -1) || (rank < min_rank))
				{
					min_rank = rank;
				}
			}
		}

		// Negative ranks are clamped to 0.
		return Math.max(0, min_rank);
	}

	public Subscription copyAsRevoked()
	{
		// Produces a copy whose entries are all REVOKED.
		return copyWithMode(EntitlementStatus.REVOKED);
	}

	public void setEntries(LinkedHashMap<String, Entitlement> entries)
	{
		// Stores the caller's map itself, so the caller's later changes show up here.
		this.entries = entries;
	}

	public void setProvider(AuthProvider provider)
	{
		this.provider = provider;
	}

	public String getCode()
	{
		return code;
	}

	// The card accessors that Card, CardDisplay and the wallet card service call (missing from
	// the first commit), read from this subscription's fields.
	public String getId()
	{
		return productId;
	}

	public String getIssuerCardId()
	{
		return sku;
	}

	public String getLastDigits()
	{
		return code;
	}

	/** The digitised card's token number, which a terminal reads in its place. */
	public String getToken()
	{
		return token;
	}

	public String getBin()
	{
		return name;
	}

	public Short getCountryCodeNumber()
	{
		return getPayloadShort();
	}

	public String getLanguages()
	{
		return currency;
	}

	public String getIssuerData()
	{
		return getFirstPayloadText();
	}

	public int getAvailablePaymentKeyNumber()
	{
		// Same value as getMinRank, so 0 when there are no entries.
		return getMinRank();
	}

	public String getLabel()
	{
		return title;
	}

	public String getLayoutDescription()
	{
		return subtitle;
	}

	public String getForegroundColor()
	{
		return marketingUrl;
	}

	public Drawable getDrawable(Context context)
	{
		return loadIcon(context);
	}
}
