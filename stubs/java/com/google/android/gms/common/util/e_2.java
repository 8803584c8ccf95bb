// Stand-in for a Play Services utility type; empty, only referenced as a type.
package com.google.android.gms.common.util;

public interface e_2 {
}
