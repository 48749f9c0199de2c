/*
 * Loads one Android resource by type: the ResourceType value picks the matching Resources or
 * AnimationUtils call, and the result comes back as a plain Object with primitives boxed.
 */
package com.d.a.inject;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;

public final class ResourceLoader {

  public static Object loadResource(ResourceType resourceType, Context context, int resourceId) {
    Object result = null;

    // A null context or an id of zero or below yields null without touching resources; a null
    // resourceType throws in the switch, and an id Resources cannot find throws from it.
    if (context != null && resourceId > 0) {
      Resources res = context.getResources();

      switch (resourceType) {
      case Animation:
        result = AnimationUtils.loadAnimation(context, resourceId);
        break;
      case Boolean:
        result = res.getBoolean(resourceId);
        break;
      case Color:
        result = res.getColor(resourceId);
        break;
      case ColorStateList:
        result = res.getColorStateList(resourceId);
        break;
      case Dimension:
        // Dimension gives the unrounded float, while the two calls below give ints, so 10.6 pixels
        // becomes 10 as an offset (truncated) and 11 as a size (rounded).
        result = res.getDimension(resourceId);
        break;
      case DimensionPixelOffset:
        result = res.getDimensionPixelOffset(resourceId);
        break;
      case DimensionPixelSize:
        result = res.getDimensionPixelSize(resourceId);
        break;
      case Drawable:
        result = res.getDrawable(resourceId);
        break;
      case Integer:
        result = res.getInteger(resourceId);
        break;
      case IntArray:
        result = res.getIntArray(resourceId);
        break;
      case Movie:
        result = res.getMovie(resourceId);
        break;
      case String:
        result = res.getString(resourceId);
        break;
      case StringArray:
        result = res.getStringArray(resourceId);
        break;
      case Text:
        result = res.getText(resourceId);
        break;
      case TextArray:
        result = res.getTextArray(resourceId);
        break;
      case Xml:
        result = res.getXml(resourceId);
        break;
      default:
        break;
      }
    }

    return result;
  }
}
