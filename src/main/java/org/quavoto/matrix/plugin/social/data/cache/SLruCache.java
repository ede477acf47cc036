/*
 * Wraps the support-library LruCache and stores every value with an absolute expiry time on the
 * SystemClock.elapsedRealtime clock. get hides entries whose time has passed but leaves them in
 * place until LRU eviction, while getWithNoExpire ignores the time.
 */
package org.quavoto.matrix.plugin.social.data.cache;

import android.os.SystemClock;
import android.support.v4.util.LruCache;

/**
 * Lru Cache
 * 
 *
 * @param <K> Key
 * @param <V> value
 */
public class SLruCache<K, V> {

	private LruCache<K, CacheValue<V>> cache = null;

	public SLruCache(int maxSize) {
		cache = new LruCache<K, CacheValue<V>>(maxSize);
	}

	public final V get(K key) {
		CacheValue<V> value = cache.get(key);
		// The check is strictly greater: a put at 1000 ms with expire 500 stores 1500, so get
		// returns the value at 1499 and null from 1500 on.
		return (value != null && value.getExpire() > SystemClock.elapsedRealtime()) ? value.getValue() : null;
	}

	public final V getWithNoExpire(K key) {
		CacheValue<V> value = cache.get(key);
		return (value != null) ? value.getValue() : null;
	}


	/**
	 * The new expiry counts from now, not from the old expiry; a key that is absent or already
	 * evicted is ignored.
	 */
	public final void resetExpire(K key, long expire) {
		CacheValue<V> value = cache.get(key);
		if(value != null) {
			value.setExpire(SystemClock.elapsedRealtime() + expire);
		}

	}


	public final V put(K key, V value, long expire) {
		// A very large expire overflows the sum into a negative time, which get then always treats
		// as expired.
		CacheValue<V> cv = new CacheValue<V>(value, SystemClock.elapsedRealtime() + expire);
		cache.put(key, cv);
		return value;
	}

	public final V put(K key, V value) {
		// Long.MAX_VALUE is above any elapsedRealtime reading, so get never treats this entry as
		// expired.
		CacheValue<V> cv = new CacheValue<V>(value, Long.MAX_VALUE);
		cache.put(key, cv);
		return value;
	}

	public class CacheValue<T> {

		private T value = null;

		private long expire = 0L;

		public CacheValue(T value, long expire) {
			this.value = value;
			this.expire = expire;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}

		public long getExpire() {
			return expire;
		}

		public void setExpire(long expire) {
			this.expire = expire;
		}
	}
	
}
