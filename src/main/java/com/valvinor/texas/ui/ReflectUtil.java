/*
 * Sets a named field on an object by reflection, searching its class and then each superclass, and
 * forcing access when the field or its declaring class is not public.
 */
package com.valvinor.texas.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtil {

  protected static Field findField(Class clazz, String name) {
      // The search stops before Object, so when no class below Object declares the name, null is
      // returned.
      while (clazz != Object.class) {
          try {
              return clazz.getDeclaredField(name);
          } catch (NoSuchFieldException ex) {
          }
          clazz = clazz.getSuperclass();
      }
      return null;
  }
  protected static Field findField(Object obj, String name) {
      return findField(obj.getClass(), name);
  }

  public static void setFieldValue(Object target, String name, Object value) {
      Field field = findField(target, name);
      // A missing field raises IllegalArgumentException instead of being ignored.
      if (field == null)
          throw new IllegalArgumentException(
                  "Could not find field [" + name + "] on target [" + target + "]");
      makeAccessible(field);
      try {
          field.set(target, value);
      } catch (IllegalAccessException ex) {
      }
  }

  protected static void makeAccessible(Field field) {
      if (!Modifier.isPublic(field.getModifiers()) ||
              !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
          field.setAccessible(true);
      }
  }
}
