/*
 * Declares an app store interface for readiness, preparation and per-symbol purchases.
 */
package com.telsabex.xacute;

public interface IAppStore
{
  public boolean ready();
  public void prepare();
  public void lookup(String sym);
  public void purchase(String sym);
  public String getReceipt(String sym);
}
