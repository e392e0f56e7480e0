package com.welrovia.wawaji;

/**
 * Ids of this module's bindable variables, as the data-binding compiler numbers them.
 */
public class BR {
  public static int _all = 0;

  public static int viewModel = 1;
}
