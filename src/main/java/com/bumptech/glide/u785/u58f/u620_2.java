/*
 * Static overloads taking a message with zero, one or three arguments; every body is empty, so
 * calls have no effect.
 */
package com.bumptech.glide.u785.u58f;

public final class u620_2 {

  public static void ֏() {

  }

  public static void ֏(String message) {

  }

  public static void ֏(String message, Object argument) {

  }

  public static void ֏(String message, Object argumentA, Object argumentB, Object argumentC) {

  }
}
