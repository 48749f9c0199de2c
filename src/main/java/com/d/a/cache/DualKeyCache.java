/*
 * Two-level cache: a concurrent map from the first key to a concurrent map from the second key to
 * the value, so a lookup needs both keys.
 */
package com.d.a.cache;

import java.util.concurrent.ConcurrentHashMap;

public final class DualKeyCache<K1, K2, V> {
  
  private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> cache;

  public DualKeyCache() {
    cache = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
  }

  public final V get(K1 key1, K2 key2) {
    V value = null;
    ConcurrentHashMap<K2, V> map = cache.get(key1);

    if (map != null) {
      value = map.get(key2);
    }
    return value;
  }

  /**
   * Any null argument makes the call a no-op, as ConcurrentHashMap accepts no null keys or values;
   * otherwise the pair goes into the inner map for key1, which is created when absent.
   */
  public final void put(K1 key1, K2 key2, V value) {
    if (key1 != null && key2 != null && value != null) {
      if (cache.containsKey(key1)) {
        ConcurrentHashMap<K2, V> map = cache.get(key1);

        if (map != null) {
          map.put(key2, value);
        } else {
          map = new ConcurrentHashMap<K2, V>();
          map.put(key2, value);
          cache.put(key1, map);
        }
      } else {
        ConcurrentHashMap<K2, V> map = new ConcurrentHashMap<K2, V>();

        map.put(key2, value);
        cache.put(key1, map);
      }
    }
  }
}
