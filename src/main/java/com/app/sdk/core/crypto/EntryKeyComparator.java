/*
 * Orders map entries by natural String order of their keys; the helper argument is ignored.
 */
package com.app.sdk.core.crypto;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator
  implements Comparator<Map.Entry<String, Object>>
{
  EntryKeyComparator(SignatureHelper helper)
  {
  }

  @Override
  public final int compare(Map.Entry<String, Object> first, Map.Entry<String, Object> second) {
    return first.getKey().compareTo(second.getKey());
  }
}
