/*
 * Supplies fixed theme values: an opaque dark grey background, opaque white text, an icon size of
 * 55 and padding of 19.
 */
package com.valnezo.sdk.visible.config;

public class DefaultTheme implements Theme {

  @Override
  public int getBackgroundColor() {
    return 0xff2e2e2e;
  }

  @Override
  public int getTextColor() {
    return 0xffffffff;
  }

  @Override
  public int getIconSize() {
    return 55;
  }

  @Override
  public int getPadding() {
    return 19;
  }
}
