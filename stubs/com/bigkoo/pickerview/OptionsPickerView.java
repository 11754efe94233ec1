// Stand-in for the com.bigkoo.pickerview library: the options picker type (the app only declares fields of it).
package com.bigkoo.pickerview;

public class OptionsPickerView<T> {
}
