package com.privelor.homecare.low;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
