// Stand-in for AndroidAutoSize (JessYan): the secondary layout units.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
