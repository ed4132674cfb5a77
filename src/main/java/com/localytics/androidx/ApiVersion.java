/*
 * Maps each API version constant to its integer number, read through getValue.
 */
package com.localytics.androidx;

enum ApiVersion
{
  V2(2),
  V3(3);

  private final int version;

  ApiVersion(int version)
  {
    this.version = version;
  }

  public int getValue()
  {
    return version;
  }
}
