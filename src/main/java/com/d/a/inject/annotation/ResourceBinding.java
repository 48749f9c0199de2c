package com.d.a.inject.annotation;

import com.d.a.inject.ResourceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ResourceBinding {
  /**
   * @return resource type
   */
  ResourceType resourceType();

  /**
   * @return resource id that model field will be bind to
   */
  int resourceId();
}
