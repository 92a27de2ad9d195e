/*
 * Holds three global string settings, all empty until assigned.
 */
package com.jl.sdk.common;

public class GameCofig {
  public static String ExtURL="";
  public static String ProductKey="";
  public static String productCode="";
}
