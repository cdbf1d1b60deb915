// Stand-in for Kongzue Dialog v3's DialogSettings (com.kongzue.dialog.util): the style and theme names
// a dialog is drawn in.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE { STYLE_IOS }

    public enum THEME { LIGHT }
}
