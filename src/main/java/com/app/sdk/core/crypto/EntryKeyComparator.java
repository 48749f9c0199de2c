package com.app.sdk.core.crypto;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator
  implements Comparator<Map.Entry<String, Object>>
{
  EntryKeyComparator(SignatureHelper paramSignatureHelper)
  {
  }

  @Override
  public final int compare(Map.Entry<String, Object> paramEntry1, Map.Entry<String, Object> paramEntry2) {
    return paramEntry1.getKey().compareTo(paramEntry2.getKey());
  }
}
