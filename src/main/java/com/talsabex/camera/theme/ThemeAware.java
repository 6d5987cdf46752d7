/*
 * Views that recolour themselves get both theme colours through these two calls.
 */
package com.talsabex.camera.theme;

public interface ThemeAware {

    void doColorUIChange(int primaryColor, int emphasisColor);

    void doThemeChanged(int primaryColor, int emphasisColor);
}
