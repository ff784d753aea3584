/*
 * Fixed host name tables for two server kinds, each with an alpha set and a beta set and a default
 * alias for each kind. The array references are final, but their elements can still be changed,
 * and each default is the same array object as its beta table, so a change made through either
 * name shows in both.
 */
package com.belvinia.labi.android.utility;

public class ServerHosts {

  /**
   * The first two entries name the same host, giving nine slots over eight hosts; the beta table
   * below follows the same layout.
   */
  public static final String[] c2sAlphaHosts = { "c2s-1.alpha.example", "c2s-1.alpha.example",
      "c2s-2.alpha.example", "c2s-3.alpha.example", "c2s-4.alpha.example", "c2s-5.alpha.example",
      "c2s-6.alpha.example", "c2s-7.alpha.example", "c2s-8.alpha.example" };

  public static final String[] c2sBetaHosts = { "c2s-1.beta.example", "c2s-1.beta.example",
      "c2s-2.beta.example", "c2s-3.beta.example", "c2s-4.beta.example", "c2s-5.beta.example",
      "c2s-6.beta.example", "c2s-7.beta.example", "c2s-8.beta.example" };

  public static final String[] c2sDefaultHosts = c2sBetaHosts;

  public static final String[] boshBetaHosts = {
      "bosh-1.beta.example", "bosh-2.beta.example", "bosh-3.beta.example",
      "bosh-4.beta.example",
      "bosh-5.beta.example", "bosh-6.beta.example", "bosh-7.beta.example", "bosh-8.beta.example",
      "bosh-9.beta.example", "bosh-10.beta.example" };
  
  public static final String[] boshAlphaHosts = {
    "bosh-1.alpha.example", "bosh-2.alpha.example", "bosh-3.alpha.example",
    "bosh-4.alpha.example",
    "bosh-5.alpha.example", "bosh-6.alpha.example", "bosh-7.alpha.example", "bosh-8.alpha.example",
    "bosh-9.alpha.example", "bosh-10.alpha.example" };

  public static final String[] boshDefaultHosts = boshBetaHosts;

}
