package com.lanveria.engineddz.mi;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
