// Stand-in for AndroidAutoSize (unserved): the secondary unit layouts are written in.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
